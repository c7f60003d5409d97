/*
 * Holds one timer's configuration and its runtime state. The trigger settings (kind, time,
 * weekdays, date) sit in TriggerCfg, and the alarm signal settings sit either in the single
 * AlarmCfg or, for multi kinds, in the AlarmCfgs list. StartIt computes EndDT from the kind and
 * sets the TimerState to Running. ToLater and ToEarlier shift EndDT and record the net shift in
 * AddDiff against OrigEndDT. OnAlarmOver, OnAlarmRepeatOver and ConfirmAlarm move the state on
 * after an alarm, and UpdateStat refreshes RestTime and ExpiredTime from the clock. FillVVs names
 * the stored fields, and GetFN chooses the template or active file path from IsTpl.
 */
package de.ixvaren.timesheriff;

import android.graphics.drawable.Drawable;

import de.ixvaren.timesheriff.DTClass.DTFormat;
import de.ixvaren.timesheriff.DTClass.TDate;
import de.ixvaren.timesheriff.DTClass.TDateTime;
import de.ixvaren.timesheriff.DTClass.TTime;
import de.ixvaren.timesheriff.Types.TBool;
import de.ixvaren.timesheriff.Types.TInt;
import de.ixvaren.timesheriff.Types.TObj;
import de.ixvaren.timesheriff.Types.TObjLinks;
import de.ixvaren.timesheriff.Types.TRangedInt;
import de.ixvaren.timesheriff.Types.TString;
import de.ixvaren.timesheriff.Types.TVarList;
import de.ixvaren.timesheriff.Vectors.TEnumObj;
import de.ixvaren.timesheriff.Vectors.TObjVec;
import de.ixvaren.timesheriff.Vectors.TOnOffDurs;
import de.ixvaren.timesheriff.Vectors.TSSPairs;
import de.ixvaren.timesheriff.Vectors.TTimes;
import de.ixvaren.timesheriff.Vectors.TWeekdaySet;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Every field is a wrapper object created by Clear. The Assign methods write into those existing
 * objects, so Clear must run before any copy. IsTpl is set true by both constructors, so GetFN
 * yields the template path until something clears it.
 */
public class TimerCfg extends TVarList {
    public TimerCfg() {
        IsTpl = true;
        Clear();
    }
    /**
     * AssignParams does not copy State, CurrAlarmNr or IsTpl. A copy therefore starts in state Off
     * with a fresh alarm counter, even when the source is running.
     */
    public TimerCfg(TimerCfg TimerCfg) {
        IsTpl = true;
        Clear();
        AssignParams(TimerCfg);
    }
    @Override
    public void Clear() {
        TriggerCfg = new TTriggerCfg();
        AlarmCfg = new TAlarmCfg();
        ID = new TString();
        ActiveID = new TString();
        Name = new TString();
        AlarmCfg = new TAlarmCfg();
        RestTime = new TTime();
        StopTime = new TTime();
        AddDiff = new TTime();
        Comment = new TString();
        // RunNameNr of 0 makes GetRunName show the bare name, with no "(n)" suffix.
        RunNameNr = new TInt(0);
        StartDT = new TDateTime();
        OrigEndDT= new TDateTime();
        EndDT = new TDateTime();
        State = new TimerState();
        CurrAlarmNr = new TInt();
        LastAlarmDT = new TDateTime();
        StopDT = new TDateTime();
        NextAlarmDT = new TDateTime();
        ExpiredTime = new TTime();
        AlarmCfgs = new TAlarmCfgs();
        MultiAlarmOn = new TBool(false);
        Snoozed = new TBool(false);
        MultiAlarmNr = new TInt(0);
    }

    /**
     * Copies only what defines the signal and trigger, plus the comment. Identity, timing and
     * state are left alone. RunNameNr is forced to 0 rather than copied.
     */
    public TimerCfg AssignAlarmCfg(TimerCfg T) {
        TriggerCfg.Assign(T.TriggerCfg);
        AlarmCfg.Assign(T.AlarmCfg);
        AlarmCfgs.Assign(T.AlarmCfgs);
        MultiAlarmOn.Assign(T.MultiAlarmOn);
        Comment.Assign(T.Comment);
        RunNameNr.Assign(0);
        return this;
    }

    /**
     * Copies identity, timing and shift fields, then calls AssignAlarmCfg last. Because of that,
     * RunNameNr always ends at 0 here, even when the source had a numbered run name.
     */
    public TimerCfg AssignParams(TimerCfg T) {
        ID.Assign(T.ID);
        ActiveID.Assign(T.ActiveID);
        Name.Assign(T.Name);
        AddDiff.Assign(T.AddDiff);
        LastAlarmDT.Assign(T.LastAlarmDT);
        StopTime.Assign(T.StopTime);
        StopDT.Assign(T.StopDT);
        EndDT.Assign(T.EndDT);
        NextAlarmDT.Assign(T.NextAlarmDT);
        ExpiredTime.Assign(T.ExpiredTime);
        RestTime.Assign(T.RestTime);
        Snoozed.Assign(T.Snoozed);
        OrigEndDT.Assign(T.OrigEndDT);
        MultiAlarmNr.Assign(T.MultiAlarmNr);
        StartDT.Assign(T.StartDT);
        AssignAlarmCfg(T);
        return this;
    }

    public void ChangeKind(TTimerKind NewKind) {

        // Switching to TimesWDs with an empty list grows AlarmCfgs by one entry. The timer then
        // has a time slot to edit, and CanStart's count check for that kind can pass.
        if (NewKind.Ordinal == TTimerKind.TimesWDs && (AlarmCfgs.Count() == 0)) {
            AlarmCfgs.IncCount();
        }

        if (TriggerCfg.Kind.Ordinal == NewKind.Ordinal) {

        }
    }
    /**
     * The string keys name the stored values, and several differ from the field names: AddDiff is
     * "AddDur", AlarmCfgs is "MultiAlarms", Snoozed is "Snoozing". ExpiredTime and SignalEndTime
     * are not listed; UpdateStat recomputes ExpiredTime from StartDT.
     */
    public void FillVVs(TObjLinks VVs) {
        super.FillVVs(VVs);
        VVs.App("ID", ID).App("ActiveID", ActiveID)
                .App("Name", Name)
                .App("Comment", Comment)
                .App("RunNameNr", RunNameNr)
                .App("Trigger", TriggerCfg)
                .App("Alarm", AlarmCfg)
                .App("AddDur", AddDiff)
                .App("StartDT", StartDT)
                .App("State", State)
                .App("CurrAlarmNr", CurrAlarmNr)
                .App("LastAlarmDT", LastAlarmDT)
                .App("StopTime", StopTime)
                .App("StopDT", StopDT)
                .App("NextAlarmDT", NextAlarmDT)
                .App("EndDT", EndDT)
                .App("OrigEndDT", OrigEndDT)
                .App("RestTime", RestTime)
                .App("MultiAlarms", AlarmCfgs)
                .App("MultiAlarmOn", MultiAlarmOn)
                .App("Snoozing", Snoozed)
                .App("MultiAlarmNr", MultiAlarmNr)
        ;
    }


/**
 * Picks the file name in GetFN: ID with the template extension when true, ActiveID with the active
 * extension when false.
 */
boolean IsTpl;
public TString ID,ActiveID;
public TTriggerCfg TriggerCfg;
public TAlarmCfg AlarmCfg;
/**
 * Entries used by the TimesWDs and Countdowns kinds. Each entry's TimeP is a time of day or a
 * countdown length, and MultiAlarmNr indexes the current one.
 */
public TAlarmCfgs AlarmCfgs;
public TString Name,Comment;
/**
 * When false, GetAlarmCfg and GetSignalInfo fall back to the single AlarmCfg even for multi kinds.
 * StartIt still takes its times from AlarmCfgs.
 */
public TBool MultiAlarmOn;
public TBool Snoozed;
/**
 * Index of the current AlarmCfgs entry. StartIt resets it to 0 for Countdowns, and
 * OnAlarmRepeatOver advances it.
 */
TInt MultiAlarmNr;
public TInt RunNameNr;
/**
 * Net shift in whole seconds of EndDT from OrigEndDT. It is positive after ToLater and negative
 * after ToEarlier.
 */
public TTime AddDiff;
public TimerState State;
/**
 * StartDT is set in StartIt. It is reset in OnAlarmRepeatOver when a Countdowns timer moves to its
 * next entry.
 */
TDateTime StartDT,
        OrigEndDT,//end before any later/earlier shift
        EndDT;


