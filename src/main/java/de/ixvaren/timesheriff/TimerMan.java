/*
 * Keeps the single shared set of timer templates and active timers, loading each set from files in
 * BaseDir by file-name suffix and writing every changed timer back with SaveToIDFile. Nearly every
 * operation that starts, stops, moves, confirms or removes an active timer ends in
 * UpdateNextSignal. UpdateNextSignal picks the running timer due soonest, refreshes the
 * notification, and then either posts to SignalHandler at once or registers an alarm with
 * TimerAlarmReceiver. ProcessSignal then plays that timer's signal through SP, and
 * AlarmFinishHandler or ProcessAlarmBreak ends it. Init must run before any method that touches
 * SP, since SP stays null until then.
 */
package de.ixvaren.timesheriff;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Comparator;
import java.util.Timer;

public class TimerMan {

    /**
     * Created on the first gI call and returned unchanged by every later call.
     */
    private static TimerMan Instance;

    /**
     * Upper bound for GetNextSignal: a running timer is only chosen when its duration is strictly
     * below this, so one due 2,000,000,000 ms (about 23.1 days) or more ahead is never scheduled.
     */
    public static long MaxFutureMS = 2000000000;

    public static A_Timer_Signals SignalAct = null;
    /**
     * Timer whose signal is playing now; set in ProcessSignal, cleared in ProcessAlarmBreak and
     * AlarmFinishHandler, and compared by reference in StartActive, RemoveActive and ToLater to
     * decide whether SP must be stopped.
     */
    static TimerCfg CurrAlarmTimer = null;

    A_OneSignal OneSignalActivity;

    /**
     * Player for live signals; its JobFinishHandler is pointed at AlarmFinishHandler each time
     * ProcessSignal runs.
     */
    Threading.SignalPlayer SP;
    Threading.SignalPlayer TestSP;

    /**
     * Suffixes that separate template files from active-timer files in BaseDir; LoadTpls and
     * LoadActives filter their directory listings by them.
     */
    String TplExt = ".TimerTpl.txt";
    String ActiveExt = ".TimerActive.txt";

    /**
     * Edit modes handed to the editor as the EditMode extra by OpenTimerEdit; Ps maps each ordinal
     * to the label shown for it.
     */
    public static class TTimerEditMode extends Vectors.TEnumObj {
        public static final int New = 0;
        public static final int Tpl = 1;
        public static final int TplClone = 2;
        public static final int Active = 3;
        public static final int ActiveSignal = 4;
        public static final int ActiveClone = 5;

        static Vectors.TSSPairs Ps = new Vectors.TSSPairs();

        static {
            Ps.App(New,"New")
              .App(Tpl,"Template")
              .App(TplClone,"Cloned Template")
              .App(Active,"Change Active")
              .App(ActiveSignal,"Change Signal")
              .App(ActiveClone,"Cloned Active");
        }

        /**
         * True only in ActiveSignal mode; every other mode returns false.
         */
        boolean FixedTime () {
            return Ordinal == ActiveSignal;
        }

        @Override
        Vectors.TSSPairs GetPairs() { return Ps; }

        TTimerEditMode() { Ordinal = New; DefaultOrdinal = New; }

    }

    /**
     * List of timers with lookups by ID, Name and ActiveID and builders for filtered or sorted
     * views.
     */
    public static class TimerCfgs extends Vectors.TVector<TimerCfg> {

        TimerCfgs() { super(); }

        /**
         * Linear scan that returns the lowest matching index, so with duplicate IDs the first one
         * wins, and -1 when nothing matches; Equals is called on the argument, so it must not be
         * null.
         */
        int FindPosByID (Types.TString Id) {
            int res = -1;
            for (int i = 0; i < this.size(); i++) {
                if (Id.Equals(elementAt(i).ID )) {
                    res = i;
                    break;
                }
            }
            return res;
        }

        int FindPosByName (Types.TString Name) {
            int res = -1;
            for (int i = 0; i < this.size(); i++) {
                if (Name.Equals(elementAt(i).Name)) {
                    res = i;
                    break;
                }
            }
            return res;
        }

        /**
         * Matches on ActiveID, which AppActive assigns to each started copy, rather than on the
         * template ID that copies share.
         */
        int FindPosByActiveID (Types.TString ID) {
            int res = -1;
            for (int i = 0; i < this.size(); i++) {
                if (ID.Equals(elementAt(i).ActiveID)) {
                    res = i;
                    break;
                }
            }
            return res;
        }

