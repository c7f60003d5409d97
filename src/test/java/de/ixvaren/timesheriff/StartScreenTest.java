/*
 * Robolectric tests of the start screen, reached through AppStart.Launch, with statics reset by
 * TestBase after each test. Countdown builds an unsaved countdown, Rows asks the active-timers
 * list's adapter for one view per entry, and RowName reads a row's name text. A test sets up state
 * either through a saved ID file followed by Restart, which clears statics and reruns the
 * application's onCreate as a new process would, or directly through the TimerMan singleton before
 * launching.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartScreenTest extends TestBase {

    /**
     * Gives a countdown of Min minutes that is neither started nor saved, so each caller decides
     * whether it becomes active.
     */
    static TimerCfg Countdown(String Name, int Min) {
        TimerCfg t = new TimerCfg();
        t.Name.Assign(Name);
        t.TriggerCfg.TimeP.Set(0, Min, 0);
        return t;
    }

    static List<View> Rows(Activity A) {
        ListView lv = A.findViewById(R.id.activesview);
        ListAdapter ad = lv.getAdapter();
        List<View> l = new ArrayList<View>();
        // getView with a null convertView builds a fresh row for each position, so every entry is
        // returned without a layout pass, including rows that would be off screen.
        for (int i = 0; i < ad.getCount(); i++) l.add(ad.getView(i, null, lv));
        return l;
    }

    static String RowName(View Row) {
        return ((TextView) Row.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void freshInstallSaysNoTimerIsActive() throws Exception {
        Activity a = AppStart.Launch();
        assertTrue(a instanceof A_Timer_StartScreen);
        List<String> t = Texts(a.getWindow().getDecorView());
        assertTrue(t.toString(), t.containsAll(Arrays.asList("New", "Templates", "Menu", "No timer active")));
        assertFalse("no signal yet", t.contains("Signals"));
        File version = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Version.txt");
        assertEquals("1", new String(Files.readAllBytes(version.toPath())));
        // TestBase clears TimerGen.Examples after each test, so these 8 entries come from this
        // test's own app start.
        assertEquals(8, TimerGen.Examples.Count());
    }

    @Test
    public void savedActiveCountdownIsListedAtStart() throws Exception {
        TimerCfg t = Countdown("Tea", 10);
        t.StartIt();
        t.IsTpl = false;
        // A new key before SaveToIDFile gives the timer its own file; Restart then wipes the
        // statics, so the timer can only be known from that file.
        t.ActiveID.ToNewPK();
        t.SaveToIDFile();
        Restart();

        Activity a = AppStart.Launch();
        assertFalse(Texts(a.getWindow().getDecorView()).contains("No timer active"));
        List<View> rows = Rows(a);
        assertEquals(1, rows.size());
        View row = rows.get(0);
        assertEquals("Tea", RowName(row));
        String rest = ((TextView) row.findViewById(R.id.RestTimeCtrl)).getText().toString();
        // A 10-minute countdown that has just started must show 9:50 to 9:59, which leaves up to
        // ten seconds between StartIt and drawing the row.
        assertTrue(rest, rest.matches("9:5\\d min"));
        // assertSame checks that the row uses the very drawable TimerMan hands out for the
        // countdown kind.
        assertSame(TimerMan.GetKindImage(R.drawable.tk_countdown),
                ((ImageView) row.findViewById(R.id.KindImage)).getDrawable());
    }

    @Test
    public void plusButtonAsksForTheKind() throws Exception {
        Activity a = AppStart.Launch();
        a.findViewById(R.id.newbutton).performClick();
        Idle();
        List<String> t = Texts(LastDialog());
        assertTrue(t.toString(), t.containsAll(Arrays.asList("New Timer", "Countdown", "Time & Weekday",
                "Time(s) & Weekday", "Countdown(s)", "Date & Time", "Cancel")));
    }

    @Test
    public void mainMenuSortingReordersTheList() throws Exception {
        TimerMan tm = TimerMan.gI();
        TimerCfg early = tm.AppActive(Countdown("Ends first", 5));
        // Moving the start back 60 s makes this 5-minute timer end about 4 minutes from now, well
        // before the 20-minute one, while the other still started later; the two sort orders
        // therefore disagree.
        early.StartDT.ToAddMS(-60000);
        tm.AppActive(Countdown("Started last", 20));
        Activity a = AppStart.Launch();
        assertEquals("newest start first", "Started last", RowName(Rows(a).get(0)));

        a.findViewById(R.id.BottomMenuButton).performClick();
        Idle();
        Dialog menu = LastDialog();
        assertTrue(Texts(menu).containsAll(Arrays.asList(" Gloabal Settings ...", "Stop all timers ...", "Help for this screen")));
        Click(menu, " Sorting ...");
        Click(LastDialog(), "Next Alarm");
        // IdleFor advances the looper clock by a second, so work posted with a delay also runs,
        // which Idle alone would leave waiting.
        IdleFor(1);
        assertEquals(TimerCfg.TActivesSorting.ByEndDTNotConfirmed, BaseApp.BaseAppCfg.StartScreenSorting.Ordinal);
        assertEquals("next alarm first", "Ends first", RowName(Rows(a).get(0)));
    }
}