    /**
     * Only written, in OnAlarmOver, when a repeat is scheduled; it is not stored through FillVVs.
     */
    public Date SignalEndTime;//set when a repeat is scheduled
/**
 * StopDT is the moment Stop ran. NextAlarmDT is when a scheduled repeat is due, and
 * GetNextSignalDur reads it in the waiting states.
 */
TDateTime StopDT,LastAlarmDT,
        NextAlarmDT;
/**
 * StopTime is written by Stop. RestTime and ExpiredTime are refreshed by UpdateStat only while the
 * state is active. RestTime can turn negative after the end, which GetRestTimeStr checks through
 * Neg.
 */
public TTime StopTime,
        RestTime, ExpiredTime;
/**
 * Repeat counter: 0 for the first signal, set to 1 once the first repeat is scheduled, then
 * incremented in OnAlarmOver for each repeat.
 */
public TInt CurrAlarmNr;

    /**
     * One shared list of "make longer" choices for all timers.
     */
    public static TMakeLonger theMakeLonger = new TMakeLonger();
/**
 * Eleven states with ordinals 0 to 10. The predicates below group them differently, so check each
 * one when adding a state.
 */
public static class TimerState extends TEnumObj {
    static TSSPairs Ps = new TSSPairs();
    public static final int Off = 0,
            Running = 1, RunPause = 2,
            Over = 3,
            Alarm = 4, AlarmOver = 5,
            WaitNextAlarm = 6, NextAlarmOver = 7,
            NextAlarm = 8, Expired =9,
            AlarmStop = 10;
    static {
        // The label table maps each ordinal to its stored name text.
        Ps .App(Off, "Off") .App(Running, "Running") .App(RunPause, "RunPause")
                .App(Over, "Over")
                .App(Alarm, "Alarm") .App(AlarmOver, "AlarmOver")
                .App(WaitNextAlarm, "WaitNextAlarn") .App(NextAlarmOver, "NextAlarmOver")
                .App(NextAlarm, "NextAlarm") .App(Expired, "Expired")
                .App(AlarmStop, "AlarmStop")
        ;
    }
    TimerState() {
        Ordinal = Off; DefaultOrdinal = Off;
    }
    @Override
    TSSPairs GetPairs() { return Ps; }

    /**
     * True only for Running; every alarm-phase state returns false.
     */
    boolean IsWaiting() {
        switch (Ordinal) {
            case Running: return true;
            default: return false;
        }
    }
    /**
     * True from Running through NextAlarm. False for Off, RunPause, Expired and AlarmStop.
     */
    boolean IsRunning() {
        switch (Ordinal) {
            case Running: case Over:
                case Alarm: case AlarmOver:
                case WaitNextAlarm: case NextAlarmOver: case NextAlarm:
                return true;
            default: return false;
        }
    }
    /**
     * Expired counts as active, so UpdateStat keeps recomputing RestTime, which goes negative,
     * until the timer is stopped.
     */
    boolean IsActive() {
        switch (Ordinal) {
            case Off: case RunPause: case AlarmStop: return false;
            default: return true;
        }
    }
    /**
     * Running is not "over", but Expired is. StateInGUIVisible relies on this grouping.
     */
    boolean IsOver() {
        switch (Ordinal) {
            case Over: case Alarm: case AlarmOver:
            case WaitNextAlarm: case NextAlarmOver: case NextAlarm:
            case Expired:
                return true;
            default: return false;
        }
    }
    /**
     * Narrower than IsOver: NextAlarmOver and Expired are excluded.
     */
    boolean InAlarm() {
        switch (Ordinal) {
            case Over: case Alarm: case AlarmOver:
            case WaitNextAlarm: case NextAlarm:
                return true;
            default: return false;
        }
    }
    boolean IsStopped() {
        switch(Ordinal) {
            case RunPause: case AlarmStop: return true;
            default: return false;
        }
    }

    /**
     * Three colors only: running, one shared color for every over or expired state, and off for
     * the rest.
     */
    int GetColor() {
        switch (Ordinal) {
            case Running:
                return R.color.running;
            case Over: case Alarm: case AlarmOver:
            case WaitNextAlarm: case NextAlarmOver: case NextAlarm:
            case Expired:
                return R.color.expired;
            default: return R.color.off;
        }

    }
}
/**
 * Every state falls into the default branch, so a loaded timer only refreshes its derived times.
 */
public void RestartAfterLoad() {
        switch (State.Ordinal) {
            default: {
                UpdateStat();
            }
        }
    }
    /**
     * Runs only for active states, so a stopped timer keeps its last figures. RestTime is taken
     * from EndDT and the current time, and ExpiredTime from the current time and StartDT. For
     * example, with a start at 10:00, an end at 10:05 and the clock at 10:02, that gives 3 minutes
     * left and 2 minutes elapsed.
     */
    public void UpdateStat() {
        boolean HmProg = State.IsActive();
        if (HmProg) {
            TDateTime Now = new TDateTime(); Now.ToNow();
            RestTime.ToDiff(EndDT, Now);
            ExpiredTime.ToDiff(Now, StartDT);
        }
    }

    /**
     * AlarmDur.x is in seconds. GetFlashPattern multiplies it by 1000 for the permanent flash, and
     * GetSignalInfo prints it as "for Nsec".
     */
    public static class TAlarmDur extends TRangedInt {
        TAlarmDur() {
            Set(1,60, 1, 30);
            Prefix = " sec";
        }
    }
    /**
     * x starts at 3. GetRepeatsCount adds one for the first signal, so 3 repeats means 4 signals
     * in total.
     */
    public static class TSignalRepeats extends TRangedInt {
        TSignalRepeats() {
            Set(1,30, 1);
            x = 3;
            Prefix = " x";
        }
    }
    /**
     * x is in minutes. OnAlarmOver multiplies it by 60, so the default 5 puts NextAlarmDT 300
     * seconds ahead.
     */
    public static class TSignalRepeatDur extends TRangedInt {
        TSignalRepeatDur() {
            Set(1,15, 1);
            x = 5;
            Prefix = " min";
        }
    }
    public static class TDefaultLater extends TRangedInt {
        TDefaultLater() {
            Set(1,30, 1);
            x = 3;
            Prefix = " min";
        }
    }
    public static class TSoundVol extends TRangedInt {
        TSoundVol() {
            Set(1,100,1, 100);
            Prefix = " %";
        }
    }

    /**
     * GetFlashPattern reads the chosen value with GetFloat and multiplies by 1000 to get
     * milliseconds.
     */
    public static class TFlashDur extends TEnumObj {
        TFlashDur() { Ordinal=9; }
        static TSSPairs Ps = new TSSPairs();
        static {
            Ps.AppLoop(.1f, 1.0f, .1f,"%.1f"," sec");
            Ps.AppLoop(1.2f, 2f, .2f,"%.1f"," sec");
        }
        @Override
        TSSPairs GetPairs() { return Ps; }
    }
    public static class TFlashRepeat extends TRangedInt {
        TFlashRepeat() {
            Set(1,10,1, 5);
            Prefix = " x";
        }
    }
    /**
     * With a pause mode, this is the number of on/off pairs GetFlashPattern builds before the
     * pause.
     */
    public static class TFlashCount extends TRangedInt {
        TFlashCount() {
            Set(1,30,1, 5);
            Prefix = " x every";
        }
    }
    /**
     * Seconds of the last off gap in a pause mode. GetFlashPattern turns 5 into 5000 ms.
     */
    public static class TFlashPause extends TRangedInt {
        TFlashPause() {
            Set(1,30,1, 5);
            Prefix = " sec";
        }
    }
    /**
     * The predicates drive GetFlashPattern: IsSym makes the off time copy the on time, and
     * HasPause adds the counted group with a trailing pause.
     */
    public static class TFlashMode extends TEnumObj {
        public static int On=0, OnOffSym=1, OnOffAsym=2 ,
            OnOffSymPause=3, OnOffAsymPause=4;