        /**
         * Returns null instead of -1 when no entry has the ActiveID.
         */
        TimerCfg GetByActiveID (Types.TString ID) {
            TimerCfg res = null;
            int p = FindPosByActiveID(ID);
            if (-1 != p)
                res = at(p);
            return res;
        }


        public void UpdateStat () {
            for (int i=0; i < this.size(); i++)
                elementAt(i).UpdateStat();
        }

        /**
         * Refreshes every entry first so GetNextSignalDur works on current values, then keeps the
         * running timer with the smallest duration; the strict comparison keeps the earlier index
         * on ties, e.g. durations 5000, 3000, 3000 pick index 1. Returns null if nothing is
         * running or every duration reaches MaxFutureMS.
         */
        TimerCfg GetNextSignal() {
            TimerCfg res = null;
            UpdateStat();
            long mindur = TimerMan.MaxFutureMS;
            int minpos = -1;
            for (int i=0; i<size(); i++) {
                TimerCfg t = get(i);
                if (t.State.IsRunning()) {
                    long d  = t.GetNextSignalDur();
                    if (d < mindur) {
                        minpos = i;
                        mindur = d;
                    }
                }
            }
            if (minpos != -1) res = get(minpos);
            return res;
        }

        void ToNameSorted () {
            this.ToSorted(new TimerCfg.NameCompare());
        }

        void ToEndDTSorted () {
            this.ToSorted(new TimerCfg.EndDTCompare());
        }

        /**
         * Gives T a number one above the highest RunNameNr among other entries with the same name,
         * or leaves it 0 when there are none. Example: others named "Tea" numbered 0 and 2 give T
         * 3. T itself is skipped by reference, so it may already be in the list; an empty name
         * becomes "No Name" before comparing.
         */
        void CalcRunNr (TimerCfg T) {
            T.RunNameNr.Assign(0);
            if (T.Name.Count() == 0) T.Name.Assign("No Name");
            int nr = -1;
            for (int i = 0; i < Count(); i++) {
                if ((T != at(i)) && (T.Name.Equals(at(i).Name))) {
                    int n = at(i).RunNameNr.x;
                    if (n > nr) nr = n;
                }
            }
            if (nr != -1)
            {
                nr = nr + 1;
                T.RunNameNr.x = nr;
            }
        }

        int GetRunningCount() {
            int c = 0;
            for (int i = 0; i < Count(); i++)
                if (at(i).State.IsRunning()) c = c + 1;
            return c;
        }

        void ToLastSignalDTSorted () {
            this.ToSorted(new TimerCfg.LastSignalDTCompare());
        }

        /**
         * New list of the timers whose state counts as over, ordered by last signal time; the
         * source list keeps its order.
         */
        public TimerCfgs GetSignals () {
            TimerCfgs ts = new TimerCfgs();
            for (int i=0; i<size(); i++) {
                TimerCfg t = elementAt(i);
                if (t.State.IsOver())
                    ts.add(t);
            }
            ts.ToLastSignalDTSorted();
            return ts;
        }

        /**
         * Tests the exact Running ordinal, not IsRunning as GetNextSignal does, then orders the
         * matches by end time.
         */
        public TimerCfgs GetRunningKinds (int Kind) {
            TimerCfgs ts = new TimerCfgs();
            for (int i=0; i<size(); i++) {
                TimerCfg t = elementAt(i);
                if ((t.State.Ordinal == TimerCfg.TimerState.Running)
                    && (t.GetKindO() == Kind))
                    ts.add(t);
            }
            ts.ToEndDTSorted();
            return ts;
        }

        /**
         * Sorting is applied to v, which is filled by ToAssignLink, and not to this list.
         */
        TimerCfgs GetSortedLinks (Comparator<TimerCfg> Comp) {
            TimerCfgs v = new TimerCfgs();
            v.ToAssignLink(this);
            v.ToSorted(Comp);
            return v;
        }

        TimerCfgs GetStartDTSorted () {
            TimerCfgs v = new TimerCfgs();
            v.ToAssignLink(this);
            v.ToSorted(new TimerCfg.StartDTCompare());
            return v;
        }


    }


    // Variables

