/*
 * Tests the screens that act on timers already running: the signal screen, the run screen with its
 * buttons and menu, the start screen's entry menu and main menu, the list of signals, and the boot
 * broadcast. Helpers make timers active through TimerMan, force their state where a test needs a
 * ringing or expired timer, and open the screens through the same clicks a user makes. Results are
 * read from TimerCfg.State.Ordinal and from GetNextSignalDur, which is in milliseconds and is
 * compared in seconds with two seconds of slack for the time the test takes.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.ixvaren.timesheriff.TimerCfg.TimerState;

public class ScreensTest extends TestBase {

    /**
     * Returns what AppActive gives back, and the tests keep working on that object.
     */
    static TimerCfg Running(String Name, int Min) {
        return TimerMan.gI().AppActive(StartScreenTest.Countdown(Name, Min));
    }

    /** A timer whose signal is over and not confirmed, as after an alarm without repeats. */
    static TimerCfg Expired(String Name) {
        TimerCfg t = Running(Name, 1);
        // The state is set directly rather than through a real alarm, then saved so the timer's
        // stored file carries it too.
        t.State.Ordinal = TimerState.Expired;
        t.SaveToIDFile();
        return t;
    }

    static A_OneSignal SignalScreen(TimerCfg T) {
        // Marks the timer as ringing before TimerMan opens the signal screen, so no real alarm has
        // to fire.
        T.State.Ordinal = TimerState.Alarm;
        TimerMan.gI().OpenOneSignal(T);
        return Next(A_OneSignal.class);
    }

    static A_TimerRun RunScreen(TimerCfg T) throws Exception {
        A_Timer_StartScreen start = (A_Timer_StartScreen) AppStart.Launch();
        ListView lv = start.findViewById(R.id.activesview);
        // Imitates a tap on the row at the timer's index in the start screen's list; the clicked
        // view is passed as null.
        lv.getOnItemClickListener().onItemClick(lv, null, start.Timers.V.indexOf(T), 0);
        return Next(A_TimerRun.class);
    }

    static void Answer(String Button) {
        Click(LastDialog(), Button);
    }

    @Test
    public void signalScreenTapConfirmsOrSnoozesAndLongClickOffersLater() throws Exception {
        TimerCfg t = Running("Egg", 1);
        A_OneSignal s = SignalScreen(t);
        s.findViewById(R.id.ClickFrame).performClick();
        assertEquals("a countdown is stopped on confirm", TimerState.AlarmStop, t.State.Ordinal);
        assertTrue(s.isFinishing());
        // After confirming, the run screen opens for the same timer.
        assertEquals(t, Next(A_TimerRun.class).T);

        t = Running("Tea", 1);
        t.AlarmCfg.LaterOn.x = true;
        s = SignalScreen(t);
        assertEquals("Tap above to snooze 3 min.", Text(s, R.id.ClickHint));
        s.findViewById(R.id.HintFrame).performClick();
        assertEquals(TimerState.Running, t.State.Ordinal);
        // Snoozing puts the timer back to Running with 180 s, the 3 min named in the hint, until
        // its next signal.
        assertEquals(180, t.GetNextSignalDur() / 1000.0, 2);

        // The same timer is made to ring again to reach the long-click choices.
        s = SignalScreen(t);
        s.findViewById(R.id.ClickFrame).performLongClick();
        Click(LastDialog(), "10 Minutes");
        assertEquals(TimerState.Running, t.State.Ordinal);
        assertEquals(600, t.GetNextSignalDur() / 1000.0, 2);
    }

    @Test
    public void runScreenShowsTheRestAndActsOnTheTimer() throws Exception {
        TimerCfg t = Running("Tea", 10);
        A_TimerRun r = RunScreen(t);
        assertEquals("Tea", Text(r, R.id.TitleView));
        assertEquals(t.GetRestTimeStr(), Text(r, R.id.RestTimeCtrl));
        ProgressBar p = r.findViewById(R.id.Progress);
        // The bar counts seconds: a 10 min countdown gives a maximum of 600, and right after the
        // start at most one second has passed.
        assertEquals(600, p.getMax());
        assertTrue(p.getProgress() <= 1);

        r.findViewById(R.id.Later).performClick();
        Click(LastDialog(), "5 Minutes");
        assertEquals(900, t.GetNextSignalDur() / 1000.0, 2);
        r.findViewById(R.id.Earlier).performClick();
        Click(LastDialog(), "2 Minutes");
        // Later by 5 min moves 600 to 900 s, Earlier by 2 min moves it to 780 s; after a
        // one-second refresh the duration label shows the net shift of 3 min.
        assertEquals(780, t.GetNextSignalDur() / 1000.0, 2);
        IdleFor(1);
        assertEquals("10 min + 3 min", Text(r, R.id.Duration));

        r.findViewById(R.id.StopButton).performClick();
        Answer("No");
        assertEquals(TimerState.Running, t.State.Ordinal);
        r.findViewById(R.id.StopButton).performClick();
        Answer("Yes");
        assertEquals(TimerState.AlarmStop, t.State.Ordinal);
        Click(r.getWindow().getDecorView(), "Restart");
        Answer("Yes");
        assertEquals(TimerState.Running, t.State.Ordinal);
        // Restart begins the full 10 min again instead of keeping the 3 min shift.
        assertEquals(600, t.GetNextSignalDur() / 1000.0, 2);

        r.findViewById(R.id.DeleteButton).performClick();
        Answer("Yes");
        assertTrue(r.isFinishing());
        assertEquals(0, TimerMan.gI().Actives.Count());
    }

    @Test
    public void runScreenMenuAndConfirm() throws Exception {
        TimerCfg t = Running("Tea", 10);
        A_TimerRun r = RunScreen(t);
        Click(r.getWindow().getDecorView(), "Menu");
        Click(LastDialog(), "Clone and Edit");
        assertEquals(TimerMan.TTimerEditMode.ActiveClone, Next(A_TimerEdit1.class).EditMode.Ordinal);
        Click(r.getWindow().getDecorView(), "Menu");
        Click(LastDialog(), "Help");
        assertEquals("file:///android_asset/help/Run_Screen.htm", A_HTML_View.Input.URL);

        TimerCfg w = new TimerCfg();
        w.Name.Assign("Pills");
        // A timer at 12:00 on every weekday has no end, so the run screen hides Stop for it.
        w.TriggerCfg.Kind.Ordinal = TimerCfg.TTimerKind.TimeWDs;
        w.TriggerCfg.Weekdays.SetAll(true);
        w.TriggerCfg.TimeP.Set(12, 0, 0);
        w = TimerMan.gI().AppActive(w);
        w.Snoozed.x = true;
        r = RunScreen(w);
        assertFalse("endless timers are not stopped here", r.findViewById(R.id.StopButton).isShown());
        r.findViewById(R.id.ConfirmButton).performClick();
        // Loading a fresh TimerCfg from the timer's file checks what was saved, not the object in
        // memory.
        TimerCfg saved = new TimerCfg();
        saved.LoadFromFile(w.GetFN());
        assertFalse("confirm restarts and saves it", saved.Snoozed.x);
    }

    @Test
    public void entryMenuStopsStartsShiftsAndDeletes() throws Exception {
        TimerCfg t = Running("Tea", 10);
        EditorTest.EntryMenu(AppStart.Launch(), "Stop");
        assertEquals(TimerState.AlarmStop, t.State.Ordinal);
        EditorTest.EntryMenu(AppStart.Launch(), "Start (or Restart)");
        assertEquals(TimerState.Running, t.State.Ordinal);
        EditorTest.EntryMenu(AppStart.Launch(), "Later");
        Click(LastDialog(), "1 Minute");
        assertEquals(660, t.GetNextSignalDur() / 1000.0, 2);
        EditorTest.EntryMenu(AppStart.Launch(), "Earlier");
        Click(LastDialog(), "3 Minutes");
        // Later by 1 min gives 600 + 60 = 660 s, then Earlier by 3 min gives 660 - 180 = 480 s.
        assertEquals(480, t.GetNextSignalDur() / 1000.0, 2);
        EditorTest.EntryMenu(AppStart.Launch(), "Delete");
        assertEquals(0, TimerMan.gI().Actives.Count());
        // Delete removes the timer's file as well as its entry.
        assertFalse(new java.io.File(t.GetFN()).exists());
    }

    @Test
    public void mainMenuStopsAndDeletesAllAndOpensOuterPages() throws Exception {
        TimerCfg a = Running("A", 10);
        TimerCfg b = Running("B", 20);
        Activity start = AppStart.Launch();
        start.findViewById(R.id.BottomMenuButton).performClick();
        Click(LastDialog(), "Stop all timers ...");
        Answer("Yes");
        assertEquals(TimerState.AlarmStop, a.State.Ordinal);
        assertEquals(TimerState.AlarmStop, b.State.Ordinal);

        start.findViewById(R.id.BottomMenuButton).performClick();
        Click(LastDialog(), "Award stars");
        // Each outer page is left through an intent, read back from the application's shadow.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=de.ixvaren.timesheriff", i.getDataString());
        start.findViewById(R.id.BottomMenuButton).performClick();
        Click(LastDialog(), "Support eMail");
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals("support@timer-app.example",
                ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        start.findViewById(R.id.BottomMenuButton).performClick();
        Click(LastDialog(), "Delete all timers ...");
        Answer("Yes");
        assertEquals(0, TimerMan.gI().Actives.Count());
    }

    static void RowMenu(Activity A, int Pos, String Item) {
        ListView lv = A.findViewById(R.id.ListView);
        // Opens the row's context menu, idles so the menu dialog shows, then clicks the entry by
        // its text.
        lv.showContextMenuForChild(Row(lv, Pos));
        Idle();
        Click(LastDialog(), Item);
    }

    @Test
    public void signalsListLaterRestartRemoveAndAll() throws Exception {
        TimerCfg a = Expired("A");
        TimerCfg b = Expired("B");
        TimerCfg c = Expired("C");
        Running("Runs", 10);
        A_Timer_Signals s = Start(A_Timer_Signals.class);
        // Only the three expired timers appear; the running one does not.
        assertEquals(3, s.Signals.Count());

        RowMenu(s, s.Signals.V.indexOf(a), "Later ...");
        Click(LastDialog(), "2 Minutes");
        assertEquals(TimerState.Running, a.State.Ordinal);
        assertEquals(120, a.GetNextSignalDur() / 1000.0, 2);
        RowMenu(s, s.Signals.V.indexOf(b), "Restart");
        assertEquals(TimerState.Running, b.State.Ordinal);
        // Restarting b drops it from the list, leaving two signals.
        assertEquals(2, s.Signals.Count());
        RowMenu(s, s.Signals.V.indexOf(c), "Remove");
        // Remove deletes c from the active timers, leaving a, b and the running one.
        assertEquals(3, TimerMan.gI().Actives.Count());

        TimerCfg d = Expired("D");
        s = Start(A_Timer_Signals.class);
        Click(s.getWindow().getDecorView(), "Stop all");
        assertEquals(TimerState.AlarmStop, d.State.Ordinal);
        // Stop all sets d to AlarmStop and leaves no signals, yet d stays among the active timers,
        // as the final count of four shows.
        assertEquals(0, TimerMan.gI().Actives.GetSignals().Count());

        Expired("E");
        s = Start(A_Timer_Signals.class);
        RowMenu(s, 0, "Remove");
        // One idle second lets the screen see that its list is empty.
        IdleFor(1);
        assertTrue("the empty list closes", s.isFinishing());
        assertFalse("and stops refreshing", s.UpdateHandler.hasMessages(0));

        Expired("F");
        Expired("G");
        s = Start(A_Timer_Signals.class);
        s.findViewById(R.id.OnRemoveAll).performClick();
        assertTrue(s.isFinishing());
        // E was removed before, so a, b, the running timer and d remain after F and G are removed.
        assertEquals(4, TimerMan.gI().Actives.Count());
    }

    @Test
    public void bootOpensTheSignalsList() {
        // A boot broadcast alone leads the app to start the signals list.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(A_Timer_Signals.class.getName(), i.getComponent().getClassName());
    }
}
