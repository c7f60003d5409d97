/*
 * Drives the on/off-pattern editor A_OnOffDurs, opened from a new countdown's editor, and checks
 * the pattern after each edit, its playback on the vibrator and how it returns to the alarm. The
 * pattern reads as a long array with a leading 0 followed by on and off durations in milliseconds,
 * one pair per list row. Edits change only the screen's own OnOffs list; the alarm's
 * VibroCfg.OnOffs takes them over when OK closes the screen, while Cancel leaves the alarm's list
 * as it was.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MorseCodeTest extends TestBase {

    /**
     * Clicks the editor's MorseCode control and takes the next started activity, so the editor
     * stays the caller that Return later hands the result to.
     */
    static A_OnOffDurs Open(A_TimerEdit1 E) {
        E.findViewById(R.id.MorseCode).performClick();
        return Next(A_OnOffDurs.class);
    }

    /**
     * Pos is the row index in MainListView, where each row holds one on/off pair; Id picks a
     * button inside that row.
     */
    static View RowButton(A_OnOffDurs M, int Pos, int Id) {
        return Row((ListView) M.findViewById(R.id.MainListView), Pos).findViewById(Id);
    }

    static long[] Code(A_OnOffDurs M) {
        return M.OnOffs.GetLongs();
    }

    @Test
    public void codeIsBuiltEditedPlayedAndWrittenBackOnOk() throws Exception {
        A_TimerEdit1 e = EditorTest.NewTimer("Countdown");
        A_OnOffDurs m = Open(e);
        assertEquals("0.9 sec", ((TextView) m.findViewById(R.id.Add1)).getText().toString());
        m.findViewById(R.id.Add1).performClick();
        m.findViewById(R.id.Add2).performClick();
        // Add1 appends a pair of 900 ms on and 500 ms off, Add2 one of 500 and 500, giving 900 +
        // 500 + 500 + 500 = 2400 ms, the 2.4 sec in the title.
        assertArrayEquals(new long[] {0, 900, 500, 500, 500}, Code(m));
        assertEquals("Morse Code 2.4 sec", ((TextView) m.findViewById(R.id.TitleView)).getText().toString());

        RowButton(m, 0, R.id.OnButton).performClick();
        Click(LastDialog(), "0.3 sec");
        RowButton(m, 1, R.id.OffButton).performClick();
        Click(LastDialog(), "2 sec");
        assertArrayEquals(new long[] {0, 300, 500, 500, 2000}, Code(m));

        RowButton(m, 0, R.id.Config).performClick();
        Click(LastDialog(), "Redouble");
        RowButton(m, 2, R.id.Config).performClick();
        Click(LastDialog(), "Clone and append");
        // Redouble on row 0 inserts a copy of the 300/500 pair after it, so the 500/2000 pair
        // moves to row 2; Clone and append then copies that pair to the end.
        assertArrayEquals(new long[] {0, 300, 500, 300, 500, 500, 2000, 500, 2000}, Code(m));
        RowButton(m, 1, R.id.Config).performClick();
        Click(LastDialog(), "Delete");
        assertArrayEquals(new long[] {0, 300, 500, 500, 2000, 500, 2000}, Code(m));

        m.findViewById(R.id.PlayButton).performClick();
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(Code(m), shadowOf(v).getPattern());
        assertEquals(-1, shadowOf(v).getRepeat());
        // The pattern lasts 300 + 500 + 500 + 2000 + 500 + 2000 = 5800 ms, so six idle seconds
        // outlast it; a repeat index of -1 means it plays once.
        IdleFor(6);
        assertTrue("the vibration ends with the pattern", shadowOf(v).isCancelled());
        assertTrue(e.T.AlarmCfg.VibroCfg.OnOffs.IsEmpty());

        Click(m.getWindow().getDecorView(), "OK");
        assertTrue(m.isFinishing());
        assertArrayEquals(Code(m), e.T.AlarmCfg.VibroCfg.OnOffs.GetLongs());
        Return(m, e);
        assertEquals("3 x on/off, 5.8 sec", ((TextView) e.findViewById(R.id.MorseCode)).getText().toString());
    }

    @Test
    public void defaultTimesPauseDeleteAllAndCancel() throws Exception {
        A_TimerEdit1 e = EditorTest.NewTimer("Countdown");
        e.T.AlarmCfg.VibroCfg.OnOffs.App(100, 100);
        A_OnOffDurs m = Open(e);
        // Holding Add1 down for a second opens a list of preset times instead of adding a pair;
        // picking 1.5 sec relabels Add1.
        EditorTest.Touch(m.findViewById(R.id.Add1), MotionEvent.ACTION_DOWN);
        IdleFor(1);
        EditorTest.Touch(m.findViewById(R.id.Add1), MotionEvent.ACTION_UP);
        Idle();
        Click(LastDialog(), "1.5 sec");
        m.findViewById(R.id.Silent).performClick();
        Click(LastDialog(), "0.2 sec");
        assertEquals("1.5 sec", ((TextView) m.findViewById(R.id.Add1)).getText().toString());
        m.findViewById(R.id.Add1).performClick();
        assertArrayEquals(new long[] {0, 100, 100, 1500, 200}, Code(m));
        String ini = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "TimerMan.ini.txt").toPath()));
        // The chosen presets are written to TimerMan.ini.txt at once, before the screen is closed.
        assertTrue(ini, ini.contains("MorseOn1 = 14") && ini.contains("MorseOff = 1"));

        Click(m.getWindow().getDecorView(), "Menu");
        Click(LastDialog(), " Delete all ...");
        Click(LastDialog(), "Yes");
        assertEquals(0, m.OnOffs.Count());

        Click(m.getWindow().getDecorView(), "Cancel");
        Click(LastDialog(), "No");
        assertFalse(m.isFinishing());
        Click(m.getWindow().getDecorView(), "Cancel");
        Click(LastDialog(), "Yes");
        assertTrue(m.isFinishing());
        assertArrayEquals("cancel keeps the alarm's code", new long[] {0, 100, 100}, e.T.AlarmCfg.VibroCfg.OnOffs.GetLongs());
    }
}