    public TimerCfg CurrTimer;
    /**
     * Tpls holds templates (IsTpl true), Actives holds started copies (IsTpl false); both are kept
     * in name order by the loaders and SaveTpl.
     */
    public TimerCfgs Tpls = new TimerCfgs();
    public TimerCfgs Actives = new TimerCfgs();

    /**
     * Rebuilt from Actives on every UpdateNotification, one list per kind, and merged into
     * RunPriSorted.
     */
    public TimerCfgs RunTWDTimers = new TimerCfgs();
    public TimerCfgs RunMTWDTimers = new TimerCfgs();
    public TimerCfgs RunCDTimers = new TimerCfgs();
    public TimerCfgs RunPriSorted = new TimerCfgs();

    /**
     * Directory scanned by both loaders and prefixed with "/" to each listed file name.
     */
    String BaseDir = new String();

    Timer RunTimer = new Timer();
    /**
     * Makes LoadTpls run once: after the first load, later calls return without rereading the
     * directory.
     */
    boolean TplsLoaded = false;

    int NoNameTimerNr = 1;

    /**
     * Result of the latest GetNextSignal; ProcessSignal turns it into CurrAlarmTimer.
     */
    public TimerCfg NextSignalTimer = null;

    public A_TimerRun RunAct = null;

    static WidgetBase.TDrawLinks KindImages = new WidgetBase.TDrawLinks();

    boolean ShowSignalsAtStart = false;



    // Construction

    protected TimerMan() {
    }

    public static TimerMan gI() {
        if (null == Instance) {
            BaseApp.Trace.Open("TM GetInstance");
            Instance = new TimerMan();
            BaseApp.Trace.Close();
        }
        return Instance;
    }

    /**
     * Creates both players; until this runs, any method that calls SP.StopJob or SP.StartJob fails
     * on a null SP.
     */
    public void Init() {
        BaseApp.Trace.Open("TM Init");
        SP = new Threading.SignalPlayer();
        TestSP = new Threading.SignalPlayer();
        BaseApp.Trace.Close();
    }


    // Loading/Storing

