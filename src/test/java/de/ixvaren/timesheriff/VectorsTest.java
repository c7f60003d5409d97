/*
 * Tests of the app's value types, which build objects directly rather than through screens. They
 * cover a TimerCfg file round trip with alarms and Morse on/off lists, choice lists that map an
 * ordinal to a key and a label, list actions on on/off pairs, weekday sets and time lists that
 * find the next moment, and parsing of stored numbers. Only the Lecture check reads state made at
 * app start, namely the examples that TimerGen holds.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

import de.ixvaren.timesheriff.DTClass.TDateTime;
import de.ixvaren.timesheriff.DTClass.TTime;
import de.ixvaren.timesheriff.TimerCfg.TAlarmCfg;
import de.ixvaren.timesheriff.Vectors.TOnOffDurs;
import de.ixvaren.timesheriff.Vectors.TVecAction;

public class VectorsTest extends TestBase {

    @Test
    public void timerKeepsItsAlarmsAndMorseCodeThroughItsFile() throws Exception {
        TimerCfg t = new TimerCfg();
        // Quotes and a backslash in the name check the escaping of the file format.
        t.Name.Assign("Steak \"rare\" C:\\x");
        t.TriggerCfg.Kind.Ordinal = TimerCfg.TTimerKind.Countdowns;
        t.TriggerCfg.Weekdays.ToMoFr();
        t.MultiAlarmOn.x = true;
        TAlarmCfg a1 = new TAlarmCfg();
        a1.TimeP.Set(0, 4, 0);
        TAlarmCfg a2 = new TAlarmCfg();
        a2.TimeP.Set(0, 3, 30);
        a2.VibroCfg.On.x = true;
        a2.VibroCfg.Mode.Ordinal = TimerCfg.TOnOffMode.Morse;
        a2.VibroCfg.OnOffs.App(100, 200).App(300, 400).App(500, 600);
        t.AlarmCfgs.App(a1).App(a2);
        // The timer's own AlarmCfg gets a pattern separate from the AlarmCfgs list, to show that
        // both are stored apart.
        t.AlarmCfg.VibroCfg.OnOffs.App(700, 800);
        File f = File.createTempFile("timer", ".txt");
        assertTrue(t.SaveToFile(f.getPath()));

        TimerCfg r = new TimerCfg();
        assertTrue(r.LoadFromFile(f.getPath()));
        assertEquals("quotes and backslashes", "Steak \"rare\" C:\\x", r.Name.GetStr());
        assertEquals(TimerCfg.TTimerKind.Countdowns, r.GetKindO());
        assertEquals(5, r.TriggerCfg.Weekdays.GetOnCount());
        assertFalse(r.TriggerCfg.Weekdays.Get(5));
        assertEquals(2, r.AlarmCfgs.Count());
        assertEquals(240, r.AlarmCfgs.at(0).TimeP.GetInSec());
        assertEquals(210, r.AlarmCfgs.at(1).TimeP.GetInSec());
        // a1 got no on/off pairs, so an empty list here shows that lists do not leak between
        // alarms on load.
        assertEquals(0, r.AlarmCfgs.at(0).VibroCfg.OnOffs.Count());
        assertTrue(r.AlarmCfgs.at(1).VibroCfg.On.x);
        // GetLongs puts a leading 0 and then each on/off pair in turn:
        // (100,200),(300,400),(500,600) become 0,100,200,300,400,500,600.
        assertArrayEquals(new long[] {0, 100, 200, 300, 400, 500, 600},
                r.AlarmCfgs.at(1).VibroCfg.OnOffs.GetLongs());
        assertArrayEquals(new long[] {0, 700, 800}, r.AlarmCfg.VibroCfg.OnOffs.GetLongs());

        TimerCfg u = new TimerCfg();
        // The appended [Old] section carries its own Name; SetFileStr skips the section as a
        // whole, so the earlier Name stays.
        u.SetFileStr(t.GetFileStr() + "\n[Old]\nName = \"Wrong\"\n[/Old]\n");
        assertEquals("an unknown section is skipped whole", "Steak \"rare\" C:\\x", u.Name.GetStr());
    }

    @Test
    public void enumsGiveTheKeyOfTheChosenEntry() {
        TimerCfg.TMakeLonger later = new TimerCfg.TMakeLonger();
        later.Ordinal = 4;
        // Ordinal 4 maps to key 300 and label "5 Minutes", so GetInt returns the key, not the
        // ordinal.
        assertEquals(300, later.GetInt());
        assertEquals("5 Minutes", later.GetGUIStr());

        TimerCfg.TOnOffChoose onOff = new TimerCfg.TOnOffChoose(0);
        onOff.SetInt(900);
        assertEquals(900, onOff.GetInt());
        // No entry has key 950, so SetInt leaves the choice at 900.
        onOff.SetInt(950);
        assertEquals("an unknown key keeps the choice", 900, onOff.GetInt());

        TimerCfg.TFlashDur flash = new TimerCfg.TFlashDur();
        assertEquals(15, flash.Count());
        assertEquals(1.0f, flash.GetFloat(), 1e-6);
        flash.Ordinal = 10;
        assertEquals(1.2f, flash.GetFloat(), 1e-6);

        Locale l = Locale.getDefault();
        // A German default locale writes a decimal comma; the finally block restores the old
        // locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            Vectors.TSSPairs ps = new Vectors.TSSPairs().AppLoop(.1f, .5f, .1f, "%.1f", " sec");
            // From .1 to .5 in steps of .1 gives 5 entries, both ends included despite float
            // rounding; each key is written with a dot, and each value uses the locale's comma
            // plus the suffix.
            assertEquals(5, ps.Count());
            assertEquals("0.3", ps.at(2).Key);
            assertEquals("0,3 sec", ps.at(2).Value);
        } finally {
            Locale.setDefault(l);
        }
    }

    @Test
    public void listActionsMoveAndCopyWithinBounds() {
        TOnOffDurs l = new TOnOffDurs();
        // Trace: [(1,2),(3,4)]; SwapLeft at 0, SwapRight at the last index and CloneApp at index 2
        // are refused; SwapRight 0 gives [(3,4),(1,2)], CloneInsert 0 gives [(3,4),(3,4),(1,2)],
        // and CloneApp 0 appends (3,4).
        l.App(1, 2).App(3, 4);
        assertFalse(l.Can(TVecAction.SwapLeft, 0));
        assertFalse(l.Can(TVecAction.SwapRight, 1));
        assertFalse(l.Action(TVecAction.CloneApp, 2));
        l.Action(TVecAction.SwapRight, 0);
        l.Action(TVecAction.CloneInsert, 0);
        l.Action(TVecAction.CloneApp, 0);
        assertArrayEquals(new long[] {0, 3, 4, 3, 4, 1, 2, 3, 4}, l.GetLongs());

        TOnOffDurs copy = new TOnOffDurs();
        copy.Assign(l);
        copy.at(0).On = 99;
        // Assign copies each pair, so changing the copy leaves the original at 3.
        assertEquals("a copy is deep", 3, l.at(0).On);
        // GetSum adds every element: 0+200+100+200 = 500.
        assertEquals(500, Vectors.GetSum(new long[] {0, 200, 100, 200}));
    }

    @Test
    public void examplesCopyTheirMorseCodeDeeply() {
        // Alarms with 1, 2, 3 and 15 pairs show that each alarm of the example keeps its own Morse
        // list.
        TimerCfg lecture = TimerGen.Examples.at(4);
        assertEquals("Lecture", lecture.Name.GetStr());
        assertEquals(1, lecture.AlarmCfgs.at(0).VibroCfg.OnOffs.Count());
        assertEquals(2, lecture.AlarmCfgs.at(1).VibroCfg.OnOffs.Count());
        assertEquals(3, lecture.AlarmCfgs.at(2).VibroCfg.OnOffs.Count());
        assertEquals(15, lecture.AlarmCfgs.at(3).VibroCfg.OnOffs.Count());
    }

    @Test
    public void weekdaySetSkipsDisabledDays() {
        TDateTime now = new TDateTime(true);
        // With the time one minute ahead and only the day two days away enabled, the next signal
        // is that day at that time.
        TTime t = new TTime(now).Add(60);
        Vectors.TWeekdaySet wd = new Vectors.TWeekdaySet();
        TDateTime in2 = new TDateTime(true).ToAddDays(2);
        wd.Set(in2.GetMyWD(), true);
        TDateTime next = wd.GetNextSignal(t);
        assertEquals(in2.GetDay(), next.GetDay());
        assertEquals(t.GetInSec(), new TTime(next).GetInSec());

        wd.SetAll(false);
        wd.Set(now.GetMyWD(), true);
        // Only today is enabled and the time is one minute past, so the next signal falls seven
        // days later.
        TDateTime passed = wd.GetNextSignal(new TTime(now).Add(-60));
        assertEquals(new TDateTime(true).ToAddDays(7).GetDay(), passed.GetDay());

        wd.ToSaSo();
        // ToSaSo turns on indices 5 and 6, whose short names are joined by a space.
        assertEquals(DTClass.WeekdaySC[5] + " " + DTClass.WeekdaySC[6], wd.GetOnInfoSC(true));
    }

    @Test
    public void timesGiveTheNextMomentAndItsIndex() {
        TTime now = new TTime(new TDateTime(true));
        Vectors.TTimes ts = new Vectors.TTimes();
        // Times one hour back, two hours ahead and one hour ahead, not sorted; GetNextDT returns
        // the nearest future one, which is index 2, one hour ahead, and writes that index into nr.
        ts.App(new TTime(now).Add(-3600)).App(new TTime(now).Add(7200)).App(new TTime(now).Add(3600));
        Types.TInt nr = new Types.TInt();
        TDateTime next = ts.GetNextDT(nr);
        assertEquals(2, nr.x);
        assertEquals(3600, next.DiffTo(new TDateTime(true)) / 1000.0, 2);

        Vectors.TTimes passed = new Vectors.TTimes();
        passed.App(new TTime(now).Add(-60)).App(new TTime(now).Add(-120));
        // When every time has passed, the earliest time of day, minus 120 s at index 1, comes
        // next, about a day minus 120 s ahead; the tolerance is 3700 s.
        next = passed.GetNextDT(nr);
        assertEquals(1, nr.x);
        assertEquals(24 * 3600 - 120, next.DiffTo(new TDateTime(true)) / 1000.0, 3700);
    }

    @Test
    public void storedNumbersAndRangesKeepEveryValue() {
        TDateTime d = new TDateTime();
        // Only the first token is read as milliseconds; the trailing "1" does not change InMS.
        d.SetStr("1700000000000 1");
        assertEquals("the number is the first token", 1700000000000L, d.InMS());
        FileIO.TScanner r = new FileIO.TScanner("");
        r.nextChar();
        assertFalse("nothing left to read", r.Good());

        // 0 to 100 in steps of 5 gives 100/5 + 1 = 21 values, both ends included.
        assertEquals("0 to 100 in steps of 5", 21, new Types.TRangedInt(0, 100, 5).Count());
    }
}