        static TSSPairs Ps = new TSSPairs();
        static {
            Ps
                    .App(On, "Permanent On")
                    .App(OnOffSym, "Symmetrical")
                    .App(OnOffAsym, "Not symmetrical")
                    .App(OnOffSymPause, "Sym. with pause")
                    .App(OnOffAsymPause, "Not sym. with pause")
            ;
        }
        TFlashMode() {
            Ordinal = OnOffSym;
        }
        @Override
        TSSPairs GetPairs() { return Ps; }
        public boolean HasOn() {
            return Ordinal == OnOffSym || Ordinal == OnOffAsym || Ordinal == OnOffSymPause
                    || Ordinal == OnOffAsymPause;
        }
        public boolean HasOff() {
            return Ordinal == OnOffAsym || Ordinal == OnOffAsymPause;
        }
        public boolean HasOnOrOff() {
            return HasOn() || HasOff() ;
        }
        public boolean HasPause() {
            return Ordinal == OnOffSymPause || Ordinal == OnOffAsymPause;
        }
        public boolean IsSym() {
            return Ordinal == OnOffSym || Ordinal == OnOffSymPause;
        }
    }

    /**
     * Only consulted by GetSoundsOrder when both ring tone and speech are on.
     */
    public static class TSoundsOrder extends TEnumObj {
        static int Simultan=0, AlterSameDur=1, AlterCustDur=2;

        static TSSPairs Ps = new TSSPairs();
        static {
            Ps
                    .App(Simultan, "simulataneous")
                    .App(AlterSameDur, "alternating")
            ;
        }
        @Override
        TSSPairs GetPairs() { return Ps; }
        TSoundsOrder() {}
    }
    /**
     * Vector of alarm configs; CreateDefaultEle supplies a fresh default TAlarmCfg.
     */
    public static class TAlarmCfgs extends TObjVec<TAlarmCfg> {
        @Override
        TObj CreateDefaultEle() {
            return new TAlarmCfg();
        }
        /**
         * Resizes to the source count, then replaces every slot with a new TAlarmCfg built through
         * the copy constructor. Later edits to either list do not reach the other.
         */
        void Assign(TAlarmCfgs Src) {
            SetSize(Src.Count());
            for (int i = 0; i< Count(); i++) {
                set(i, new TAlarmCfg(Src.at(i)));
            }
        }
        /**
         * Sorts ascending by each entry's TimeP in seconds. StartIt calls this before GetTimes, so
         * MultiAlarmNr then refers to the sorted order.
         */
        void ToTimeSorted() {
            ToSorted(new TimeCompare());
        }
        public static class TimeCompare implements Comparator<TAlarmCfg> {
            @Override
            public int compare(TAlarmCfg Item1, TAlarmCfg Item2) {
                return Glob.Compare(Item1.TimeP.GetInSec(), Item2.TimeP.GetInSec());
            }
        }
        /**
         * Builds new TTime objects from each TimeP, in the current list order.
         */
        TTimes GetTimes() {
            TTimes Res = new TTimes();
            for (int i = 0; i< Count(); i++) {
                Res.App(new TTime(at(i).TimeP));
            }
            return Res;
        }

    }
    /**
     * Ordinal 0 means permanent, and 1 to 9 are counts. IsCount treats any nonzero ordinal in
     * Morse mode as counted.
     */
    public static class TOnOffCount extends TEnumObj {
        static TSSPairs Ps = new TSSPairs();
        static {
            Ps
                    .App(0, "perm.")
                    .App(1, "1 x")
                    .App(2, "2 x")
                    .App(3, "3 x")
                    .App(4, "4 x")
                    .App(5, "5 x")
                    .App(6, "6 x")
                    .App(7, "7 x")
                    .App(8, "8 x")
                    .App(9, "9 x")
            ;
        }
        @Override
        TSSPairs GetPairs() { return Ps; }
        TOnOffCount() { Ordinal = 0; DefaultOrdinal = 0;  }
        TOnOffCount(int InitWith) { Ordinal = InitWith; DefaultOrdinal = 0; }
    }

    /**
     * Ordinals are milliseconds, from 100 up to 10000, and the labels show them as seconds.
     */
    public static class TOnOffChoose extends TEnumObj {
        static TSSPairs Ps = new TSSPairs();
        static {
            Ps
                    .App(100, "0.1 sec")
                    .App(200, "0.2 sec")
                    .App(300, "0.3 sec")
                    .App(400, "0.4 sec")
                    .App(500, "0.5 sec")
                    .App(600, "0.6 sec")
                    .App(700, "0.7 sec")
                    .App(800, "0.8 sec")
                    .App(900, "0.9 sec")
                    .App(1000, "1 sec")
                    .App(1100, "1.1 sec")
                    .App(1200, "1.2 sec")
                    .App(1300, "1.3 sec")
                    .App(1400, "1.4 sec")
                    .App(1500, "1.5 sec")
                    .App(1600, "1.6 sec")
                    .App(1700, "1.7 sec")
                    .App(1800, "1.8 sec")
                    .App(1900, "1.9 sec")
                    .App(2000, "2 sec")
                    .App(2500, "2.5 sec")
                    .App(3000, "3 sec")
                    .App(4000, "4 sec")
                    .App(5000, "5 sec")
                    .App(6000, "6 sec")
                    .App(7000, "7 sec")
                    .App(8000, "8 sec")
                    .App(9000, "9 sec")
                    .App(10000, "10 sec")
            ;
        }
        @Override
        TSSPairs GetPairs() { return Ps; }
        TOnOffChoose(int InitWith) { Ordinal = InitWith; DefaultOrdinal = 2;  }
        TOnOffChoose() { Ordinal = 8; DefaultOrdinal = 8; }
    }

    /**
     * Morse takes its durations from the OnOffs list. The other modes map to fixed on/off values
     * in GetLongs.
     */
    public static class TOnOffMode extends TEnumObj {
        public final static int
                Morse = 0,  Permanent = 1, On1Off1 = 2,
                On05Off05 = 3, On02Off02 = 4, On01Off01 = 5;

        static TSSPairs Ps = new TSSPairs();
        static {
            Ps
                    .App(Morse, "Morse Code")
                    .App(Permanent, "Permant On")
                    .App(On1Off1, "Interval 1 sec")
                    .App(On05Off05, "Interval 0.5 sec")
                    .App(On02Off02, "Interval 0.2 sec")
                    .App(On01Off01, "Interval 0.1 sec")
            ;
        }
        @Override
        TSSPairs GetPairs() { return Ps; }
        TOnOffMode() { Ordinal = On1Off1; DefaultOrdinal = On1Off1;  }
    }


    /**
     * Vibration settings. On is checked by HasSignal and CfgOk, and Mode selects the pattern
     * GetLongs returns.
     */
    public static class TOnOffDurCfg extends TVarList {
        TBool On; //master switch
        TOnOffMode Mode;
        TOnOffCount OnOffCount; //only used with Morse mode

        TOnOffDurs OnOffs;
        TOnOffDurCfg() {
            Clear();
        }
        public void Clear() {
            On = new TBool(false);
            Mode = new TOnOffMode();
            OnOffs = new TOnOffDurs();
            OnOffCount = new TOnOffCount();
        }
        public void Assign(TOnOffDurCfg In) {
            On.Assign(In.On); Mode.Assign(In.Mode);
            OnOffs.Assign(In.OnOffs); OnOffCount.Assign(In.OnOffCount);
        }