    int LoadTpls () {
        // Always returns 0. Each file becomes a new TimerCfg added before it is loaded, and the
        // time spent in LoadFromFile is summed into Glob.Time1 for the trace line.
        int res = 0;
        if (!TplsLoaded) {
            BaseApp.Trace.Open("TM LoadTpls");
            Tpls.clear();
            File folder = new File (BaseDir);
            File [] list = folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(TplExt);
                }
            });
            Glob.Time1 = 0L;
            Glob.Count1 = 0;
            for (int i = 0; i < list.length; i++) {
                TimerCfg t = new TimerCfg();
                Tpls.add(t);
                String fn = BaseDir + "/" + list[i].getName();
                long st = 0L;
                long ed = 0L;
                st = Glob.clock();
                t.LoadFromFile(fn);
                ed = Glob.clock();
                Glob.Time1 += ed - st;
                // Set after LoadFromFile, so the flag here follows from the matched suffix
                // whatever loading did to it.
                t.IsTpl = true;
            }
            BaseApp.Trace.Log("Template Loading Time x " + Tpls.Count() + " " + Glob.Time1/1000.0);
            Glob.Time2 = Glob.Time1;
            float f = (float)(Glob.Time1 / 1000.0);
            Tpls.ToNameSorted();
            TplsLoaded = true;
            BaseApp.Trace.Close();
        }
        return res;
    }


    /**
     * Unlike LoadTpls this rereads the directory on every call and always returns 0; it does not
     * schedule anything, so RestartAfterLoad has to follow.
     */
    int LoadActives () {
        BaseApp.Trace.Open("TM LoadActives");
        Actives.clear();
        File folder = new File (BaseDir);
        File [] list = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(ActiveExt);
            }
        });
        for (int i = 0; i < list.length; i++) {
            TimerCfg t = new TimerCfg();
            Actives.add(t);
            String fn = BaseDir + "/" + list[i].getName();
            long st = System.currentTimeMillis();
            t.LoadFromFile(fn);
            long ed = System.currentTimeMillis();
            t.IsTpl = false;
        }
        Actives.ToNameSorted();
        BaseApp.Trace.Close();
        return 0;
    }

    /**
     * Lets each loaded active timer restore its own state, then schedules the one due next.
     */
    public void RestartAfterLoad () {
        for (int i=0; i<Actives.Count(); i++)
            Actives.at(i).RestartAfterLoad();
        UpdateNextSignal();
    }


    /**
     * An empty ID marks a new template: it gets a fresh key, is added and saved. With an ID, a
     * stored template with that ID receives T's parameters, otherwise T is added. T itself is what
     * gets written to file. Always returns true.
     */
    public boolean SaveTpl (TimerCfg T) {
        if (T.ID.Count() == 0) {
            T.ID.Assign(Glob.NewPK());
            Tpls.add(T);
            T.SaveToIDFile();
            Tpls.ToNameSorted();
        }
        else {
            int pos = Tpls.FindPosByID(T.ID);
            if (-1 != pos) // Vorhanden, Daten sichern
            {
                Tpls.elementAt(pos).AssignParams(T);
            }
            else {
                Tpls.add(T);
            }
            T.SaveToIDFile();
            Tpls.ToNameSorted();
        }
        return true;
    }


    // Timer Aktionen

    TimerCfg NewTimer (Types.TString ID) {
        // CurrTimer is replaced by a fresh timer even when the ID is unknown, and the result is
        // then null; otherwise CurrTimer is a parameter copy of the template, so editing it leaves
        // the template unchanged.
        TimerCfg res = null;
        CurrTimer = new TimerCfg();
        int pos = Tpls.FindPosByID(ID);
        if (-1 == pos) res = null;
        else {
            CurrTimer.AssignParams(Tpls.elementAt(pos));
            res = CurrTimer;
        }
        return res;
    }


    /**
     * Works on a copy, so the timer passed in stays as it was. The run number is computed before
     * the copy is added, so the copy is not compared with itself. UpdateNextSignal runs after the
     * add so the new timer can be chosen.
     */
    TimerCfg AppActive (TimerCfg T)
    {
        TimerCfg t2 = new TimerCfg();
        t2.AssignParams(T);
        t2.ActiveID.ToNewPK();
        t2.IsTpl = false;
        Actives.CalcRunNr(t2);
        t2.StartIt();
        t2.IsTpl = false;
        t2.SaveToIDFile();
        Actives.add(t2);
        UpdateNextSignal();
        return t2;
    }


    void StartTpl (Types.TString ID) {
        TimerCfg t = NewTimer(ID);
        if (t != null)
        {
            t.IsTpl = false;
            AppActive(t);
        }
    }

    /**
     * Stops the player first if T is the timer ringing now, then restarts T and reschedules before
     * saving.
     */
    void StartActive (TimerCfg T) {
        if (CurrAlarmTimer == T) SP.StopJob();
        T.StartIt();
        UpdateNextSignal();
        T.SaveToIDFile();
    }


    /**
     * RunAct is told while T is still in Actives; the file is deleted and T removed before
     * rescheduling, so T can no longer be picked as next signal.
     */
    void RemoveActive (TimerCfg T) {
        if (RunAct != null) RunAct.ProcessTimerRemoved(T);
        T.DeleteFile();
        Actives.remove(T);
        if (CurrAlarmTimer == T) SP.StopJob();
        UpdateNextSignal();
    }


    /**
     * No-op when no active timer has this ActiveID.
     */
    void RemoveActive (Types.TString ID) {
        int i = Actives.FindPosByActiveID(ID);
        if (-1 != i) RemoveActive(Actives.at(i));
    }


    /**
     * Stops the player, then stops and saves each active timer before rescheduling.
     */
    public void StopAll () {
        SP.StopJob();
        for (int i=0; i<Actives.Count(); i++) {
            Actives.at(i).Stop();
            Actives.at(i).SaveToIDFile();
        }
        UpdateNextSignal();
    }


    /**
     * Deletes the file and the list entry when found; returns true even when the ID is unknown.
     */
    public boolean RemTpl (Types.TString ID) {
        boolean res = true;
        int pos = Tpls.FindPosByID(ID);
        if (-1 != pos)
        {
            Tpls.elementAt(pos).DeleteFile();
            Tpls.remove(pos);
        }
        return res;
    }

    /**
     * Stops the player whenever T is in an alarm state, without checking that T is CurrAlarmTimer.
     */
    public void StopTimer (TimerCfg T) {
        if (T.State.InAlarm()) SP.StopJob();
        T.Stop();
        T.SaveToIDFile();
        UpdateNextSignal();
    }

    public void ConfirmAllTimeOver() {
        SP.StopJob();
        for (int i=Actives.size()-1; i>=0; i--) {
            TimerCfg t = Actives.get(i);
            if (t.State.IsOver()) {
                t.ConfirmAlarm();
                t.SaveToIDFile();
            }
        }
        UpdateNextSignal();
    }

    /**
     * Walks backwards because RemoveActive removes from Actives, so positions not yet visited stay
     * valid; with over timers at 1 and 3 of 4, removing 3 first leaves 1 in place.
     */
    public void RemoveAllTimeOver() {
        for (int i=Actives.size()-1; i>=0; i--) {
            TimerCfg t = Actives.elementAt(i);
            if (t.State.IsOver()) {
                RemoveActive(Actives.elementAt(i));
            }
        }
        UpdateNextSignal();
    }



    /**
     * Same descending walk as RemoveAllTimeOver, over every active timer.
     */
    public void RemoveAllActives () {
        SP.StopJob();
        for (int i=Actives.Count()-1; i>=0; i--) {
            RemoveActive(Actives.at(i));
        }
        SP.StopJob();
        UpdateNextSignal();
    }


    // Signal

    final String AlarmReceiverName = "com.awtest.timer_alarm";
    /**
     * Built while the instance is constructed, so BaseApp.getAppContext must already return a
     * context before the first gI call.
     */
    IntentFilter AlarmReceiverIntentFilter = new IntentFilter(AlarmReceiverName);

    PendingIntent AlarmPendIntent = PendingIntent
        .getBroadcast(BaseApp.getAppContext(), 0,
            new Intent(AlarmReceiverName), 0);

    /**
     * AlarmManager.cancel only removes an alarm whose PendingIntent matches, meaning the same
     * TimerAlarmReceiver component and the same request code, 192837.
     */
    void CancelAlarmIntent () {
        AlarmManager am =(AlarmManager) BaseApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent AlarmIntent2 = new Intent(BaseApp.getAppContext(), TimerAlarmReceiver.class);
        PendingIntent AlarmPendIntent2 = PendingIntent
            .getBroadcast(BaseApp.getAppContext(), 192837,
                AlarmIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(AlarmPendIntent2);
    }

    /**
     * Ends the ringing timer's alarm, saves it and clears CurrAlarmTimer before rescheduling, so a
     * null CurrAlarmTimer just reschedules.
     */
    public void ProcessAlarmBreak () {
        if (CurrAlarmTimer != null) {
            BaseApp.Trace.Time("Alarm Break " + CurrAlarmTimer.GetRunName());
            CurrAlarmTimer.OnAlarmOver();
            CurrAlarmTimer.SaveToIDFile();
        }
        CurrAlarmTimer = null;
        UpdateNextSignal();
    }


    /**
     * Installed as SP.JobFinishHandler by ProcessSignal; when playback ends it closes the alarm
     * the same way ProcessAlarmBreak does. The no-argument Handler binds to the looper of the
     * thread that builds the instance.
     */
    Handler AlarmFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CurrAlarmTimer == null)
                UpdateNextSignal();
            else {
                BaseApp.Trace.Time("Alarm finished" + CurrAlarmTimer.GetRunName());
                CurrAlarmTimer.OnAlarmOver();
                CurrAlarmTimer.SaveToIDFile();
                CurrAlarmTimer = null;
                UpdateNextSignal();
            }
        }
    };

    /**
     * Acts as a toggle: if an alarm is playing, the signal ends it, and ProcessAlarmBreak
     * reschedules, so that branch needs no second UpdateNextSignal.
     */
    void ProcessSignal()
    {
        SP.JobFinishHandler = AlarmFinishHandler;
        BaseApp.Trace.Time("Process Timer Signal");
        if (CurrAlarmTimer != null) {
            SP.StopJob();
            ProcessAlarmBreak();
        }
        else {
            if (NextSignalTimer != null) {
                SP.StopJob();
                // The previous job is stopped before the next timer becomes the ringing one, so
                // only one signal plays at a time.
                CurrAlarmTimer = NextSignalTimer;
                // Running and Over begin a fresh alarm sequence with the alarm counter reset to 0
                // and move to Alarm. WaitNextAlarm to NextAlarm all move to NextAlarm. Other states
                // keep their ordinal.
                switch(CurrAlarmTimer.State.Ordinal) {
                    case TimerCfg.TimerState.Running:
                    case TimerCfg.TimerState.Over:
                        CurrAlarmTimer.CurrAlarmNr.x = 0;
                        CurrAlarmTimer.State.Ordinal = TimerCfg.TimerState.Alarm;
                        break;
                    case TimerCfg.TimerState.WaitNextAlarm:
                    case TimerCfg.TimerState.NextAlarmOver:
                    case TimerCfg.TimerState.NextAlarm:
                        CurrAlarmTimer.State.Ordinal = TimerCfg.TimerState.NextAlarm;
                        break;
                }
                BaseApp.ScreenOn();
                // CurrTimer is pointed at the ringing timer before the signal screen opens.
                CurrTimer = CurrAlarmTimer;
                BaseApp.Trace.Time("Start Signal for " + CurrAlarmTimer.GetRunName());
                CurrTimer.LastAlarmDT.ToNow();
                OpenOneSignal(CurrAlarmTimer);
                CurrAlarmTimer.Snoozed.x = true;
                SP.StartJob(CurrAlarmTimer);
            }
            // Runs even when nothing was due, so the following signal is always scheduled.
            UpdateNextSignal();
        }
    }

    /**
     * Only what == 0 is used; UpdateNextSignal clears pending ones first so a stale immediate
     * signal is dropped.
     */
    Handler SignalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProcessSignal();
        }
    };

    void UpdateNotification() {
        // kinds: 1 = time of weekday, 2 = multiple times of weekday, 0 = countdown
        RunTWDTimers = Actives.GetRunningKinds(1);
        RunMTWDTimers = Actives.GetRunningKinds(2);
        RunCDTimers = Actives.GetRunningKinds(0);

        // RunPriSorted lists kind 1, then kind 2, then countdowns. With one timer, its text alone
        // fills the body; with several, e.g. A, B, C, the title becomes " - A" and the body "B |
        // C".
        RunPriSorted.Clear();
        RunPriSorted.App(RunTWDTimers).App(RunMTWDTimers).App(RunCDTimers);
        int c1 = RunTWDTimers.Count();
        int c2 = RunMTWDTimers.Count();
        int c3 = RunCDTimers.Count();
        if (RunPriSorted.Count() == 0) {
            BaseApp.UpdateMainNoti("", "No timers active.");
        }
        else {
            if (RunPriSorted.Count() == 1) {
                BaseApp.UpdateMainNoti("", RunPriSorted.First().GetNotiStr());
            }
            else {
                Types.TString s1 = new Types.TString();
                Types.TString s2 = new Types.TString();
                s1.App(" - " + RunPriSorted.First().GetNotiStr());
                for (int i=1; i<RunPriSorted.Count(); i++) {
                    s2.App(RunPriSorted.at(i).GetNotiStr());
                    if (i != RunPriSorted.Count() - 1) s2.App(" | ");
                }
                BaseApp.UpdateMainNoti(s1.GetStr(), s2.GetStr());
            }
        }
    }

    /**
     * Pending immediate messages are cleared first so only the newest schedule counts. A due or
     * overdue timer (d <= 0) is signalled at once through SignalHandler. Otherwise an alarm is
     * registered. When d is over 30 s it is shortened by 30 s and lengthened by 10 s, i.e.
     * registered 20 s early, e.g. 120000 ms becomes 100000 ms; 30 s or less is kept as is.
     */
    void UpdateNextSignal() {
        long d =0;
        SignalHandler.removeMessages(0);
        NextSignalTimer= Actives.GetNextSignal();
        UpdateNotification();
        if (NextSignalTimer != null) {
            d = NextSignalTimer.GetNextSignalDur();
            if (d <= 0)
            {
                SignalHandler.sendEmptyMessage(0);
            }
            else {
                int vorlauf = 30 * 1000;
                if (d > vorlauf)
                    d = d - vorlauf + 10000;
                DTClass.TDateTime dt = new DTClass.TDateTime(true);
                dt.ToAddMS(d);
                BaseApp.Trace.Time("Register Alarm for " + NextSignalTimer.GetRunName() + " at " + dt.GetGUIStr(true));
                TimerAlarmReceiver.RegisterAlarm(BaseApp.getAppContext(), dt);
            }
        }

    }

    /**
     * The timer is handed over through a static field, not through the Intent.
     */
    void OpenOneSignal (TimerCfg T)
    {
        A_OneSignal.InTimer = T;
        BaseApp.StartAct(A_OneSignal.class);
    }

    /**
     * Passes only the ActiveID string, so the target screen must look the timer up in Actives.
     */
    public void OpenTimerRun (TimerCfg T, A_Base A) {
        Intent i = new Intent(A, A_TimerRun.class);
        i.putExtra("ActiveID",T.ActiveID.GetStr());
        A.startActivity(i);
    }


    // Intent

    public void OpenTimerEdit (A_Base A, TimerCfg T, int EM) {
        // The timer goes through the static InputTimer and the mode ordinal through the EditMode
        // extra.
        A_TimerEdit1.InputTimer = T;
        Intent i = new Intent(A, A_TimerEdit1.class);
        i.putExtra("EditMode",EM);
        A.startActivity(i);
    }

    public void OpenNewTimerEdit (A_Base A, TimerCfg.TTimerKind Kind) {
        // Builds a default timer of the given kind and opens it in New mode.
        TimerCfg t = TimerGen.CreateDefault(Kind.Ordinal);
        OpenTimerEdit (A, t, TTimerEditMode.New);
    }

    public void OpenNewTimerEdit (A_Base A) {
        OpenNewTimerEdit (A,BaseApp.BaseAppCfg.DefaultTimerKind);
    }

    /**
     * The copy constructor leaves T untouched, and clearing the ID makes the copy count as new in
     * SaveTpl.
     */
    public void OpenActiveCloneEdit (A_Base A, TimerCfg T) {
        TimerCfg newT = new TimerCfg(T);
        newT.ID.Clear();
        OpenTimerEdit(A, newT, TTimerEditMode.ActiveClone);
    }

    public void OpenActiveEdit (A_Base A, TimerCfg T) {
        OpenTimerEdit(A, T, TTimerEditMode.Active);
    }

    /**
     * Edits the CurrTimer copy from NewTimer; saving through SaveTpl copies the changes back by
     * ID.
     */
    public void OpenTplTimerEdit (A_Base A, Types.TString ID) {
        TimerCfg t = NewTimer(ID);
        OpenTimerEdit(A, t, TTimerEditMode.Tpl);
    }

    /**
     * Same copy as OpenTplTimerEdit but with an empty ID, so SaveTpl stores it as a new template.
     */
    public void OpenTplCloneTimerEdit (A_Base A, Types.TString ID) {
        TimerCfg t = NewTimer(ID);
        t.ID.Clear();
        OpenTimerEdit(A, t, TTimerEditMode.TplClone);
    }

    public void OpenSignalEdit (A_Base A, TimerCfg T) {
        OpenTimerEdit(A, T, TTimerEditMode.ActiveSignal);
    }


    // -----------------------------------------------------------------------------------------
    // Interact


    public void RestartTimer (final TimerCfg LT, A_Base A) {
        // a DateTime timer triggers at an absolute date and time
        if (LT.TriggerCfg.Kind.Ordinal != TimerCfg.TTimerKind.DateTime)
            StartActive(LT);
        else {
            // A DateTime timer whose date and time are still ahead restarts directly; if they have
            // passed, a dialog asks for a new date first.
            DTClass.TDateTime dt = new DTClass.TDateTime(LT.TriggerCfg.DateP, LT.TriggerCfg.TimeP);
            if (!dt.IsOver())
                StartActive(LT);
            else {
                DTClass.TDateListDlg d = new DTClass.TDateListDlg();
                d.Time = LT.TriggerCfg.TimeP;
                d.DlgListener = new Dialogs.TDlgListener() {
                    @Override
                    public void OnDlgAction(Dialogs.TDialog D, int Action) {
                        DTClass.TDateTime dt = new DTClass.TDateTime(true);
                        // Action is used as a day offset from today, e.g. 1 sets DateP to tomorrow
                        // while TimeP is kept.
                        dt.ToAddDays(Action);
                        LT.TriggerCfg.DateP.Assign(dt);
                        StartActive(LT);
                    }
                };
                d.SetTitle("Change Date");
                d.Exec(A);
            }
        }
    }


    /**
     * Stops the player only when T is the ringing timer, reschedules, then saves.
     */
    public void ToLater (TimerCfg T, int Sec) {
        T.ToLater(Sec);
        if (T == CurrAlarmTimer) SP.StopJob();
        UpdateNextSignal();
        T.SaveToIDFile();
    }

    /**
     * Does nothing when fewer than Sec seconds remain, e.g. 90 s left with Sec 120.
     */
    public void ToEarlier (TimerCfg T, int Sec) {
        T.UpdateStat();
        if (T.RestTime.GetInSec() >= Sec) {
            T.ToEarlier(Sec);
            UpdateNextSignal();
            T.SaveToIDFile();
        }
    }


    /**
     * Offers whole minutes from 1 to 60 up to the remaining time, e.g. 250 s left offers 1 to 4
     * minutes (240 fits, 300 does not). The listener checks the remaining time again because it
     * shrinks while the dialog is open. Returns true only when the dialog was shown.
     */
    public boolean OpenEarlierDlg (final A_Base A, final TimerCfg T) {
        boolean res = false;
        if (!T.State.IsOver()) {
            final Vectors.TEnumType en = new Vectors.TEnumType();
            T.UpdateStat();
            int rest = T.RestTime.GetInSec();

            for (int i=1; i<=60; i++) {
                int sec = i*60;
                if (sec > rest) break;
                en.GetPairs().App(i * 60, "" + i + " Minutes");
            }

            if (en.GetPairs().Count() > 0) {
                Dialogs.TEnumDlg2 d = new Dialogs.TEnumDlg2("Earlier ?");
                d.Select = false;
                d.Enum = en;
                d.DlgListener = new Dialogs.TDlgListener() {
                    @Override
                    public void OnDlgAction(Dialogs.TDialog D, int Action) {
                        T.UpdateStat();
                        if (T.RestTime.GetInSec() < en.GetInt())
                            A.OpenErrorDlg("Time difference is smaller than rest time!");
                        else {
                            T.ToEarlier(en.GetInt());
                            UpdateNextSignal();
                            T.SaveToIDFile();
                        }
                    }
                };
                d.Exec(A);
                res = true;
            }
            else A.OpenErrorDlg("To less rest time!");
        } else A.OpenErrorDlg("Timer expired!");

        return res;

    }


    public void OpenLaterDlg (A_Base A, final TimerCfg T, boolean Cancel) {
        final Dialogs.TLaterDlg d = new Dialogs.TLaterDlg();
        d.Set(T).EnableCancel(Cancel).Exec(A);
        // On any action the player is stopped and T is moved later by the chosen number of
        // seconds.
        d.DlgListener = new Dialogs.TDlgListener() {
            @Override
            public void OnDlgAction(Dialogs.TDialog D, int Action) {
                SP.StopJob();
                ToLater (T, d.Later.GetInt());
            }
        };
    }


    /**
     * Any answer other than No confirms and stops all timers.
     */
    void StopAll (A_Base A) {
        A.OpenYesNoDlg("Really stop all timers ?", new Dialogs.TDlgListener() {
            @Override
            public void OnDlgAction(Dialogs.TDialog D, int Action) {
                // Any action but No confirms.
                if (Action != Dialogs.ACC.No)
                    StopAll();
            }
        });
    }

    public void RemoveAllActives (A_Base A) {
        A.OpenYesNoDlg("Really remove all timers ?", new Dialogs.TDlgListener() {
            @Override
            public void OnDlgAction(Dialogs.TDialog D, int Action) {
                if (Action != Dialogs.ACC.No)
                    RemoveAllActives();
            }
        });
    }



    /**
     * Any kind not listed, including unknown values, falls back to the tk_timewd image.
     */
    static int GetKindImageID (int ID) {
        int res;
        switch (ID) {
            case TimerCfg.TTimerKind.DateTime: res = R.drawable.tk_datetime; break;
            case TimerCfg.TTimerKind.Countdown: res = R.drawable.tk_countdown; break;
            case TimerCfg.TTimerKind.TimesWDs: res = R.drawable.tk_ntimewd; break;
            case TimerCfg.TTimerKind.Countdowns: res = R.drawable.tk_ncountdown; break;
            default : res = R.drawable.tk_timewd;
        }
        return res;
    }

    /**
     * Looks the drawable up by ID in the shared KindImages table.
     */
    static Drawable GetKindImage (int ID) {
        return KindImages.GetImage(ID);
    }

}
