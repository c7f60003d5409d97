/*
 * Robolectric tests of the templates screen, its rows, the entry menu, the screen menu, and the
 * examples opened from the start screen. OpenTemplates reaches the screen through the start
 * screen's "Templates" button, waits in real time for TimerMan.TplsLoaded, and then idles the main
 * looper. SaveTpl writes a template straight through TimerMan, and Row finds a template's index by
 * name in TimerMan.Tpls before asking TestBase for its laid-out view. The tests click as a user
 * would and then check TimerMan.Actives, TimerMan.Tpls and the next started activity.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TemplatesTest extends TestBase {

    static A_TimerTpls OpenTemplates() throws Exception {
        Activity start = AppStart.Launch();
        Click(start.getWindow().getDecorView(), "Templates");
        A_TimerTpls t = Next(A_TimerTpls.class);
        // Polls at most 100 times at 20 ms, about 2 s in all, and stops early once the flag is
        // true; no failure is raised here if it never turns true.
        for (int i = 0; i < 100 && !TimerMan.gI().TplsLoaded; i++) Thread.sleep(20);
        // The extra real pause gives work that follows the flag time to be posted, before Idle
        // runs it on the main looper.
        Thread.sleep(50);
        Idle();
        return t;
    }

    static TimerCfg SaveTpl(String Name, int Kind, int H, int M) {
        TimerCfg t = new TimerCfg();
        t.Name.Assign(Name);
        // Kind is written as a raw ordinal with no check.
        t.TriggerCfg.Kind.Ordinal = Kind;
        t.TriggerCfg.TimeP.Set(H, M, 0);
        TimerMan.gI().SaveTpl(t);
        return t;
    }

    static View Row(A_TimerTpls T, String Name) {
        ListView lv = T.findViewById(R.id.list);
        // The index comes from TimerMan.Tpls, not from the adapter, so it is only right while the
        // list shows templates in that order; the first name that matches wins.
        for (int i = 0; i < TimerMan.gI().Tpls.Count(); i++)
            if (TimerMan.gI().Tpls.at(i).Name.Equals(Name)) return Row(lv, i);
        throw new AssertionError("no template " + Name);
    }

    @Test
    public void savedTemplateIsListedOnceLoadedAndEditedByAClick() throws Exception {
        A_TimerTpls t = OpenTemplates();
        assertTrue(t.findViewById(R.id.EmptyHint).isShown());
        t.finish();

        // The editor saves a new 5-minute "Pasta" timer; the "(1)" count below shows that it lands
        // among the templates.
        A_TimerEdit1 e = EditorTest.NewTimer("Countdown");
        EditorTest.Slide(e, R.id.mCtrl, 5);
        e.findViewById(R.id.name).performClick();
        EditorTest.TypeText(e, "Pasta");
        e.findViewById(R.id.Save).performClick();
        // Clearing both the flag and the list forces the next OpenTemplates to read the templates
        // from storage, so the row proves the editor's save was stored.
        TimerMan.gI().TplsLoaded = false;
        TimerMan.gI().Tpls.clear();

        t = OpenTemplates();
        assertEquals("(1)", ((TextView) t.findViewById(R.id.CountCtrl)).getText().toString());
        List<String> row = Texts(Row(t, "Pasta"));
        // Row texts in order: name, duration, alarm summary, and the duration again on the
        // Duration button.
        assertEquals(Arrays.asList("Pasta", "5 min", "1x Ring for 30sec", "5 min"), row);

        SaveTpl("Later saved", 0, 0, 1);
        // TplsLoaded is still true here, so reopening the screen does not reload, and the count
        // stays 0 although "Later saved" was stored.
        TimerMan.gI().Tpls.clear();
        t = OpenTemplates();
        assertEquals("loaded once: the list is not read again", 0, TimerMan.gI().Tpls.Count());
    }

    @Test
    public void durationButtonStartsAndLongClickOpensTheRunScreen() throws Exception {
        SaveTpl("Pasta", 0, 0, 8);
        A_TimerTpls t = OpenTemplates();
        Row(t, "Pasta").findViewById(R.id.Duration).performClick();
        assertTrue(t.isFinishing());
        assertEquals(1, TimerMan.gI().Actives.Count());
        // 8 minutes gives 480 s, with a tolerance of 1 s for the time that passes.
        assertEquals(480, TimerMan.gI().Actives.at(0).GetTotalDiff(), 1);

        t = OpenTemplates();
        // A long click starts a second active timer and also opens the run screen on it, which is
        // Actives entry 1.
        Row(t, "Pasta").findViewById(R.id.Duration).performLongClick();
        assertEquals(2, TimerMan.gI().Actives.Count());
        assertEquals(TimerMan.gI().Actives.at(1), Next(A_TimerRun.class).T);

        ListView lv = t.findViewById(R.id.list);
        lv.performItemClick(Row(t, "Pasta"), 0, 0);
        A_TimerEdit1 e = Next(A_TimerEdit1.class);
        assertEquals("Template", ((TextView) e.findViewById(R.id.EditMode)).getText().toString());
        assertEquals("Pasta", e.T.Name.GetStr());
    }

    @Test
    public void pastDateTemplateAsksForANewDate() throws Exception {
        TimerCfg d = new TimerCfg();
        d.Name.Assign("Dentist");
        d.TriggerCfg.Kind.Ordinal = TimerCfg.TTimerKind.DateTime;
        // A date two days in the past at 10:00 cannot be started as it is, so the click must ask
        // for a date before anything starts.
        d.TriggerCfg.DateP.Assign(new DTClass.TDateTime(true).ToAddDays(-2));
        d.TriggerCfg.TimeP.Set(10, 0, 0);
        TimerMan.gI().SaveTpl(d);
        A_TimerTpls t = OpenTemplates();
        Row(t, "Dentist").findViewById(R.id.Duration).performClick();
        assertEquals(0, TimerMan.gI().Actives.Count());
        DTClass.TDateTime in2 = new DTClass.TDateTime(true).ToAddDays(2);
        // Date entries read as the weekday name, " - ", and the short date; this picks the day two
        // days ahead.
        Click(LastDialog(), in2.GetWDName() + " - " + in2.GetShortDateGUIStr());
        assertEquals(1, TimerMan.gI().Actives.Count());
        assertEquals(in2.GetDay(), TimerMan.gI().Actives.at(0).EndDT.GetDay());
    }

    @Test
    public void entryMenuStartsClonesMailsAndDeletes() throws Exception {
        SaveTpl("Pasta", 0, 0, 8);
        A_TimerTpls t = OpenTemplates();
        // The kind image, not the row, opens the entry menu.
        Row(t, "Pasta").findViewById(R.id.KindImage).performClick();
        Click(LastDialog(), "Start");
        assertEquals(1, TimerMan.gI().Actives.Count());

        Row(t, "Pasta").findViewById(R.id.KindImage).performClick();
        Click(LastDialog(), "Clone");
        A_TimerEdit1 e = Next(A_TimerEdit1.class);
        assertEquals("Cloned Template", ((TextView) e.findViewById(R.id.EditMode)).getText().toString());
        // A clone has an empty ID, so saving it makes a new template instead of overwriting Pasta.
        assertEquals(0, e.T.ID.Count());

        ListView lv = t.findViewById(R.id.list);
        // The listener is called directly, with the row view and position 0.
        lv.getOnItemLongClickListener().onItemLongClick(lv, Row(t, "Pasta"), 0, 0);
        Click(LastDialog(), "Send as example to developer");
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the actual send intent as its EXTRA_INTENT extra; its body
        // holds the template's file text with the Name line.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Name = \"Pasta\""));

        Row(t, "Pasta").findViewById(R.id.KindImage).performClick();
        Click(LastDialog(), "Delete ...");
        // Deletion waits for the "Yes" confirmation and then updates both TimerMan.Tpls and the
        // count label.
        Click(LastDialog(), "Yes");
        assertEquals(0, TimerMan.gI().Tpls.Count());
        assertEquals("(0)", ((TextView) t.findViewById(R.id.CountCtrl)).getText().toString());
    }

    @Test
    public void screenMenuOffersNewTimerExampleAndHelp() throws Exception {
        A_TimerTpls t = OpenTemplates();
        Click(t.getWindow().getDecorView(), "Menu");
        Click(LastDialog(), "New Timer");
        assertEquals(TimerCfg.TTimerKind.Countdown, Next(A_TimerEdit1.class).T.GetKindO());
        Click(t.getWindow().getDecorView(), "Menu");
        Click(LastDialog(), "Help");
        // Help passes its page through the static A_HTML_View.Input rather than through the intent
        // checked here.
        assertEquals("file:///android_asset/help/Tpls_Screen.htm", A_HTML_View.Input.URL);
        Click(t.getWindow().getDecorView(), "Menu");
        Click(LastDialog(), "Open Example");
        assertTrue(Texts(LastDialog()).contains("Choose Timer Example"));
    }

    @Test
    public void exampleIsStartedOrEdited() throws Exception {
        Activity start = AppStart.Launch();
        start.findViewById(R.id.BottomMenuButton).performClick();
        Click(LastDialog(), "Open example ...");
        List<String> t = Texts(LastDialog());
        assertTrue(t.toString(), t.containsAll(Arrays.asList("Boiled egg", "Train", "Steak", "Turkey", "Lecture",
                "Medicine", "Wake up", "Party", "Alarm clock at 7:00, Monday to Friday")));
        Click(LastDialog(), "Boiled egg");
        Click(LastDialog(), "Start");
        assertEquals(1, TimerMan.gI().Actives.Count());
        // The boiled egg example lasts 270 s, that is 4.5 minutes, with a tolerance of 1 s.
        assertEquals(270, TimerMan.gI().Actives.at(0).GetTotalDiff(), 1);
        assertEquals("Boiled egg", StartScreenTest.RowName(StartScreenTest.Rows(AppStart.Launch()).get(0)));

        Example(start, "Steak", "Edit");
        A_TimerEdit1 e = Next(A_TimerEdit1.class);
        assertEquals("Steak", e.T.Name.GetStr());
        assertEquals(Arrays.asList("0:04:00", "0:03:00"), EditorTest.TimeButtonTexts(e));
        assertFalse(e.isFinishing());
        // Renaming and then closing without Save must leave the example untouched, which the
        // second Edit below checks.
        e.findViewById(R.id.name).performClick();
        EditorTest.TypeText(e, "Fish");
        Click(e.getWindow().getDecorView(), "Close");
        Example(start, "Steak", "Edit");
        assertEquals("the example keeps its name", "Steak", Next(A_TimerEdit1.class).T.Name.GetStr());
    }

    /**
     * Opens an example through the start screen's bottom menu, the example list and the named
     * entry, then picks Action, such as "Start" or "Edit", in the last dialog.
     */
    static void Example(Activity Start, String Name, String Action) {
        Start.findViewById(R.id.BottomMenuButton).performClick();
        Click(LastDialog(), "Open example ...");
        Click(LastDialog(), Name);
        Click(LastDialog(), Action);
    }

    @Test
    public void wakeUpRingsAtSevenAndMedicineSpeaksThreeTimes() throws Exception {
        // Reset puts this back to false after the test.
        Hardware.HasTextToSpeech = true;
        Activity start = AppStart.Launch();
        Example(start, "Wake up", "Start");
        TimerCfg wake = TimerMan.gI().Actives.at(0);
        assertEquals(7, wake.EndDT.GetHour());
        // Weekday indices below 5 are the days that ToMoFr turns on in VectorsTest.
        assertTrue(wake.EndDT.GetMyWD() < 5);

        Example(start, "Medicine", "Start");
        // The third alarm config, at index 2, must both speak and repeat.
        TimerCfg.TAlarmCfg third = TimerMan.gI().Actives.at(1).AlarmCfgs.at(2);
        assertTrue(third.SpeakOn.x);
        assertTrue(third.RepeatOn.x);
    }
}
