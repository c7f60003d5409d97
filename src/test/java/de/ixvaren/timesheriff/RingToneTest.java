/*
 * Exercises the ring tone picker A_RingTone against the Sounds content provider, registered under
 * the media store authority, with ShadowMediaPlayer given a 1000 ms length for each of its three
 * sound URIs. The test lists the tones, rates one with stars, comments another through the text
 * editor, reorders, plays and stops a tone, picks one for the editor, and after Restart reads the
 * ratings back from Ringtones.txt. Static helpers build a tone's URI and find picker rows by their
 * shown name.
 */
package de.ixvaren.timesheriff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class RingToneTest extends TestBase {

    /** The phone's sounds, as the media store serves them to RingtoneManager. */
    public static class Sounds extends ContentProvider {
        /**
         * Title i is served with _ID i + 1, so Bell is 1, Alarm 2 and Chime 3, matching the URIs
         * that Path builds.
         */
        static final String[] Titles = {"Bell", "Alarm", "Chime"};

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri U, String[] Cols, String Sel, String[] Args, String Order) {
            String base = MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString();
            if (!U.toString().startsWith(base)) return new MatrixCursor(Cols);
            MatrixCursor c = new MatrixCursor(Cols);
            for (int i = 0; i < Titles.length; i++) {
                if (!U.toString().equals(base) && !U.getLastPathSegment().equals(String.valueOf(i + 1))) continue;
                Object[] row = new Object[Cols.length];
                for (int k = 0; k < Cols.length; k++)
                    row[k] = Cols[k].equals(MediaStore.Audio.Media._ID) ? (Object) (i + 1)
                            : Cols[k].startsWith("\"") ? base : Titles[i];
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri U) { return null; }

        @Override
        public Uri insert(Uri U, ContentValues V) { return null; }

        @Override
        public int delete(Uri U, String S, String[] A) { return 0; }

        @Override
        public int update(Uri U, ContentValues V, String S, String[] A) { return 0; }
    }

    /**
     * Same form as the per-row URIs the provider answers, and the string the editor's alarm stores
     * as its chosen tone.
     */
    static String Path(int Id) {
        return MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + Id;
    }

    static A_RingTone Open(A_TimerEdit1 E) {
        E.findViewById(R.id.RingTone).performClick();
        return Next(A_RingTone.class);
    }

    /**
     * The parameter named R hides the generated R class inside this method and Row, so resource
     * ids are written with the full package name.
     */
    static List<String> Names(A_RingTone R) {
        ViewGroup rows = R.findViewById(de.ixvaren.timesheriff.R.id.scroll);
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++)
            l.add(((TextView) rows.getChildAt(i).findViewById(de.ixvaren.timesheriff.R.id.Name)).getText().toString());
        return l;
    }

    static View Row(A_RingTone R, String Name) {
        ViewGroup rows = R.findViewById(de.ixvaren.timesheriff.R.id.scroll);
        // indexOf gives -1 for a name that is not shown, and getChildAt then returns null.
        return rows.getChildAt(Names(R).indexOf(Name));
    }

    @Test
    public void soundsAreListedRatedPlayedAndChosen() throws Exception {
        Robolectric.setupContentProvider(Sounds.class, MediaStore.AUTHORITY);
        for (int i = 1; i <= 3; i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Path(i)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        A_TimerEdit1 e = EditorTest.NewTimer("Countdown");
        A_RingTone r = Open(e);
        assertEquals("(3)", ((TextView) r.findViewById(R.id.CountCtrl)).getText().toString());
        // Before any rating the rows are sorted by name.
        assertEquals(Arrays.asList("Alarm", "Bell", "Chime"), Names(r));

        Row(r, "Chime").findViewById(R.id.Stars).performClick();
        Click(LastDialog(), "3 Stars");
        Row(r, "Bell").performLongClick();
        Click(LastDialog(), "Comment");
        A_TextEdit te = Next(A_TextEdit.class);
        ((TextView) te.findViewById(R.id.textedit)).setText("loud");
        Click(te.getWindow().getDecorView(), "Ok");
        Return(te, r);
        assertEquals("loud", ((TextView) Row(r, "Bell").findViewById(R.id.Comment)).getText().toString());
        String file = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Ringtones.txt").toPath()));
        // Each tone is stored as its URI, title, comment and star count on separate lines: Chime
        // with an empty comment and 3, Bell with loud and 0.
        assertTrue(file, file.contains(Path(3) + "\nChime\n\n3\n") && file.contains("Bell\nloud\n0\n"));

        r.OpenMainMenu(null);
        Click(LastDialog(), "Refresh");
        assertEquals("stars first, then the name", Arrays.asList("Chime", "Alarm", "Bell"), Names(r));

        Row(r, "Alarm").findViewById(R.id.PlayButton).performClick();
        ShadowMediaPlayer mp = shadowOf(r.MP.MP);
        assertEquals(DataSource.toDataSource(Path(2)), mp.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
        Row(r, "Alarm").findViewById(R.id.PlayButton).performClick();
        // A second click on the same row's play button stops the player that the first click
        // started.
        assertEquals(ShadowMediaPlayer.State.STOPPED, mp.getState());

        Row(r, "Chime").performClick();
        Return(r, e);
        assertEquals(Path(3), e.T.AlarmCfg.RingTone.GetStr());
        assertEquals("Chime", ((TextView) e.findViewById(R.id.RingTone)).getText().toString());

        Restart();
        r = Open(EditorTest.NewTimer("Countdown"));
        assertEquals("ratings are kept in Ringtones.txt", Arrays.asList("Chime", "Alarm", "Bell"), Names(r));
        r.OpenMainMenu(null);
        Click(LastDialog(), "Scan System");
        assertEquals(3, A_RingTone.UserTones.Count());
    }
}