        @Override
        public void FillVVs(TObjLinks VVs) {
            super.FillVVs(VVs);
            VVs
                    .App("On", On)
                    .App("Mode", Mode)
                    .App("OnOffCount", OnOffCount)
                    .App("OnOffs", OnOffs)
            ;
        }
        /**
         * Fails only when vibration is on, the mode is Morse and the list is empty. Any other
         * combination passes. For example, On set with mode On1Off1 and an empty list is fine.
         */
        boolean CfgOk() {
            return !On.x || (Mode.Ordinal != TOnOffMode.Morse) || (OnOffs.Count() > 0);
        }
        /**
         * Result is Res[0] start, then on and off ms. Permanent uses 1000 on and 1 off to stay lit.
         * Morse replaces the array with the list's own.
         */
        long[] GetLongs() {
            long[] Res = new long[3];
            // The start slot is set before the switch, so it holds for the fixed modes. For
            // example, On05Off05 yields {1, 500, 500}.
            Res[0] = 1;
            switch (Mode.Ordinal) {
                case TOnOffMode.Morse: Res = OnOffs.GetLongs(); break;
                case TOnOffMode.Permanent: Res[1] = 1000; Res[2] = 1; break;
                case TOnOffMode.On1Off1: Res[1] = 1000; Res[2] = 1000; break;
                case TOnOffMode.On05Off05: Res[1] = 500; Res[2] = 500; break;
                case TOnOffMode.On02Off02: Res[1] = 200; Res[2] = 200; break;
                case TOnOffMode.On01Off01: Res[1] = 100; Res[2] = 100; break;
            }
            return Res;
        }
        /**
         * True only in Morse mode with a nonzero count choice.
         */
        boolean IsCount() {
            return Mode.Ordinal == TOnOffMode.Morse && OnOffCount.Ordinal != 0;
        }
    }
    /**
     * Checks the trigger for the current kind first, then the vibration config that will actually
     * be used. It shows only the first problem found in an error dialog and returns false. The
     * "(i+1)" numbering in messages is 1-based.
     */
    public boolean CanStart(A_Base Base) {
        switch (TriggerCfg.Kind.Ordinal) {
            case TTimerKind.Countdown:
                if (TriggerCfg.TimeP.GetInSec() == 0) {
                    Base.OpenErrorDlg("Cannot start countdown-timer because time is 0.");
                    return false;
                }
                break;
            case TTimerKind.TimeWDs:
                if (TriggerCfg.Weekdays.GetOnCount() == 0) {
                    Base.OpenErrorDlg("Cannot start timer because no weekday is enabled!");
                    return false;
                }
                break;
            case TTimerKind.TimesWDs:
                if (AlarmCfgs.Count() == 0) {
                    Base.OpenErrorDlg("Cannot start the timer because no time is configurated!");
                    return false;
                }
                if (TriggerCfg.Weekdays.GetOnCount() == 0) {
                    Base.OpenErrorDlg("Cannot start the timer because no weekday is enabled!");
                    return false;
                }
                break;
            case TTimerKind.Countdowns:
                if (AlarmCfgs.Count() == 0) {
                    Base.OpenErrorDlg("Cannot start the timer because no count down is configurated!");
                    return false;
                }
                for (int i = 0; i< AlarmCfgs.Count(); i++) {
                    if (AlarmCfgs.at(i).TimeP.IsZero()) {
                        Base.OpenErrorDlg("Cannot start the timer because the "
                                +(i+1)+". count down time is zero!");
                        return false;
                    }
                }
                break;
            case TTimerKind.DateTime:
                // Joins the trigger date and time into one moment, which must not already be past.
                TDateTime DT = new TDateTime(TriggerCfg.DateP, TriggerCfg.TimeP);
                if (DT.IsOver()) {
                    Base.OpenErrorDlg("Cannot start the timer because its trigger" +
                            " time is in the past:\n\n    "+ DT.Format(DTFormat.WDTShort) +"\n");
                    return false;
                }
                break;
        }
        // For multi alarms every entry's VibroCfg is checked; otherwise only the single AlarmCfg
        // is.
        if (IsMultiAlarm()) {
            for (int i = 0; i< AlarmCfgs.Count(); i++) {
                if (!AlarmCfgs.at(i).VibroCfg.CfgOk()) {
                    Base.OpenErrorDlg("Cannot start the timer because Morse code for sub-timer "
                            +(i+1)+" is activate but no code is defined!");
                    return false;
                }
            }
        } else {
            if (!AlarmCfg.VibroCfg.CfgOk()) {
                Base.OpenErrorDlg("Cannot start the timer because Morse code is activate but no code is defined!");
                return false;
            }
        }

        return true;
    }

    /**
     * Resets the alarm counter, shift and snooze, stamps StartDT, then computes EndDT for the
     * kind. OrigEndDT is copied last, so later shifts are measured from the fresh end. For
     * example, a 90-second countdown gets EndDT equal to StartDT plus 90000 ms.
     */
    public void StartIt() {
        CurrAlarmNr.Clear();
        AddDiff.Clear();
        Snoozed.x = false;
        StartDT.ToNow();
        switch (TriggerCfg.Kind.Ordinal) {
            case TTimerKind.Countdown: {
                EndDT.Assign(StartDT);
                EndDT.ToAddMS(TriggerCfg.TimeP.GetInSec()* 1000);
            } break;
            case TTimerKind.TimeWDs:
                // The weekday kinds and DateTime replace the EndDT object instead of assigning
                // into it. OrigEndDT.Assign below copies the value, so the two stay separate.
                EndDT = TriggerCfg.Weekdays.GetNextSignal(TriggerCfg.TimeP);
                break;
            case TTimerKind.TimesWDs: {
                // Sorting must come before GetTimes so the times and MultiAlarmNr, which is passed
                // to GetNextDT, use the same order.
                AlarmCfgs.ToTimeSorted();
                TTimes Times = AlarmCfgs.GetTimes();
                EndDT = Times.GetNextDT(MultiAlarmNr);
            } break;
            case TTimerKind.Countdowns: {
                // Countdowns always restart with the first entry. get(0) needs a non-empty list,
                // which CanStart checks for this kind.
                MultiAlarmNr.x = 0;
                EndDT.Assign(StartDT);
                EndDT.ToAddMS(AlarmCfgs.get(0).TimeP.GetInSec()* 1000);
            }break;
            case TTimerKind.DateTime:
                EndDT = new TDateTime(TriggerCfg.DateP, TriggerCfg.TimeP);
                break;
        }
        OrigEndDT.Assign(EndDT);
        State.Ordinal = TimerState.Running;
        UpdateStat();
    }

    /**
     * If the timer is not Running, for example while ringing or stopped, the extension counts from
     * now; otherwise it extends the existing end. For example, 20 seconds after an alarm at
     * OrigEndDT, ToLater(180) puts EndDT 200 seconds past OrigEndDT, so AddDiff is 200. The state
     * returns to Running.
     */
    public void ToLater(int Sec) {
        if (State.Ordinal != TimerState.Running) EndDT.ToNow();
        EndDT.ToAddSec(Sec);
        long MSDiff = EndDT.InMS()-OrigEndDT.InMS();
        // The division by 1000.0 followed by the cast truncates toward zero, so -1500 ms becomes
        // -1 second.
        MSDiff =(long)(MSDiff/1000.0);
        AddDiff.Set((int) MSDiff);
        State.Ordinal= TimerState.Running;
        UpdateStat();
    }

    /**
     * Always moves the current EndDT back and leaves the state unchanged. For example, an end 10
     * minutes away with ToEarlier(120) leaves 8 minutes and lowers AddDiff by 120.
     */
    public void ToEarlier(int Sec) {
        EndDT.ToAddMS(-Sec*1000);
        long MSDiff = EndDT.InMS()-OrigEndDT.InMS();
        MSDiff =(long)(MSDiff/1000.0);
        AddDiff.Set((int) MSDiff);
        UpdateStat();
    }

    /**
     * Needs both a multi kind and MultiAlarmOn set.
     */
    boolean IsMultiAlarm() {
        return GetKind().IsMulti() && MultiAlarmOn.x;
    }
    /**
     * Falls back to the single AlarmCfg for a single kind, when multi alarms are off, or when Nr
     * is outside the list. For example, Nr 5 on a three-entry list gives AlarmCfg.
     */
    TAlarmCfg GetAlarmCfg(int Nr) {
        if (!GetKind().IsMulti()) return AlarmCfg;
        if (!MultiAlarmOn.x) return AlarmCfg;
        if (!AlarmCfgs.HasIndex(Nr)) return AlarmCfg;
        return AlarmCfgs.at(Nr);
    }
    TAlarmCfg GetAlarmCfg() {
        return GetAlarmCfg(MultiAlarmNr.x);
    }
    /**
     * Applies the device check to the single config and to every list entry.
     */
    void CorrectToHardware() {
        AlarmCfg.CorrectToHardware();
        for (int i = 0 ; i< AlarmCfgs.Count(); i++) {
            AlarmCfgs.at(i).CorrectToHardware();
        }
    }

