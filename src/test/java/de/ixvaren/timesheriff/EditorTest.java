/*
 * Drives the timer editor A_TimerEdit1 through its own controls and checks the timer it builds.
 * Each test reaches the editor from the start screen with NewTimer or EntryMenu and uses
 * TestBase's helpers to click by text, run pending work and follow into the next activity. The
 * tests then look at the editor's TimerCfg, at TimerMan.gI()'s shared lists of active timers and
 * templates, at the scheduled AlarmManager alarm and at the files in the app's files directory.
 * Time input, start checks, weekday and time lists, saving, editing of running timers and signal
 * settings are covered.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class EditorTest extends TestBase {

    /**
     * Opens the kind dialog with the new button, picks the kind by its list text and returns the
     * editor that opens next.
     */
    static A_TimerEdit1 NewTimer(String Kind) throws Exception {
        Activity start = AppStart.Launch();
        start.findViewById(R.id.newbutton).performClick();
        Idle();
        Click(LastDialog(), Kind);
        return Next(A_TimerEdit1.class);
    }

    static void Keys(A_TimerEdit1 E, String Digits) {
        // Clicks the button labelled with each digit in turn; Num1Frame serves only to reach the
        // root view, where the labels are searched.
        for (char c : Digits.toCharArray()) Click(E.findViewById(R.id.Num1Frame).getRootView(), String.valueOf(c));
    }

    static void Slide(A_TimerEdit1 E, int Field, int Value) {
        // Clicking a field makes it the one that the seek bar edits.
        E.findViewById(Field).performClick();
        SeekBar sb = E.findViewById(R.id.ValueSB);
        sb.setProgress(Value);
        // setProgress alone reports the change as not made by the user, so the handler is also
        // called as if the user had dragged.
        E.onProgressChanged(sb, Value, true);
    }

    static void Touch(View V, int Action) {
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x 1, y 1 and meta state 0,
        // placing the touch inside the view.
        V.dispatchTouchEvent(MotionEvent.obtain(t, t, Action, 1, 1, 0));
    }

    /**
     * Expects a text editor to be the next activity, replaces its text and confirms with Ok.
     * Return then hands the result back to E, and the method returns the text that was shown
     * before.
     */
    static String TypeText(A_TimerEdit1 E, String S) {
        A_TextEdit te = Next(A_TextEdit.class);
        String before = ((EditText) te.findViewById(R.id.textedit)).getText().toString();
        ((EditText) te.findViewById(R.id.textedit)).setText(S);
        Click(te.getWindow().getDecorView(), "Ok");
        Return(te, E);
        return before;
    }

    static void ContextAction(A_TimerEdit1 E, int Entry, int Item) {
        Button b = E.TimeButtons.at(Entry).B;
        ContextMenuBuilder m = new ContextMenuBuilder(E);
        // Builds the menu for that entry's time button. The item must be enabled before it is
        // selected, so a refused action fails the test instead of passing silently.
        E.onCreateContextMenu(m, b, null);
        assertTrue(m.findItem(Item).isEnabled());
        E.onContextItemSelected(m.findItem(Item));
    }

    static List<String> TimeButtonTexts(A_TimerEdit1 E) {
        String[] s = new String[E.TimeButtons.Count()];
        for (int i = 0; i < s.length; i++) s[i] = E.TimeButtons.at(i).B.getText().toString();
        return Arrays.asList(s);
    }

    @Test
    public void kindDialogAndLongClickOpenTheDefaultOfTheKind() throws Exception {
        A_TimerEdit1 e = NewTimer("Countdown(s)");
        assertEquals(TimerCfg.TTimerKind.Countdowns, e.T.GetKindO());
        assertEquals("New", Text(e, R.id.EditMode));
        // A new Countdown(s) timer has no times yet, hence the plus hint.
        assertTrue(e.findViewById(R.id.ClickPlusHint).isShown());

        // Changes the shared app configuration, so the long click below opens a DateTime timer.
        BaseApp.BaseAppCfg.DefaultTimerKind.Ordinal = TimerCfg.TTimerKind.DateTime;
        Activity start = AppStart.Launch();
        start.findViewById(R.id.newbutton).performLongClick();
        e = Next(A_TimerEdit1.class);
        assertEquals(TimerCfg.TTimerKind.DateTime, e.T.GetKindO());
        DTClass.TDate today = new DTClass.TDate(true);
        // A DateTime timer defaults to today, shown as the weekday name followed by the date.
        assertEquals(today.GetWDName() + " " + today.GetGUIStr(), Text(e, R.id.KindCfgButton));
    }

    @Test
    public void editsOfANewTimerLeaveTheDefaultOfItsKind() throws Exception {
        A_TimerEdit1 e = NewTimer("Countdown");
        Slide(e, R.id.mCtrl, 10);
        Click(e.getWindow().getDecorView(), "Close");
        // The kind's default is untouched by the edit that was closed, so the next countdown
        // starts again at 0 s.
        assertEquals(0, NewTimer("Countdown").T.TriggerCfg.TimeP.GetInSec());
    }

    @Test
    public void timeIsSetByKeysRepeatButtonsAndSeekBar() throws Exception {
        A_TimerEdit1 e = NewTimer("Countdown");
        // Selects hours, so "0010" fills hours 00 and minutes 10, which is 600 s.
        e.findViewById(R.id.hCtrl).performClick();
        Keys(e, "0010");
        assertEquals(600, e.T.TriggerCfg.TimeP.GetInSec());
        assertEquals("10", Text(e, R.id.mCtrl));
        Keys(e, "7");
        // The next digit starts the seconds; a 7 cannot be a tens digit, so the seconds become 07
        // and the total 607.
        assertEquals("a first second digit of 7 ends the seconds", 607, e.T.TriggerCfg.TimeP.GetInSec());

        e = NewTimer("Countdown");
        View plus = e.findViewById(R.id.IncTimeButton);
        Touch(plus, MotionEvent.ACTION_DOWN);
        // Held for 1 s, the button steps once at the press and repeats at 500, 650, 800 and 950
        // ms, which makes 5 on the minutes field.
        IdleFor(1);
        Touch(plus, MotionEvent.ACTION_UP);
        IdleFor(1);
        assertEquals("one step, then every 150 ms after 500 ms", 5, e.T.TriggerCfg.TimeP.M);
        Slide(e, R.id.sCtrl, 0);
        Touch(e.findViewById(R.id.DecTimeButton), MotionEvent.ACTION_DOWN);
        Touch(e.findViewById(R.id.DecTimeButton), MotionEvent.ACTION_UP);
        assertEquals("seconds wrap below 0", 59, e.T.TriggerCfg.TimeP.S);
        // The press itself still counts one step, which takes 59 to 58; the cancel then stops the
        // repeat, so idling adds no further steps.
        Touch(e.findViewById(R.id.DecTimeButton), MotionEvent.ACTION_DOWN);
        Touch(e.findViewById(R.id.DecTimeButton), MotionEvent.ACTION_CANCEL);
        IdleFor(1);
        assertEquals("a cancelled touch ends the repeat", 58, e.T.TriggerCfg.TimeP.S);

        Slide(e, R.id.mCtrl, 10);
        assertEquals("10", Text(e, R.id.mCtrl));
        assertEquals(10, e.T.TriggerCfg.TimeP.M);

        e.findViewById(R.id.name).performClick();
        // Clicking the name opens the text editor, which shows the kind's default name.
        assertEquals("Countdown", TypeText(e, "Tea"));
        assertEquals("Tea", e.T.Name.GetStr());
        assertEquals("Tea", Text(e, R.id.name));
    }

    @Test
    public void startRunsTheTimerWithItsAlarmAndRefusesTimeZero() throws Exception {
        A_TimerEdit1 e = NewTimer("Countdown");
        e.findViewById(R.id.Start).performClick();
        // Start with time 0 is refused with a dialog and the editor stays open.
        assertTrue(Texts(LastDialog()).contains("Cannot start countdown-timer because time is 0."));
        assertFalse(e.isFinishing());

        Slide(e, R.id.mCtrl, 10);
        e.findViewById(R.id.Start).performClick();
        assertTrue(e.isFinishing());
        TimerMan tm = TimerMan.gI();
        assertEquals(1, tm.Actives.Count());
        TimerCfg t = tm.Actives.at(0);
        assertTrue(t.State.IsRunning());
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm a = shadowOf(am).peekNextScheduledAlarm();
        assertNotNull(a);
        // The alarm is checked with 1000 ms of tolerance around 20 s before the end.
        assertEquals("registered 20 s before the end", t.EndDT.InMS() - 20000, a.triggerAtTime, 1000);
        // Reads AlarmManager's private mAlwaysExact field by reflection, since the alarm shadow
        // does not show whether set() behaves exactly.
        java.lang.reflect.Field exact = AlarmManager.class.getDeclaredField("mAlwaysExact");
        exact.setAccessible(true);
        assertTrue("set is exact for the app's target SDK", exact.getBoolean(am));
        assertTrue(StartScreenTest.RowName(StartScreenTest.Rows(AppStart.Launch()).get(0)).equals("Countdown"));
    }

    @Test
    public void weekdaysDialogEnablesDaysForTimeAndWeekday() throws Exception {
        A_TimerEdit1 e = NewTimer("Time & Weekday");
        Slide(e, R.id.hCtrl, 7);
        e.findViewById(R.id.Start).performClick();
        // Hour 7 alone is not enough; with no weekday enabled, the start is refused.
        assertTrue(Texts(LastDialog()).contains("Cannot start timer because no weekday is enabled!"));

        e.findViewById(R.id.KindCfgButton).performClick();
        Dialog d = LastDialog();
        // Enables Monday to Friday in the dialog; Ok applies the choice to the timer.
        d.findViewById(R.id.MoFr).performClick();
        d.findViewById(R.id.OkButton).performClick();
        Idle();
        assertEquals(5, e.T.TriggerCfg.Weekdays.GetOnCount());
        assertEquals(e.T.TriggerCfg.Weekdays.GetOnInfoSC(true), Text(e, R.id.KindCfgButton));
        e.findViewById(R.id.Start).performClick();
        TimerCfg t = TimerMan.gI().Actives.at(0);
        // In DTClass numbering, Monday to Friday are 0 to 4.
        assertTrue(t.EndDT.GetMyWD() < 5);
        assertEquals(7, t.EndDT.GetHour());
    }

    @Test
    public void severalTimesAreAddedSelectedSortedMovedAndDeleted() throws Exception {
        A_TimerEdit1 e = NewTimer("Time(s) & Weekday");
        // All days are enabled first, so that Start is not refused later for lacking a weekday.
        e.T.TriggerCfg.Weekdays.SetAll(true);
        Slide(e, R.id.hCtrl, 8);
        e.findViewById(R.id.AddTimeButton).performClick();
        e.findViewById(R.id.AddTimeButton).performClick();
        Slide(e, R.id.hCtrl, 6);
        e.findViewById(R.id.AddTimeButton).performClick();
        Slide(e, R.id.hCtrl, 7);
        // The buttons keep creation order until Sort.
        assertEquals(Arrays.asList("8:00:00", "6:00:00", "7:00:00"), TimeButtonTexts(e));

        // Sort, chosen from any entry, orders all times ascending.
        ContextAction(e, 0, A_TimerEdit1.mt_Sort);
        assertEquals(Arrays.asList("6:00:00", "7:00:00", "8:00:00"), TimeButtonTexts(e));
        // Moving entry 0 right swaps it with entry 1; moving entry 2 left then swaps it with entry
        // 1; deleting entry 1 removes the 8:00.
        ContextAction(e, 0, A_TimerEdit1.mt_MoveRight);
        assertEquals(Arrays.asList("7:00:00", "6:00:00", "8:00:00"), TimeButtonTexts(e));
        ContextAction(e, 2, A_TimerEdit1.mt_MoveLeft);
        assertEquals(Arrays.asList("7:00:00", "8:00:00", "6:00:00"), TimeButtonTexts(e));
        ContextAction(e, 1, A_TimerEdit1.mt_Delete);
        assertEquals(Arrays.asList("7:00:00", "6:00:00"), TimeButtonTexts(e));

        // Selecting entry 1 makes the minutes slide edit 6:00 into 6:30.
        e.TimeButtons.at(1).B.performClick();
        Slide(e, R.id.mCtrl, 30);
        assertEquals(Arrays.asList("7:00:00", "6:30:00"), TimeButtonTexts(e));
        // With per-time alarms on, the title shows the entry number and time; at the first entry,
        // Prev is disabled.
        e.findViewById(R.id.MultiAlarmOn).performClick();
        assertEquals("2. Alarm: 6:30", Text(e, R.id.AlarmTitle));
        e.findViewById(R.id.PrevAlarm).performClick();
        assertEquals("1. Alarm: 7:00", Text(e, R.id.AlarmTitle));
        assertFalse(e.findViewById(R.id.PrevAlarm).isEnabled());

        e.findViewById(R.id.Start).performClick();
        TimerCfg t = TimerMan.gI().Actives.at(0);
        // One alarm configuration for each of the two times.
        assertEquals(2, t.AlarmCfgs.Count());
        assertTrue(t.State.IsRunning());
    }

    @Test
    public void countdownsNeedTimesAndStartAtTheFirst() throws Exception {
        A_TimerEdit1 e = NewTimer("Countdown(s)");
        e.findViewById(R.id.Start).performClick();
        assertTrue(Texts(LastDialog()).contains("Cannot start the timer because no count down is configurated!"));
        Slide(e, R.id.mCtrl, 4);
        e.findViewById(R.id.AddTimeButton).performClick();
        e.findViewById(R.id.AddTimeButton).performClick();
        Slide(e, R.id.mCtrl, 3);
        assertEquals(Arrays.asList("0:04:00", "0:03:00"), TimeButtonTexts(e));
        e.findViewById(R.id.Start).performClick();
        TimerCfg t = TimerMan.gI().Actives.at(0);
        // Running starts at the first countdown, 4 minutes, so 240 s with 1 s of tolerance.
        assertEquals(240, t.GetTotalDiff(), 1);
    }

    @Test
    public void dateListSetsTheDate() throws Exception {
        A_TimerEdit1 e = NewTimer("Date & Time");
        e.findViewById(R.id.KindCfgButton).performClick();
        DTClass.TDateTime tomorrow = new DTClass.TDateTime(true).ToAddDay();
        // Date entries read as the weekday, "(Tomorrow) - " and the short date.
        Click(LastDialog(), tomorrow.GetWDName() + " (Tomorrow) - " + tomorrow.GetShortDateGUIStr());
        assertEquals(tomorrow.GetDay(), e.T.TriggerCfg.DateP.D);
        assertEquals(e.T.TriggerCfg.DateP.GetWDName() + " " + e.T.TriggerCfg.DateP.GetGUIStr(), Text(e, R.id.KindCfgButton));
    }

    @Test
    public void saveAsksForANameAndSaveAsDefaultServesTheNextTimer() throws Exception {
        A_TimerEdit1 e = NewTimer("Countdown");
        e.findViewById(R.id.name).performClick();
        // An empty name makes Save ask for one through the text editor.
        TypeText(e, "");
        Slide(e, R.id.mCtrl, 7);
        e.findViewById(R.id.Save).performClick();
        TypeText(e, "Soup");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Exactly one template file, with the .TimerTpl.txt suffix, is written.
        String[] tpls = dir.list((d, n) -> n.endsWith(".TimerTpl.txt"));
        assertEquals(1, tpls.length);
        TimerCfg saved = new TimerCfg();
        saved.LoadFromFile(new File(dir, tpls[0]).getPath());
        assertEquals("Soup", saved.Name.GetStr());
        assertEquals(420, saved.TriggerCfg.TimeP.GetInSec());

        Click(e.getWindow().getDecorView(), "As default");
        // After the confirmation, DefaultTimer.txt serves as the start of the next countdown, with
        // 420 s and no template ID.
        Click(LastDialog(), "Yes");
        assertTrue(new File(dir, "DefaultTimer.txt").exists());
        TimerCfg next = NewTimer("Countdown").T;
        assertEquals(420, next.TriggerCfg.TimeP.GetInSec());
        assertEquals("a default keeps no template's ID", 0, next.ID.Count());
    }

    static void EntryMenu(Activity Start, String Action) {
        ListView lv = Start.findViewById(R.id.activesview);
        // Long-clicks the first row of the active list and picks the action by its menu text.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        Click(LastDialog(), Action);
    }

    @Test
    public void activeTimerIsEditedClonedAndItsSignalChanged() throws Exception {
        TimerMan tm = TimerMan.gI();
        // Creates a running "Tea" timer; the later Close check reads its time as 600 s.
        TimerCfg tea = ScreensTest.Running("Tea", 10);
        long end = tea.EndDT.InMS();

        EntryMenu(AppStart.Launch(), "Change Signal");
        A_TimerEdit1 e = Next(A_TimerEdit1.class);
        assertEquals("Change Signal", Text(e, R.id.EditMode));
        assertEquals("OK", Text(e, R.id.Start));
        // In Change Signal mode the time controls are hidden and Start reads "OK".
        assertFalse(e.findViewById(R.id.TimeFrame).isShown());
        e.findViewById(R.id.SignalRepeatOn).performClick();
        e.findViewById(R.id.Start).performClick();
        assertTrue(tea.AlarmCfg.RepeatOn.x);
        assertTrue(tea.State.IsRunning());
        // Changing only the signal keeps the timer running with the same end time.
        assertEquals(end, tea.EndDT.InMS());
        TimerCfg saved = new TimerCfg();
        saved.LoadFromFile(tea.GetFN());
        assertTrue("the new signal is in the timer's file", saved.AlarmCfg.RepeatOn.x);

        EntryMenu(AppStart.Launch(), "Clone");
        e = Next(A_TimerEdit1.class);
        assertEquals("Cloned Active", Text(e, R.id.EditMode));
        e.findViewById(R.id.Start).performClick();
        // Starting the clone adds a second active timer.
        assertEquals(2, tm.Actives.Count());

        A_Timer_StartScreen start = (A_Timer_StartScreen) AppStart.Launch();
        TimerCfg first = start.Timers.at(0);
        EntryMenu(start, "Edit (stopped before)");
        e = Next(A_TimerEdit1.class);
        assertEquals("Change Active", Text(e, R.id.EditMode));
        // This menu entry stops the timer before the editor opens.
        assertTrue(first.State.IsStopped());
        Slide(e, R.id.mCtrl, 20);
        Click(e.getWindow().getDecorView(), "Close");
        assertEquals("Close leaves the timer as it was", 600, first.TriggerCfg.TimeP.GetInSec());
        // The trailing space is part of the menu text being matched.
        EntryMenu(start, "Edit ");
        e = Next(A_TimerEdit1.class);
        Slide(e, R.id.mCtrl, 20);
        e.findViewById(R.id.Start).performClick();
        // Start replaces the edited entry instead of adding one, so the count stays 2 and the new
        // 1200 s timer is at index 1.
        assertEquals("the edited timer replaces the old one", 2, tm.Actives.Count());
        assertEquals(1200, tm.Actives.at(1).TriggerCfg.TimeP.GetInSec());
    }

    @Test
    public void alarmSettingsComeFromTheirControlsIntoTheSavedTemplate() throws Exception {
        A_TimerEdit1 e = NewTimer("Countdown");
        e.findViewById(R.id.SignalDurButton).performClick();
        SeekBar sb = e.findViewById(R.id.SignalDurCtrl);
        assertTrue(sb.isShown());
        sb.setProgress(9);
        // Progress 9 shows as "10 sec", and AlarmDur later reads 10.
        assertEquals("10 sec", Text(e, R.id.SignalDurButton));
        IdleFor(6);
        assertFalse("the seek bar hides after the settings' time out", sb.isShown());

        e.findViewById(R.id.VibroOn).performClick();
        e.findViewById(R.id.VibroMode).performClick();
        Click(LastDialog(), "Morse Code");
        e.findViewById(R.id.FlashOn).performClick();
        e.findViewById(R.id.FlashMode).performClick();
        Click(LastDialog(), "Not symmetrical");
        // The asymmetric flash mode shows the separate off-duration control.
        assertTrue(e.findViewById(R.id.FlashOffDurButton).isShown());
        e.findViewById(R.id.SpeakTextInfo).performClick();
        TypeText(e, "Dinner");
        assertEquals("Dinner", Text(e, R.id.SpeakTextInfo));

        Click(e.getWindow().getDecorView(), "Copy");
        TimerCfg t = new TimerCfg();
        // The copied template is read back from its file, so the checks cover the values as
        // streamed.
        t.LoadFromFile(TimerMan.gI().Tpls.at(0).GetFN());
        TimerCfg.TAlarmCfg a = t.AlarmCfg;
        assertEquals(10, a.AlarmDur.x);
        assertTrue(a.VibroCfg.On.x);
        assertEquals(TimerCfg.TOnOffMode.Morse, a.VibroCfg.Mode.Ordinal);
        assertTrue(a.FlashOn.x);
        assertEquals(TimerCfg.TFlashMode.OnOffAsym, a.FlashMode.Ordinal);
        assertEquals("Dinner", a.SpeakText.GetStr());
    }

    @Test
    public void testSignalPlaysTheAlarmAndStopsOnTheSecondClick() throws Exception {
        // Prepares the device state that the signal test needs.
        SignalTest.DeviceReady();
        A_TimerEdit1 e = NewTimer("Countdown");
        e.findViewById(R.id.RingToneOn).performClick();
        // With the ring tone switched off, nothing is left to play, so the test refuses with a
        // dialog.
        e.findViewById(R.id.SignalTestButton).performClick();
        assertTrue(Texts(LastDialog()).contains("No signal configurated!"));

        e.findViewById(R.id.RingToneOn).performClick();
        e.findViewById(R.id.SignalTestButton).performClick();
        // Reads the media player's state through its Robolectric shadow.
        org.robolectric.shadows.ShadowMediaPlayer mp = shadowOf(TimerMan.gI().TestSP.MP.MP);
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STARTED, mp.getState());
        // A second click on the test button stops playback.
        e.findViewById(R.id.SignalTestButton).performClick();
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.STOPPED, mp.getState());
    }
}
