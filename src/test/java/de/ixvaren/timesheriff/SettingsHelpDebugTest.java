/*
 * Checks the global settings screen, the help pages, the debugging tools and the dialog test
 * screen. Settings are changed through the screen's visible labels, the app is restarted with
 * Restart, and the values are then read from BaseApp.BaseAppCfg and from how the start screen
 * looks, so both saving and reading are covered. The other tests reach their pages through the
 * start screen's bottom menu and check what each action starts, loads, writes or deletes.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class SettingsHelpDebugTest extends TestBase {

    /**
     * Opens the settings from the start screen's bottom menu; the entry is matched by its exact
     * text, leading space included.
     */
    static A_TimerAppCfg OpenSettings() throws Exception {
        Activity start = AppStart.Launch();
        start.findViewById(R.id.BottomMenuButton).performClick();
        Click(LastDialog(), " Gloabal Settings ...");
        return Next(A_TimerAppCfg.class);
    }

    /**
     * Clicks a settings row by its label, then the entry in the dialog it opens.
     */
    static void Choose(A_TimerAppCfg S, String Row, String Entry) {
        Click(S.getWindow().getDecorView(), Row);
        Click(LastDialog(), Entry);
    }

    @Test
    public void settingsAreSavedAndReadAtTheNextStart() throws Exception {
        A_TimerAppCfg s = OpenSettings();
        // Each click on Full screen and Buttons with text flips its switch, and after the restart
        // both read false.
        Click(s.getWindow().getDecorView(), "Full screen");
        Click(s.getWindow().getDecorView(), "Buttons with text");
        Choose(s, "Quick new timer kind", "Countdown(s)");
        Choose(s, "Applied Sorting", "Next Alarm");
        Choose(s, "Seekbar time out", "10 sec");
        assertTrue(Texts(s.getWindow().getDecorView()).contains("Countdown(s)"));
        Click(s.getWindow().getDecorView(), "Close");
        assertTrue(s.isFinishing());

        Restart();
        // After the restart the config holds only what was read back at start.
        BaseApp.TBaseAppCfg c = BaseApp.BaseAppCfg;
        assertFalse(c.FullScreen.x);
        assertFalse(c.ButtonTextOn.x);
        assertEquals(TimerCfg.TTimerKind.Countdowns, c.DefaultTimerKind.Ordinal);
        assertEquals(TimerCfg.TActivesSorting.ByEndDTNotConfirmed, c.StartScreenSorting.Ordinal);
        assertEquals(10, c.SeekBarTimeOut.GetInt());
        Activity start = AppStart.Launch();
        // No FLAG_FULLSCREEN bit is set on the start window, and switching full screen on and then
        // off again must clear it once more.
        assertEquals(0, start.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((A_Base) start).ToFullScreen(true);
        ((A_Base) start).ToFullScreen(false);
        assertEquals("switched off again", 0, start.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A maximum line count of 0 is how the start screen's button shows no text.
        assertEquals("no button text", 0, ((Button) start.findViewById(R.id.newbutton)).getMaxLines());
    }

    /** The app starts after an update from an older version. */
    static Activity UpdatedStart() throws Exception {
        // Writing 0 into Version.txt makes the stored version older than the running app, so the
        // next start counts as an update.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Version.txt").toPath(), "0".getBytes());
        Restart();
        return AppStart.Launch();
    }

    @Test
    public void changeLogAfterAnUpdateOnlyWhenSwitchedOn() throws Exception {
        UpdatedStart();
        // The first updated start opens the change log; Next takes that activity so the check at
        // the end sees only later starts.
        assertEquals("file:///android_asset/help/Change_Log.htm", A_HTML_View.Input.URL);
        Next(A_HTML_View.class);
        A_TimerAppCfg s = OpenSettings();
        // Switching Change Log off in the settings keeps the page from opening at the next update.
        Click(s.getWindow().getDecorView(), "Change Log");
        Click(s.getWindow().getDecorView(), "Close");
        UpdatedStart();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void notificationSwitchShowsTheRunningTimers() throws Exception {
        ScreensTest.Running("Tea", 10);
        TimerCfg t = TimerMan.gI().Actives.at(0);
        A_TimerAppCfg s = OpenSettings();
        Click(s.getWindow().getDecorView(), "Notification entry");
        Click(s.getWindow().getDecorView(), "Update notification");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification has id 1 and shows the running timer's GetNotiStr text.
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        assertEquals(t.GetNotiStr(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Click(s.getWindow().getDecorView(), "Notification entry");
        Click(s.getWindow().getDecorView(), "Update notification");
        // Switching the entry off again and updating removes the notification.
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void helpEntriesOpenTheirPages() throws Exception {
        // Each bottom menu entry is paired with the help page name its WebView must load.
        String[][] entries = {{"Help for this screen", "Start_Screen"}, {"Quick start", "Welcome"},
                {"Complete Manual", "Help_Book"}, {"Change Log", "Change_Log"}};
        Activity start = AppStart.Launch();
        for (String[] e : entries) {
            start.findViewById(R.id.BottomMenuButton).performClick();
            Click(LastDialog(), e[0]);
            A_HTML_View h = Next(A_HTML_View.class);
            assertEquals("file:///android_asset/help/" + e[1] + ".htm", shadowOf((WebView) h.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        A_TimerEdit1 ed = EditorTest.NewTimer("Countdown");
        Click(ed.getWindow().getDecorView(), "Help");
        A_HTML_View h = Next(A_HTML_View.class);
        assertEquals("file:///android_asset/help/Edit_Screen.htm", shadowOf((WebView) h.findViewById(R.id.webView)).getLastLoadedUrl());

        for (String page : new String[] {"Welcome", "Help_Book", "Change_Log", "Start_Screen", "Edit_Screen",
                "Run_Screen", "Tpls_Screen", "Ringtone_Screen", "Morse_Code"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("help/" + page + ".htm")) {
                // The \A delimiter makes Scanner return the whole page as one token; every listed
                // page must contain an h2 heading.
                assertTrue(page, new Scanner(in).useDelimiter("\\A").next().contains("<h2>"));
            }
        }
    }

    @Test
    public void debuggingLogFileDebugModeAndAds() throws Exception {
        AdView ad = AppStart.Launch().findViewById(R.id.adView);
        assertNotNull("the free version asks for an ad", ad.LastRequest);
        A_TimerAppCfg s = OpenSettings();
        Click(s.getWindow().getDecorView(), "Debugging");
        A_Debugging d = Next(A_Debugging.class);
        d.findViewById(R.id.LogFileOn).performClick();
        d.findViewById(R.id.DebugMode).performClick();
        // The activity controller is paused and stopped before the switches are read from the
        // config.
        Ctl.pause().stop();
        assertTrue(BaseApp.BaseAppCfg.LogFileOn.x);
        assertTrue(BaseApp.BaseAppCfg.DebugMode.x);

        ScreensTest.Running("Tea", 10);
        Activity start = AppStart.Launch();
        assertTrue(start.findViewById(R.id.DebugPanel).isShown());
        Click(start.getWindow().getDecorView(), "Log");
        A_Text_Viewer v = Next(A_Text_Viewer.class);
        assertEquals("Log File", ((TextView) v.findViewById(R.id.Title)).getText().toString());
        // With logging on, making a timer active writes a line to the log that the viewer shows.
        assertTrue(((TextView) v.findViewById(R.id.Text)).getText().toString().contains("Register Alarm for Tea"));
        v.onOptionsItemSelected(new RoboMenuItem(R.id.IncFont));
        // IncFont raises the viewer's text size in the config to 21.
        assertEquals(21, BaseApp.BaseAppCfg.TextViewerTextSize.x);

        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Logging.txt");
        assertTrue(log.exists());
        Click(d.getWindow().getDecorView(), "Delete log");
        // Delete log, on the debugging screen, removes Logging.txt.
        assertFalse(log.exists());
    }

    @Test
    public void dialogTestButtonsOpenTheirDialogsAndTheMemo() throws Exception {
        A_DialogTest t = Start(A_DialogTest.class);
        View root = t.getWindow().getDecorView();
        t.findViewById(R.id.okbutton).performClick();
        // Each button on A_DialogTest opens a dialog whose texts are checked by content.
        assertTrue(Texts(LastDialog()).contains("Hallo World!"));
        t.findViewById(R.id.YNClButton).performClick();
        assertTrue(Texts(LastDialog()).containsAll(java.util.Arrays.asList("Ok", "Cancel", "No")));
        Click(root, "List");
        assertTrue(Texts(LastDialog()).contains("Eintrag 1"));

        Click(root, "Date");
        DatePickerDialog dp = (DatePickerDialog) LastDialog();
        dp.updateDate(2030, 0, 15);
        // The picker's positive button writes the chosen date to the screen's date button as
        // day.month.year.
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle();
        assertEquals("15.1.2030", ((Button) t.findViewById(R.id.datebutton)).getText().toString());
        Click(root, "Time");
        TimePickerDialog tp = (TimePickerDialog) LastDialog();
        tp.updateTime(9, 5);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle();
        assertEquals("9.05", ((Button) t.findViewById(R.id.timebutton)).getText().toString());

        Click(root, "Vibrate");
        Vibrator vib = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate runs the vibrator for 1000 ms.
        assertEquals(1000, shadowOf(vib).getMilliseconds());
        Click(root, "Long toast");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Hier ein langer Hinweis!"));

        Click(root, "Memo");
        A_Memo m = Next(A_Memo.class);
        assertTrue(((TextView) m.findViewById(R.id.memo)).getText().toString().startsWith("Hallo\nWorld?"));
        // The memo opens with its question view hidden, and Ok closes it.
        assertFalse(m.findViewById(R.id.question).isShown());
        Click(m.getWindow().getDecorView(), "Ok");
        assertTrue(m.isFinishing());
    }
}
