/*
 * Follows timers from their scheduled alarm to the signals that play and the state that comes
 * next. Timers are made active through TimerMan; AlarmFires waits in real time until a timer is
 * due, then sends the PendingIntent of the next alarm held by the AlarmManager shadow, after which
 * Idle lets the main looper run the app's handling. The tests check speech, vibration, flash and
 * ring tone, then the state after the alarm: Expired, WaitNextAlarm and NextAlarm for repeats, or
 * Running for multi-entry countdowns and weekday timers. The last test drives TMediaPlayer and
 * TSpeaker jobs directly and counts their finish messages with Finishes.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import de.ixvaren.timesheriff.TimerCfg.TimerState;

public class SignalTest extends TestBase {

    /** The device's parts that Robolectric leaves to a test: a default ring tone and a ready speech engine. */
    static void DeviceReady() {
        // 2000 ms is the tone length the player test relies on for its count of three plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TMediaPlayer.GetDefaultRingTone()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        TimerMan.gI().SP.SP.onInit(TextToSpeech.SUCCESS);
    }

    /**
     * Builds a countdown of Sec seconds that is not yet active.
     */
    static TimerCfg Countdown(String Name, int Sec) {
        TimerCfg t = new TimerCfg();
        t.Name.Assign(Name);
        t.TriggerCfg.TimeP.Set(Sec);
        return t;
    }

    /** Waits until the timer is due, then the AlarmManager delivers TimerMan's alarm. */
    static void AlarmFires(TimerCfg T) throws Exception {
        long wait = T.GetNextSignalDur();
        // GetNextSignalDur counts from the wall clock, so the test sleeps until the timer is due
        // plus 50 ms; a timer already due needs no wait.
        if (wait > 0) Thread.sleep(wait + 50);
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Sends the next scheduled alarm directly, as the AlarmManager shadow does not fire it by
        // itself.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        Idle();
    }

    @Test
    public void dueCountdownPlaysItsSignalAndOpensTheSignalScreen() throws Exception {
        DeviceReady();
        TimerMan tm = TimerMan.gI();
        TimerCfg t = Countdown("Egg", 1);
        t.AlarmCfg.SpeakOn.x = true;
        t.AlarmCfg.VibroCfg.On.x = true;
        t.AlarmCfg.FlashOn.x = true;
        t.AlarmCfg.AlarmDur.Set(3);
        t = tm.AppActive(t);
        AlarmFires(t);

        assertEquals(TimerState.Alarm, t.State.Ordinal);
        assertTrue("the screen wakes", ShadowPowerManager.getLatestWakeLock().isHeld());
        A_OneSignal s = Next(A_OneSignal.class);
        assertEquals("Egg", ((TextView) s.findViewById(R.id.TimerName)).getText().toString());
        assertEquals("Tap anywhere to confirm alarm.", ((TextView) s.findViewById(R.id.ClickHint)).getText().toString());
        assertTrue("ring tone or speech first", shadowOf(tm.SP.SP.SP).getSpokenTextList().contains("Egg"));
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator's pattern begins with a 1 ms delay, followed by 1000 ms on and 1000 ms off.
        assertArrayEquals(new long[] {1, 1000, 1000}, shadowOf(v).getPattern());
        assertTrue("flash uses the camera", BaseApp.CameraIsOpen());

        // Idling one second past the 3 s alarm duration ends the alarm.
        IdleFor(t.AlarmCfg.AlarmDur.x + 1);
        assertEquals("no repeat: expired after the alarm duration", TimerState.Expired, t.State.Ordinal);
        assertTrue(shadowOf(v).isCancelled());
        assertTrue(!BaseApp.CameraIsOpen());
    }

    @Test
    public void confirmEndsACountedMorseVibration() throws Exception {
        DeviceReady();
        TimerCfg t = Countdown("Knock", 1);
        TimerCfg.TOnOffDurCfg v = t.AlarmCfg.VibroCfg;
        v.On.x = true;
        v.Mode.Ordinal = TimerCfg.TOnOffMode.Morse;
        v.OnOffs.App(500, 500);
        // Three passes of a 500/500 pattern are asked for; after the confirm and a reset of the
        // shadow, three idle seconds must start none.
        v.OnOffCount.Ordinal = 3;
        t = TimerMan.gI().AppActive(t);
        AlarmFires(t);
        Next(A_OneSignal.class).findViewById(R.id.ClickFrame).performClick();
        Vibrator vib = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vib).isCancelled());
        ShadowVibrator.reset();
        IdleFor(3);
        assertNull("no further pass", shadowOf(vib).getPattern());
    }

    @Test
    public void repeatsFollowEveryNMinutesUntilTheirCount() throws Exception {
        DeviceReady();
        TimerMan tm = TimerMan.gI();
        TimerCfg t = Countdown("Tea", 1);
        t.AlarmCfg.RepeatOn.x = true;
        t.AlarmCfg.RepeatsCount.Set(1);
        t.AlarmCfg.RepeatDur.Set(2);
        t = tm.AppActive(t);
        AlarmFires(t);
        assertEquals("the ring tone alone plays at once", ShadowMediaPlayer.State.STARTED, shadowOf(tm.SP.MP.MP).getState());
        IdleFor(31);
        assertEquals(TimerState.WaitNextAlarm, t.State.Ordinal);
        // After the first alarm the single repeat is scheduled RepeatDur = 2 min = 120 s ahead,
        // and the label counts it as alarm 2 of 2.
        assertEquals(120, t.GetNextSignalDur() / 1000.0, 2);
        assertEquals("Waiting on next alarm 2/2", t.GetStateStr());

        // Moving the next alarm time back by 120000 ms makes it due at once, so AlarmFires sends
        // it without sleeping.
        t.NextAlarmDT.ToAddMS(-120000);
        AlarmFires(t);
        assertEquals(TimerState.NextAlarm, t.State.Ordinal);
        IdleFor(31);
        assertEquals(TimerState.Expired, t.State.Ordinal);
    }

    @Test
    public void countdownsGoOnWithTheNextEntry() throws Exception {
        DeviceReady();
        TimerCfg t = Countdown("Steak", 0);
        t.TriggerCfg.Kind.Ordinal = TimerCfg.TTimerKind.Countdowns;
        TimerCfg.TAlarmCfg a1 = new TimerCfg.TAlarmCfg();
        a1.TimeP.Set(1);
        TimerCfg.TAlarmCfg a2 = new TimerCfg.TAlarmCfg();
        a2.TimeP.Set(60);
        // The entries run in order: the first rings after 1 s, and the second then counts 60 s.
        t.AlarmCfgs.App(a1).App(a2);
        t = TimerMan.gI().AppActive(t);
        AlarmFires(t);
        IdleFor(31);
        assertEquals(TimerState.Running, t.State.Ordinal);
        assertEquals(1, t.MultiAlarmNr.x);
        // After the first entry MultiAlarmNr is 1, and the second entry's 60 s remain within one
        // second.
        assertEquals(60, t.GetTotalDiff(), 1);
    }

    @Test
    public void weekdayTimerStartsAgainForTheNextDay() throws Exception {
        DeviceReady();
        TimerCfg t = new TimerCfg();
        t.Name.Assign("Wake");
        t.TriggerCfg.Kind.Ordinal = TimerCfg.TTimerKind.TimeWDs;
        t.TriggerCfg.Weekdays.SetAll(true);
        t.TriggerCfg.TimeP.Assign(new DTClass.TDateTime(true).ToAddSec(2));
        t = TimerMan.gI().AppActive(t);
        AlarmFires(t);
        assertEquals(TimerState.Alarm, t.State.Ordinal);
        IdleFor(31);
        assertEquals(TimerState.Running, t.State.Ordinal);
        // The next signal lies about a day ahead, within 3700 s.
        assertEquals(24 * 3600, t.GetNextSignalDur() / 1000.0, 3700);
    }

    /** Counts the finish messages that a player sends. */
    static class Finishes extends Handler {
        /**
         * Incremented on the main looper for each message, so it is read after idling.
         */
        int N;

        Finishes() { super(Looper.getMainLooper()); }

        @Override
        public void handleMessage(Message M) { N++; }
    }

    @Test
    public void playersEndTheirJobsOnceAndOnTime() throws Exception {
        DeviceReady();
        Finishes f = new Finishes();
        TMediaPlayer mp = new TMediaPlayer();
        mp.JobFinishHandler = f;
        mp.SetRingTone("");
        // Three repetitions of the 2000 ms tone last 6 s, so the player still runs at 5 s and has
        // sent exactly one finish message by 7 s.
        mp.TargetRep = 3;
        mp.StartJob(Threading.TPlayer.TJobType.Count);
        IdleFor(5);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp.MP).getState());
        IdleFor(2);
        assertEquals("three plays of 2 s", 1, f.N);

        mp.TargetDur = 2000;
        mp.StartJob(Threading.TPlayer.TJobType.Duration);
        // A 2 s job is started and stopped, then a 5 s job follows; if the first job's end still
        // arrived at 2 s, the player would no longer run at 3 s.
        mp.StopJob();
        mp.TargetDur = 5000;
        mp.StartJob(Threading.TPlayer.TJobType.Duration);
        IdleFor(3);
        assertEquals("the stopped job's end is dropped", ShadowMediaPlayer.State.STARTED, shadowOf(mp.MP).getState());
        mp.StopJob();

        mp.SetRingTone("/sdcard/deleted.ogg");
        mp.StartJob(Threading.TPlayer.TJobType.Single);
        assertEquals("a tone that can't be read doesn't play", ShadowMediaPlayer.State.IDLE, shadowOf(mp.MP).getState());

        TSpeaker sp = new TSpeaker();
        Finishes g = new Finishes();
        sp.JobFinishHandler = g;
        sp.TargetDur = 2000;
        sp.StartJob(Threading.TPlayer.TJobType.Duration);
        sp.StopJob();
        // The speaker's stopped Duration job must not report its end while the Single job that
        // follows runs on.
        sp.StartJob(Threading.TPlayer.TJobType.Single);
        IdleFor(3);
        assertEquals("the stopped speech's end is dropped", 0, g.N);
    }
}
