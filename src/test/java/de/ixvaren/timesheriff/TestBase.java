package de.ixvaren.timesheriff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric keeps the app's static fields from test to test, while Android starts each process
 * afresh: they are put back after each test. Helpers drive screens and the app's own dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    @After
    public void ResetStatics() throws Exception {
        // This runs after every test, so one test's timers, settings and examples never reach the
        // next.
        Reset();
    }

    static void Reset() throws Exception {
        // Examples are cleared and the default configs replaced, so they are built afresh from the
        // next app start.
        TimerGen.Examples.clear();
        TimerGen.DDummy = new TimerCfg();
        TimerGen.DCountdown = new TimerCfg();
        TimerGen.DTimeWD = new TimerCfg();
        TimerGen.DTimesWD = new TimerCfg();
        TimerGen.DCountdowns = new TimerCfg();
        TimerGen.DTimeDate = new TimerCfg();
        BaseApp.BaseAppCfg = new BaseApp.TBaseAppCfg();
        // Tells the app it starts as a new process would.
        BaseApp.AppRestarted = true;
        // The singleton field is not reachable from here, so it is nulled by reflection; the next
        // gI call then cannot return this test's instance.
        Field f = TimerMan.class.getDeclaredField("Instance");
        f.setAccessible(true);
        f.set(null, null);
        TimerMan.CurrAlarmTimer = null;
        A_RingTone.TonesLoaded = false;
        A_RingTone.UserTones.clear();
        TimerMan.SignalAct = null;
        Hardware.HasTextToSpeech = false;
    }

    /** A new process start: statics as new, then the application's onCreate again. */
    static void Restart() throws Exception {
        // Statics must be reset before onCreate runs, so onCreate sees them as a new process
        // would.
        Reset();
        ((BaseApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    static void Idle() {
        // The main looper is paused, so posted work only runs here. Every helper that acts ends
        // with an idle for that reason.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void IdleFor(int Sec) {
        // Moves the clock forward by Sec seconds, so delayed tasks that fall due in that time also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Sec));
    }

    static <A extends Activity> A Start(Class<A> C) {
        A a = Robolectric.buildActivity(C).setup().get();
        Idle();
        return a;
    }

    /** The controller of the activity that Next opened last, to pause or stop it. */
    static org.robolectric.android.controller.ActivityController<? extends Activity> Ctl;

    /** The activity that the app started last, created as Android would from its intent. */
    static <A extends Activity> A Next(Class<A> C) {
        // Taking the intent consumes it, so one start can be claimed by Next only once. A missing
        // start or a start of another class fails the test.
        android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(C.getName()))
            throw new AssertionError("started " + i + " instead of " + C.getSimpleName());
        // Building from the app's own intent hands the activity its extras, as a real start would.
        Ctl = Robolectric.buildActivity(C, i).setup();
        Idle();
        return C.cast(Ctl.get());
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    static void Return(Activity Callee, Activity Caller) {
        if (!Callee.isFinishing()) throw new AssertionError(Callee.getClass().getSimpleName() + " is still open");
        // Feeds the caller's result handler with the callee's request, result code and data.
        shadowOf(Caller).receiveResult(Callee.getIntent(), shadowOf(Callee).getResultCode(), shadowOf(Callee).getResultIntent());
        Idle();
    }

    /** The row view that the list shows at Pos, after a layout pass. */
    static View Row(android.widget.ListView Lv, int Pos) {
        // A ListView creates its children only during layout. With a fixed 480×800 size only the
        // rows that fit exist, and a row outside that range comes back null.
        Lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        Lv.layout(0, 0, 480, 800);
        // Child indexes count from the first visible position, not from the top of the list.
        return Lv.getChildAt(Pos - Lv.getFirstVisiblePosition());
    }

    static String Text(Activity A, int Id) {
        return ((TextView) A.findViewById(Id)).getText().toString();
    }

    static Dialog LastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> Texts(View V) {
        return AppStart.VisibleTexts(V);
    }

    static List<String> Texts(Dialog D) {
        // The idle first lets a dialog built by posted work get its views before they are read.
        Idle();
        return Texts(D.getWindow().getDecorView());
    }

    static TextView FindText(View V, String S) {
        // The search goes depth first, so when a label appears twice the earliest view in the tree
        // wins.
        if (V instanceof TextView && ((TextView) V).getText().toString().equals(S)) return (TextView) V;
        if (V instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) V).getChildCount(); i++) {
                TextView t = FindText(((ViewGroup) V).getChildAt(i), S);
                if (t != null) return t;
            }
        return null;
    }

    /** Clicks the entry of the app's dialog or screen that shows S, as a finger on it would. */
    static void Click(View Root, String S) {
        View v = FindText(Root, S);
        if (v == null) throw new AssertionError("no view shows \"" + S + "\" in " + Texts(Root));
        // Climbs from the text to the first ancestor that has a click listener. If an AdapterView
        // holds the view first, it performs an item click instead, because list entries react to
        // taps per item.
        while (!v.hasOnClickListeners()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) v.getParent();
                av.performItemClick(v, av.getPositionForView(v), 0);
                Idle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        Idle();
    }

    static void Click(Dialog D, String S) {
        Idle();
        Click(D.getWindow().getDecorView(), S);
    }
}