    /**
     * Unlike GetAlarmCfg, this ignores MultiAlarmOn: a multi kind with a valid index always gets
     * the entry's time.
     */
    public TTime GetTimeDiff(int AlarmNr) {
        if (TriggerCfg.Kind.IsMulti() && AlarmCfgs.HasIndex(AlarmNr))
            return AlarmCfgs.at(AlarmNr).TimeP;
        return TriggerCfg.TimeP;
    }
    /**
     * Marks the timer Expired first, and that holds unless a branch below restarts it. The weekday
     * kinds restart through StartIt. A Countdowns timer with entries left moves to the next one;
     * for example, with three entries, MultiAlarmNr 0 becomes 1 and EndDT becomes now plus entry
     * 1's length. A Countdowns timer on its last entry stays Expired, as do Countdown and
     * DateTime.
     */
    void OnAlarmRepeatOver() {
        State.Ordinal = TimerState.Expired;
        if (GetKind().IsEndless()) {
            StartIt();
        } else {
            if (GetKindO() == TTimerKind.Countdowns) {
                if (MultiAlarmNr.x < AlarmCfgs.Count()-1) {
                    AddDiff.Clear();
                    MultiAlarmNr.x++;
                    StartDT.ToNow();
                    EndDT.ToNow();
                    EndDT.ToAddMS(AlarmCfgs.get(MultiAlarmNr.x).TimeP.GetInSec()*1000);
                    OrigEndDT.Assign(EndDT);
                    State.Ordinal = TimerState.Running;
                }
            }
        }
    }
    /**
     * Milliseconds until EndDT, or until NextAlarmDT in the waiting states. This is negative once
     * that moment has passed. Any other state returns TimerMan.MaxFutureMS.
     */
    public long GetNextSignalDur() {
        Date Now = new Date();
        long Res;
        switch (State.Ordinal) {
            case TimerState.Running: case TimerState.Over:
                                Res = EndDT.InMS()-Now.getTime();
                                break;
            case TimerState.WaitNextAlarm: case TimerState.NextAlarmOver:
                Res = NextAlarmDT.InMS() - Now.getTime(); break;
            default:
                Res = TimerMan.MaxFutureMS; break;
        }
        return Res;
    }

    /**
     * Single-shot kinds stop. The weekday kinds reschedule through StartIt. Countdowns stop after
     * the last entry and otherwise go on to the next one.
     */
    public void ConfirmAlarm() {
        switch (GetKindO()) {
            case TTimerKind.Countdown: Stop(); break;
            case TTimerKind.TimeWDs: StartIt(); break;
            case TTimerKind.TimesWDs: StartIt(); break;
            case TTimerKind.Countdowns: {
                if (MultiAlarmNr.x >= AlarmCfgs.Count()-1) {
                    Stop();
                } else {
                    OnAlarmRepeatOver();
                }
            } break;
            case TTimerKind.DateTime: Stop(); break;
        }
    }
    /**
     * First turns a finished firing state into its "over" form. It then either schedules a repeat
     * at now plus RepeatDur minutes in WaitNextAlarm, or ends through OnAlarmRepeatOver. With
     * RepeatsCount 3, CurrAlarmNr goes 1, 2, 3, 4 over the repeats, and at 4 the series ends,
     * which is 4 signals in total.
     */
    void OnAlarmOver() {
        if (State.Ordinal == TimerState.Alarm) State.Ordinal = TimerState.AlarmOver;
        if (State.Ordinal == TimerState.NextAlarm) State.Ordinal = TimerState.NextAlarmOver;

        // The local copy picks the config for the current multi entry, shadowing the field of the
        // same name.
        TAlarmCfg AlarmCfg = GetAlarmCfg();

        switch (State.Ordinal) {
        case TimerState.Over: case TimerState.Alarm:
                case TimerState.AlarmOver:
            {
                if (!AlarmCfg.RepeatOn.x) {
                    OnAlarmRepeatOver();
                } else {
                        Calendar cal = Calendar.getInstance();
                        SignalEndTime = cal.getTime();
                        NextAlarmDT.ToNow();
                        NextAlarmDT.ToAddSec(AlarmCfg.RepeatDur.x *60);
                        State.Ordinal= TimerState.WaitNextAlarm;
                        // Set to 1 here; the NextAlarm branch increments it for every later
                        // repeat.
                        CurrAlarmNr.x = 1;

                }
            } break;
            case TimerState.NextAlarm:
            case TimerState.NextAlarmOver: {
                if (!AlarmCfg.RepeatOn.x) State.Ordinal = TimerState.Expired;
                else {
                    CurrAlarmNr.Inc();
                    // The count check comes after the increment, so exactly RepeatsCount repeats
                    // are scheduled before the series ends.
                    if (CurrAlarmNr.x > AlarmCfg.RepeatsCount.x) {
                        OnAlarmRepeatOver();
                    } else {
                        Calendar cal = Calendar.getInstance();
                        SignalEndTime = cal.getTime();
                        NextAlarmDT.ToNow();
                        NextAlarmDT.ToAddSec(AlarmCfg.RepeatDur.x *60);
                        State.Ordinal= TimerState.WaitNextAlarm;
                    }

                }
            } break;

        }
    }
    /**
     * A running timer saves its remaining time. An alarm-phase timer saves the time elapsed since
     * StartDT. A timer already in AlarmStop keeps its StopDT and StopTime, so calling Stop twice
     * does not overwrite them.
     */
    public void Stop() {
        if (State.Ordinal == TimerState.Running) {
            StopDT.ToNow();
            State.Ordinal = TimerState.AlarmStop;
            StopTime.Assign(RestTime);
        } else {
            if (State.Ordinal != TimerState.AlarmStop) {
                StopDT.ToNow();
                TDateTime Now = new TDateTime(); Now.ToNow();
                StopTime.SetInMS(Now.InMS()-StartDT.InMS());
            }
            State.Ordinal = TimerState.AlarmStop;
        }
    }

    /**
     * Whole seconds between EndDT and StartDT, with the fraction truncated by the cast.
     */
    public int GetTotalDiff() {
        double InSec = EndDT.DiffTo(StartDT)/1000.0;
        return (int) InSec;
    }
    /**
     * Allowed while running, and for any kind other than DateTime whatever the state.
     */
    public boolean CanLater() {
        return State.IsRunning() || GetKindO() != TTimerKind.DateTime;
    }
    /**
     * While running, at least 60 seconds must remain; for example, 45 seconds left gives false.
     * Otherwise the rule is the same as CanLater.
     */
    public boolean CanEarlier() {
        if (State.IsRunning()) {
            return RestTime.GetInSec() >= 60;
        }
        return GetKindO() != TTimerKind.DateTime;
    }

    public int GetKindO() { return TriggerCfg.Kind.Ordinal; }
    public TTimerKind GetKind() { return TriggerCfg.Kind; }

