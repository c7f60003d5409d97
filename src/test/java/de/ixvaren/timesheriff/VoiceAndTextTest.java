/*
 * Robolectric tests of speech input in the timer editor and of the text editor screen.
 * RecognizerPresent registers a speech recognizer with the shadow package manager and then
 * restarts the app, because the app looks for the recognizer at its start. Heard takes the intent
 * the app started, checks that it is a speech request, and answers it with RESULT_OK and the given
 * sentences as EXTRA_RESULTS. Each long click that asks for speech is therefore followed by one
 * Heard call, and the dialog it opens is then clicked or read.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class VoiceAndTextTest extends TestBase {

    /** A phone with a speech recognizer: the app finds it at its start. */
    static void RecognizerPresent() throws Exception {
        // The package manager only resolves the speech intent if the ResolveInfo carries an
        // ActivityInfo with a package and a class name.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "speech.recognizer";
        ri.activityInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), ri);
        // Restart must follow the registration so that the start-up lookup finds the recognizer;
        // the other order would leave the app without speech.
        Restart();
    }

    /** The recognizer answers the app's request with these sentences. */
    static void Heard(Activity A, String... Sentences) {
        // This consumes the next started intent, so each Heard must match exactly one request the
        // app made.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent r = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(Sentences)));
        // receiveResult hands the answer back to the activity as the result of the request it
        // started.
        shadowOf(A).receiveResult(asked, Activity.RESULT_OK, r);
        Idle();
    }

    @Test
    public void withoutARecognizerTheAppSaysSo() throws Exception {
        A_TimerEdit1 e = EditorTest.NewTimer("Countdown");
        e.findViewById(R.id.name).performLongClick();
        // Without RecognizerPresent no recognizer resolves, so asking for speech only shows the
        // hint.
        assertTrue(Texts(LastDialog()).contains("Your phone does not support speech recognition!\nMaybe you can install this feature."));
    }

    @Test
    public void spokenNameIsChosenFromTheMatchings() throws Exception {
        RecognizerPresent();
        A_TimerEdit1 e = EditorTest.NewTimer("Countdown");
        e.findViewById(R.id.name).performLongClick();
        Heard(e, "tea time", "tee time");
        List<String> t = Texts(LastDialog());
        // More than one sentence leads to a "Matchings" dialog with a Retry entry; choosing an
        // entry sets the name.
        assertTrue(t.containsAll(Arrays.asList("Matchings", "tea time", "tee time", "Retry")));
        Click(LastDialog(), "tee time");
        assertEquals("tee time", e.T.Name.GetStr());
    }

    @Test
    public void spokenSpeechTextGoesToTheSelectedAlarm() throws Exception {
        RecognizerPresent();
        A_TimerEdit1 e = EditorTest.NewTimer("Time(s) & Weekday");
        e.findViewById(R.id.AddTimeButton).performClick();
        e.findViewById(R.id.AddTimeButton).performClick();
        e.findViewById(R.id.MultiAlarmOn).performClick();
        // Two added times, multiple alarms turned on, and the second time button selected make
        // alarm 1 the target of the spoken text.
        e.TimeButtons.at(1).B.performClick();
        e.findViewById(R.id.SpeakTextInfo).performLongClick();
        Heard(e, "Lunch", "Launch");
        Click(LastDialog(), "Lunch");
        assertEquals("Lunch", e.T.AlarmCfgs.at(1).SpeakText.GetStr());
        assertEquals("", e.T.AlarmCfgs.at(0).SpeakText.GetStr());
    }

    @Test
    public void spokenTimeIsReadAsNumbers() throws Exception {
        RecognizerPresent();
        A_TimerEdit1 e = EditorTest.NewTimer("Countdown");
        e.findViewById(R.id.hCtrl).performLongClick();
        // Two numbers are read as hours and minutes: 1 and 30 give 90 minutes, that is 5400 s.
        Heard(e, "1 30", "one thirty");
        assertEquals(90 * 60, e.T.TriggerCfg.TimeP.GetInSec());

        e.findViewById(R.id.mCtrl).performLongClick();
        // A single number, with the spaces around it dropped, is taken as minutes: 90 becomes
        // 1:30.
        Heard(e, "  90 ");
        assertEquals("one number gives minutes, carried into hours", "1:30", e.T.TriggerCfg.TimeP.GetTimeStr());

        e.findViewById(R.id.mCtrl).performLongClick();
        Heard(e, "soon");
        List<String> t = Texts(LastDialog());
        assertTrue(t.toString(), t.contains("Cannot understand you ?") && t.get(1).startsWith("\"soon\"\n\nThe 1. word is not a number."));
        // After the error for a word that is not a number, the time keeps its earlier value.
        assertEquals(90 * 60, e.T.TriggerCfg.TimeP.GetInSec());

        A_TimerEdit1 w = EditorTest.NewTimer("Time & Weekday");
        w.findViewById(R.id.hCtrl).performLongClick();
        // A time of day over 23 hours is refused, with the sentence shown first in the message.
        Heard(w, "25 10");
        assertTrue(Texts(LastDialog()).get(1).startsWith("25:10\n\nA time of a day must have less than 24 hours."));
    }

    @Test
    public void textEditorEditsSpeaksListensAndSizesItsFont() throws Exception {
        RecognizerPresent();
        A_TimerEdit1 e = EditorTest.NewTimer("Countdown");
        e.findViewById(R.id.CommentCtrl).performClick();
        A_TextEdit te = Next(A_TextEdit.class);
        EditText et = te.findViewById(R.id.textedit);
        et.setText("Hello");
        Click(te.getWindow().getDecorView(), "Home");
        // Cursor trace: Home gives 0, Right gives 1, OnCursorLeft gives 0, and two more Rights
        // give 2.
        Click(te.getWindow().getDecorView(), "Right");
        te.findViewById(R.id.OnCursorLeft).performClick();
        Click(te.getWindow().getDecorView(), "Right");
        Click(te.getWindow().getDecorView(), "Right");
        assertEquals(2, et.getSelectionStart());
        Click(te.getWindow().getDecorView(), "Listen");
        Heard(te, "big ");
        Click(LastDialog(), "big ");
        // The chosen sentence is inserted at cursor 2: "He" + "big " + "llo".
        assertEquals("Hebig llo", et.getText().toString());
        Click(te.getWindow().getDecorView(), "Clear");
        assertEquals("", et.getText().toString());
        Click(te.getWindow().getDecorView(), "Undo");
        // Undo after Clear restores the text as it was when the editor opened, which was empty,
        // not "Hebig llo".
        assertEquals("the text as it came", "", et.getText().toString());

        et.setText("Ready");
        // No speech engine calls back here, so onInit is called by hand before "Speak".
        A_TextEdit.Speaker.onInit(TextToSpeech.SUCCESS);
        Click(te.getWindow().getDecorView(), "Speak");
        assertEquals("Ready", shadowOf(A_TextEdit.Speaker.SP).getLastSpokenText());

        te.onOptionsItemSelected(new RoboMenuItem(R.id.IncFont));
        assertEquals(31, BaseApp.BaseAppCfg.TextEditFontSize.x);
        // The font size is stored in global config, here 31 after one increase; the shown size is
        // that value times the display density, within 0.5 px.
        assertEquals(31f * te.getResources().getDisplayMetrics().density, et.getTextSize(), 0.5);

        Click(te.getWindow().getDecorView(), "Ok");
        // "Ok" finishes the text editor, and Return hands its result to the timer editor, which
        // stores it as the comment.
        Return(te, e);
        assertEquals("Ready", e.T.Comment.GetStr());
    }
}