    /**
     * For example, name "Tea" with RunNameNr 2 gives "Tea (2)".
     */
    String GetRunName() {
        return (RunNameNr.x == 0) ? Name.GetStr() : Name.x+" "+ "("+RunNameNr.x+")" ;
    }
    /**
     * Builds a one-line trigger summary for the kind. With AddRest set, it appends the current
     * multi entry, when there is more than one entry and the index is valid, and the AddDiff shift
     * when it is nonzero. An unknown kind returns "" before any shift is added.
     */
    String GetTriggerCfgInfo(boolean AddRest) {
        TString ResVar = new TString();
        switch (TriggerCfg.Kind.Ordinal) {
            case TTimerKind.Countdown: {
                ResVar.App(TriggerCfg.TimeP.GetShortStr(false, false));
            }
            break;
            case TTimerKind.TimeWDs: {
                ResVar.App(TriggerCfg.Weekdays.GetOnInfoSC(true)+": "
                        + TriggerCfg.TimeP.GetTimeStr());
            }
            break;
            case TTimerKind.TimesWDs: {
                ResVar.App(TriggerCfg.Weekdays.GetOnInfoSC(true));
                for (int i = 0; i< AlarmCfgs.Count(); i++) {
                    ResVar.App(" "+AlarmCfgs.at(i).TimeP.GetTimeStr());
                }
                if (AddRest && (AlarmCfgs.Count()>1) &&
                        AlarmCfgs.HasIndex(MultiAlarmNr.x) ) {
                    // The entry is shown 1-based, so MultiAlarmNr 0 prints "(1)".
                    ResVar.App(": ("+ (MultiAlarmNr.x +1) +") "
                            +AlarmCfgs.at(MultiAlarmNr.x).TimeP.GetTimeStr());
                }
            }
            break;
            case TTimerKind.Countdowns: {
                for (int i = 0; i< AlarmCfgs.Count(); i++) {
                    if (i!=0) ResVar.App(" ");
                    ResVar.App(AlarmCfgs.at(i).TimeP.GetShortStr());
                }
                if (AddRest && (AlarmCfgs.Count()>1) &&
                        AlarmCfgs.HasIndex(MultiAlarmNr.x) ) {
                    ResVar.App(": ("+ (MultiAlarmNr.x +1) +") "
                            +AlarmCfgs.at(MultiAlarmNr.x).TimeP.GetShortStr());
                }
            }
            break;
            case TTimerKind.DateTime: {
                TDateTime DT = new TDateTime(TriggerCfg.DateP, TriggerCfg.TimeP);
                ResVar.App(DT.Format(DTFormat.WDTShort));
            } break;
            default: return "";
        }

        if (AddRest && !AddDiff.IsZero()) {
            ResVar.App(" "+ AddDiff.GetShortStr(false, true));
        }
        return ResVar.GetStr();
    }

    /**
     * Elapsed time for the countdown kinds and end time for the time kinds. The multi kinds get a
     * 1-based entry number, which TimesWDs adds only when the list is non-empty.
     */
    String GetExpiredTimeStr() {
        String Res = "BUG:Undefined Kind";
        switch (TriggerCfg.Kind.Ordinal) {
            case TTimerKind.Countdown: Res = ExpiredTime.GetShortStr(); break;
            case TTimerKind.DateTime: Res = EndDT.Format(DTFormat.WsDTShort); break;

            case TTimerKind.TimeWDs: Res = EndDT.GetTimeWithDayStr0Sec(); break;
            case TTimerKind.Countdowns: {

                TString ResVar = new TString();
                ResVar.App(ExpiredTime.GetShortStr());
                ResVar.App(" ("+ (MultiAlarmNr.x+1) +")" );
                Res = ResVar.GetStr();
            } break;
            case TTimerKind.TimesWDs: {
                TString ResVar = new TString();
                ResVar.App(EndDT.GetTimeWithDayStr0Sec());
                if (AlarmCfgs.Count() > 0) {
                    ResVar.App(" ("+ (MultiAlarmNr.x+1) +")" );
                }
                Res = ResVar.GetStr();
            } break;
        }
        return Res;
    }
    /**
     * While active, it shows RestTime with a sign flag taken from Neg, for past-due timers.
     * Otherwise it shows the StopTime frozen by Stop.
     */
    String GetRestTimeStr() {
        return State.IsActive() ? (
                RestTime.Neg ? RestTime.GetShortStr(true, true) :
                    RestTime.GetShortStr(true, false)
        ) : StopTime.GetShortStr(false, true);
    }
    /**
     * For multi kinds with multi alarms on, a one-entry list reports that entry, and two or more
     * entries give a fixed summary text.
     */
    String GetSignalInfo() {
        if (!TriggerCfg.Kind.IsMulti()) return AlarmCfg.GetSignalInfo();
        if (!MultiAlarmOn.x) return AlarmCfg.GetSignalInfo();
        if (AlarmCfgs.Count() == 0) return AlarmCfg.GetSignalInfo();
        if (AlarmCfgs.Count() == 1) return AlarmCfgs.at(0).GetSignalInfo();
        return "Multiple different alarms signals";
    }
    /**
     * Shown only for the countdown kinds, and only while Running.
     */
    boolean ProgBarVisible() {
        return !TriggerCfg.Kind.IsTime() && (State.Ordinal == TimerState.Running);
    }
    boolean StateInGUIVisible() {
        return State.IsOver();
    }
    /**
     * The counter appears only when repeats are on, as signal number over total, both 1-based. For
     * example, after the first signal with RepeatsCount 3, WaitNextAlarm reads " 2/4".
     */
    public String GetStateStr() {
        String Res = "? ? ?";
        TString CounterStr = new TString();
        TAlarmCfg AlarmCfg = GetAlarmCfg();
        if (AlarmCfg.RepeatOn.x) {
            CounterStr.App(" ").App(CurrAlarmNr.x +1).App("/").App(AlarmCfg.RepeatsCount.x +1);
        }
        switch (State.Ordinal) {
            case TimerState.Off: Res = "Off"; break;
            case TimerState.Running: Res = "Running"; break;
            case TimerState.RunPause: Res = "Paused"; break;
            case TimerState.Over: Res = "Over"; break;
            case TimerState.Alarm: Res = "Alarm"+CounterStr.GetStr(); break;
            case TimerState.AlarmOver: Res = "Alarm over"; break;
            case TimerState.WaitNextAlarm: Res = "Waiting on next alarm"
                    +CounterStr.GetStr(); break;
            case TimerState.NextAlarmOver: Res = "Alarm over"+CounterStr.GetStr(); break;
            case TimerState.NextAlarm: Res = "Firing alarm"+CounterStr.GetStr(); break;
            case TimerState.Expired: Res = "Alarm expired"; break;
            case TimerState.AlarmStop: Res = "Stopped"; break;
        }
        return Res;
    }

    /**
     * IsTime marks the kinds whose end is a clock time. IsEndless marks the kinds that restart
     * after their alarm. IsMulti marks the kinds that use AlarmCfgs.
     */
    public static class TTimerKind extends TEnumObj {
        public static final int Countdown = 0, TimeWDs = 1,
                TimesWDs = 2, Countdowns = 3, DateTime = 4;
        static TSSPairs Ps = new TSSPairs();
        static {
            Ps
                    .App(Countdown, "Countdown")
                    .App(TimeWDs, "Time & Weekday")
                    .App(TimesWDs, "Time(s) & Weekday")
                    .App(Countdowns, "Countdown(s)")
                    .App(DateTime, "Date & Time")
            ;

        }
        TTimerKind() {
            Ordinal = Countdown; DefaultOrdinal = Countdown;
        }
        @Override
        TSSPairs GetPairs() { return Ps;  }
        boolean IsTime() {
            switch (Ordinal) {
                case TimeWDs: case TimesWDs: case DateTime:  return true;
                default: return false;
            }
        }
        boolean IsEndless() {
            switch (Ordinal) {
                case TimeWDs: case TimesWDs: return true;
                default: return false;
            }
        }
        boolean IsMulti() {
            switch (Ordinal) {
                case TimesWDs: case Countdowns: return true;
                default: return false;
            }
        }

        @Override
        int GetImageID(int Ordinal) {
            return TimerMan.GetKindImageID(Ordinal);
        }
    }

    /**
     * TimeP is a duration for Countdown and a time of day for the clock kinds. Weekdays and DateP
     * are read only by the kinds that need them.
     */
    public static class TTriggerCfg extends TVarList {
        public TTimerKind Kind;

        public TTime TimeP;
        public TWeekdaySet Weekdays;
        public TDate DateP;

        TTriggerCfg() {
            Clear();
        }
        @Override
        public void Clear() {
            TimeP = new TTime();
            Kind = new TTimerKind();

            Weekdays = new TWeekdaySet();
            DateP = new TDate();
        }
        public void Assign(TTriggerCfg In) {
            Kind.Assign(In.Kind);
            TimeP.Assign(In.TimeP);
            Weekdays.Assign(In.Weekdays);
            DateP.Assign(In.DateP);
        }
        @Override
        public void FillVVs(TObjLinks VVs) {
            super.FillVVs(VVs);
            VVs
                    .App("Kind", Kind)
                    .App("Duration", TimeP)
                    .App("Weekdays", Weekdays)
                    .App("Date", DateP)
            ;
        }
    }
    /**
     * Speaks the configured text when it is non-empty, and otherwise the run name with its "(n)"
     * suffix.
     */
    public String GetSpeakText() {
        TAlarmCfg Alarm = GetAlarmCfg();
        if (Alarm.SpeakText.Count() > 0) return Alarm.SpeakText.GetStr();
        return GetRunName();
    }
/**
 * One alarm signal setup. It holds duration, repeats, ring tone, speech, vibration and flash
 * settings, plus the entry's TimeP for multi kinds and the default "later" step.
 */
public static class TAlarmCfg extends TVarList {
    public TDate DateP;
    public TAlarmDur AlarmDur;

    public TBool RepeatOn;
    public TSignalRepeats RepeatsCount;
    public TSignalRepeatDur RepeatDur;

    public TBool RingToneOn;
    public TString RingTone;
    public TInt RingToneDur;

    public TBool SpeakOn;
    public TString SpeakText; //if empty, the run name is spoken
    public TOnOffDurCfg VibroCfg;
    public TBool FlashOn;
    public TFlashMode FlashMode;
    public TFlashDur FlashOnDur;
    public TFlashDur FlashOffDur;
    public TFlashCount FlashCount;
    public TFlashPause FlashPause;
    public TInt VibroDur;
    public TSoundVol Volume;
    public TSoundsOrder SoundsOrder;

    public TTime TimeP;

    public TBool LaterOn;
    public TDefaultLater DefaultLater;

    TAlarmCfg() {
        Clear();
    }
    /**
     * Clear must come first so that Assign has objects to copy into.
     */
    TAlarmCfg(TAlarmCfg InTask)  {
        Clear();
        Assign(InTask);
    }
    public void Clear() {
        AlarmDur = new TAlarmDur();
        RepeatOn = new TBool(false);
        RepeatsCount = new TSignalRepeats(); RepeatsCount.x = 3;
        RepeatDur = new TSignalRepeatDur();
        RingToneOn = new TBool(true);
        RingTone = new TString();
        RingToneDur = new TInt(10);
        SpeakOn = new TBool(false);
        SpeakText = new TString();
        SoundsOrder =new TSoundsOrder();
        // The default is alternating, but GetSoundsOrder applies it only when both ring tone and
        // speech are on.
        SoundsOrder.Ordinal = TSoundsOrder.AlterSameDur;
        Volume = new TSoundVol();
        VibroDur = new TInt(10);
        FlashOn = new TBool(false);
        FlashMode = new TFlashMode();
        FlashOnDur = new TFlashDur();
        FlashOffDur = new TFlashDur();
        FlashCount = new TFlashCount();
        FlashPause = new TFlashPause();
        TimeP = new TTime();
        LaterOn = new TBool(false);
        DefaultLater = new TDefaultLater();
        VibroCfg = new TOnOffDurCfg();
    }
    void Assign(TAlarmCfg InAlarm) {
        AlarmDur.Assign(InAlarm.AlarmDur);
        RepeatOn.Assign(InAlarm.RepeatOn);
        RepeatsCount.Assign(InAlarm.RepeatsCount);
        RepeatDur.Assign(InAlarm.RepeatDur);
        RingToneOn.Assign(InAlarm.RingToneOn);
        RingTone.Assign(InAlarm.RingTone);
        RingToneDur.Assign(InAlarm.RingToneDur);
        SpeakOn.Assign(InAlarm.SpeakOn);
        SpeakText.Assign(InAlarm.SpeakText);
        SoundsOrder.Assign(InAlarm.SoundsOrder);
        Volume.Assign(InAlarm.Volume);
        VibroDur.Assign(InAlarm.VibroDur);
        FlashOn.Assign(InAlarm.FlashOn);
        FlashMode.Assign(InAlarm.FlashMode);
        FlashOnDur.Assign(InAlarm.FlashOnDur);
        FlashOffDur.Assign(InAlarm.FlashOffDur);
        FlashCount.Assign(InAlarm.FlashCount);
        FlashPause.Assign(InAlarm.FlashPause);
        TimeP.Assign(InAlarm.TimeP);
        LaterOn.Assign(InAlarm.LaterOn); DefaultLater.Assign(InAlarm.DefaultLater);
        VibroCfg.Assign(InAlarm.VibroCfg);
    }
    @Override
    public void FillVVs(TObjLinks VVs) {
        super.FillVVs(VVs);
        VVs
                .App("Time", TimeP)
                .App("Duration", AlarmDur)
                .App("RepeatOn", RepeatOn)
                .App("SignalRepeats", RepeatsCount)
                .App("SignalRepeatDur", RepeatDur)
                .App("RingToneOn", RingToneOn)
                .App("RingTone", RingTone)
                .App("RingToneDur", RingToneDur)
                .App("SpeakOn", SpeakOn)
                .App("SpeakText", SpeakText)
                .App("SoundsOrder", SoundsOrder)
                .App("Volume", Volume)
                .App("VibroDur", VibroDur)
                .App("FlashOn", FlashOn)
                .App("FlashMode", FlashMode)
                .App("FlashOnDur", FlashOnDur)
                .App("FlashOffDur", FlashOffDur)
                .App("FlashCount", FlashCount)
                .App("FlashPause", FlashPause)
                .App("LaterOn", LaterOn)
                .App("DefaultLater", DefaultLater)
                .App("VibroCfg", VibroCfg)
        ;
    }

    /**
     * With at most one sound source enabled there is nothing to alternate, so Simultan is
     * returned.
     */
    public int GetSoundsOrder() {
        if (RingToneOn.x && SpeakOn.x) {
            return SoundsOrder.Ordinal;
        }
        return TSoundsOrder.Simultan;
    }
    /**
     * Permanent mode yields one pair: AlarmDur seconds on and 1 ms off. Other modes repeat an
     * on/off pair, and pause modes give the last pair the pause as its off time. For example, an
     * asymmetric pause mode with 0.2 s on, 0.5 s off, count 3 and pause 4 gives (200,500),
     * (200,500), (200,4000).
     */
    public TOnOffDurs GetFlashPattern() {
        TOnOffDurs Res = new TOnOffDurs();
        if (FlashMode.Ordinal == TFlashMode.On) {
            Res.App(AlarmDur.x *1000, 1);
        } else {
            int OnMS = (int) (FlashOnDur.GetFloat()*1000);
            int OffMS = OnMS;
            if (!FlashMode.IsSym()) { OffMS = (int) (FlashOffDur.GetFloat()*1000); }
            int Repeat = 1;
            boolean HasPause = FlashMode.HasPause();
            if (HasPause) Repeat = FlashCount.x;
            for (int i = 0; i< Repeat; i++) {
                // Only the last pair of the group gets the pause; earlier pairs keep the normal
                // off time.
                if (HasPause && (i == Repeat-1)) OffMS = FlashPause.x*1000;
                Res.App(OnMS, OffMS);
            }
        }
        return Res;
    }

    /**
     * True when at least one of ring, speech, vibration or flash is on.
     */
    public boolean HasSignal() {
        return RingToneOn.x || SpeakOn.x || VibroCfg.On.x ||  FlashOn.x;
    }
    /**
     * An empty string means the config is valid; any other text is the message to show.
     */
    String CfgOk() {
        if (!VibroCfg.CfgOk()) return "Morse Code is empty!";
        return "";
    }
    public boolean CfgOk(A_Base Base) {
        String Res = CfgOk();
        if (Res.length() > 0) {
            Base.OpenErrorDlg(Res);
            return false;
        }
        return true;
    }
    public boolean HasSignal(A_Base Base) {
        if (!HasSignal()) {
            Base.OpenErrorDlg("No signal configurated!"); return false;
        }
        return true;
    }
    /**
     * Counts the first signal plus the repeats: 3 repeats gives 4, and repeats off gives 1.
     */
    int GetRepeatsCount() {
        return RepeatOn.x ? RepeatsCount.x+1 : 1;
    }
    /**
     * With repeats on, 3 repeats, 5 minutes apart and a 30-second duration, the text starts "4x
     * every 5min " and ends " for 30sec".
     */
    String GetSignalInfo() {
        TString Res = new TString();
        TString Alarms = new TString();
        if (!HasSignal()) return "No alarm signal configurated";

        Res.App(GetRepeatsCount()+"x ");
        if (RepeatOn.x) Res.App("every "+RepeatDur.x+"min ");
        if (RingToneOn.x) Alarms.App2("+", "Ring");
        if (SpeakOn.x) Alarms.App2("+", "Speak");
        if (VibroCfg.On.x) Alarms.App2("+", "Vibrate");
        if (FlashOn.x) Alarms.App2("+", "Flash");
        Res.App(Alarms.GetStr());
        Res.App(" for "+AlarmDur.x+"sec");
        return Res.GetStr();
    }
    /**
     * Without text-to-speech, speech is switched off and the ring tone forced on, so the alarm
     * still makes a sound.
     */
    void CorrectToHardware() {
        if (!Hardware.HasTextToSpeech && SpeakOn.x) {
            SpeakOn.x = false; RingToneOn.x = true;
        }
    }
}

    /**
     * Earliest end first.
     */
    public static class EndDTCompare implements Comparator<TimerCfg> {
        @Override
        public int compare(TimerCfg Item1, TimerCfg Item2) {
            return Long.compare(Item1.EndDT.InMS(), Item2.EndDT.InMS());
        }
    }
    /**
     * Running timers come first. Two timers with the same running status compare equal, so their
     * order is left to the sort used.
     */
    public static class StartScreenCompare implements Comparator<TimerCfg> {
        @Override
        public int compare(TimerCfg Item1, TimerCfg Item2) {
            if (Item1.State.IsRunning() && !Item2.State.IsRunning()) return -1;
            if (!Item1.State.IsRunning() && Item2.State.IsRunning()) return 1;
            return 0;
        }
    }
    /**
     * Active timers come before inactive ones. Active timers are ordered by earliest EndDT, and
     * inactive ones by latest StartDT.
     */
    public static class EndDTCompareNotConfirmed implements Comparator<TimerCfg> {
        @Override
        public int compare(TimerCfg Item1, TimerCfg Item2) {
            boolean Awake1 = Item1.State.IsActive(),
            Awake2 = Item2.State.IsActive();
            if (Awake1 != Awake2) {
                return (Awake1 && !Awake2) ? -1 : 1;
            } else {
                if (Awake1) {
                    return Long.compare(Item1.EndDT.InMS(), Item2.EndDT.InMS());
                } else {
                    return Long.compare(Item2.StartDT.InMS(), Item1.StartDT.InMS());
                }
            }

        }
    }
    public static class StartDTCompare implements Comparator<TimerCfg> {
        @Override
        public int compare(TimerCfg Item1, TimerCfg Item2) {
            // Newest start first.
            return Long.compare(Item2.StartDT.InMS(), Item1.StartDT.InMS());
        }
    }
    /**
     * Most recent alarm first, by the reversed operand order.
     */
    public static class LastSignalDTCompare implements Comparator<TimerCfg> {
        @Override
        public int compare(TimerCfg Item1, TimerCfg Item2) {
            return Long.compare(Item2.LastAlarmDT.InMS(), Item1.LastAlarmDT.InMS());
        }
    }
    /**
     * Case-insensitive name order.
     */
    public static class NameCompare implements Comparator<TimerCfg> {
        @Override
        public int compare(TimerCfg Item1, TimerCfg Item2) {
            return Item1.Name.GetStr().compareToIgnoreCase(Item2.Name.GetStr());
        }
    }
    /**
     * Ordinals are seconds, the unit of ToLater's argument: 60 to 900 in one-minute steps, then
     * 1200 up to 10800. The labels show them as minutes and hours.
     */
    public static class TMakeLonger extends TEnumObj {
        static TSSPairs Ps = new TSSPairs();
        public TMakeLonger() {  }
        @Override
        TSSPairs GetPairs() { return Ps; }

        static {
            Ps
                    .App(60, "1 Minute");
            for (int i = 2; i<=15; i++) Ps.App(i*60, i+" Minutes");
            Ps .App(1200, "20 Minutes")
                .App(1800, "30 Minutes")
                .App(2700, "45 Minutes")
                .App(3600, "60 Minutes")
                .App(5400, "1 Hour 30 Minutes")
                .App(7200, "2 Hours")
                .App(10800, "3 Hours")
            ;
        }
    }
public static class TActivesSorting extends TEnumObj {
    public static final int ByStartDT = 0, ByEndDTNotConfirmed = 1;
    static TSSPairs Ps = new TSSPairs();
    static {
        Ps .App(ByStartDT, "Start Time")
            .App(ByEndDTNotConfirmed, "Next Alarm");
    }
    TActivesSorting() { Ordinal = ByStartDT; DefaultOrdinal = ByStartDT;}
    @Override
    TSSPairs GetPairs() { return Ps; }

    /**
     * The default label sits on the ByEndDTNotConfirmed case, so any unknown ordinal also sorts by
     * next alarm.
     */
    public Comparator<TimerCfg> GetSorting() {
        Comparator<TimerCfg>  Res;
        switch (Ordinal) {
            default:
            case ByEndDTNotConfirmed: Res = new TimerCfg.EndDTCompareNotConfirmed(); break;
            case ByStartDT: Res = new TimerCfg.StartDTCompare(); break;
        }
        return Res;
    }

}
/**
 * End time with day, followed by the run name.
 */
public String GetNotiStr() {
    TString ResVar = new TString();
    ResVar.App(EndDT.GetTimeWithDayStr0Sec()+" "+GetRunName());
    return ResVar.GetStr();
}
    /**
     * The image ID is looked up from the kind ordinal, then turned into a Drawable.
     */
    Drawable GetKindImage() {
        return TimerMan.GetKindImage(TimerMan.GetKindImageID(TriggerCfg.Kind.Ordinal));
    }
    public String GetQuickStartStr() {
        switch (TriggerCfg.Kind.Ordinal) {
            case TTimerKind.Countdown: return TriggerCfg.TimeP.GetShortStr();
            case TTimerKind.TimeWDs: return TriggerCfg.TimeP.GetTimeStr();
            // A single entry shows its time; any other count shows "n times".
            case TTimerKind.TimesWDs: return (AlarmCfgs.Count() == 1) ?
                    AlarmCfgs.First().TimeP.GetTimeStr() : AlarmCfgs.Count()+" times";
            case TTimerKind.Countdowns: return AlarmCfgs.Count()+" x";
        }
        return "BUG: illegal";
    }
    /**
     * Configured trigger time plus the signed AddDiff shift when it is nonzero.
     */
    public String GetEffDurStr() {
        TString Res = new TString();
        Res.App(TriggerCfg.TimeP.GetShortStr());
        if (!AddDiff.IsZero()) Res.App(" "+ AddDiff.GetShortStr(false, true));
        return Res.GetStr();
    }

    /**
     * TimerMan supplies the base directory and both extensions; IsTpl picks which identifier and
     * extension are used.
     */
    public String GetFN() {
        String RelFN = TimerMan.gI().BaseDir;
        String Res;
        if (IsTpl) Res = RelFN +"/"+ ID.GetStr()+ TimerMan.gI().TplExt;
        else Res = RelFN +"/"+ ActiveID.GetStr()+ TimerMan.gI().ActiveExt;
        return Res;
    }
    /**
     * Writes to the path from GetFN and returns SaveToFile's result.
     */
    public boolean SaveToIDFile() {
        return SaveToFile(GetFN());
    }
    public void ReadFromFile(String FN) throws IOException {
        LoadFromFile(GetFN());
    }
    public void DeleteFile() {
        File File1 = new File(GetFN());
        File1.delete();
    }
}
