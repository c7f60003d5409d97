/*
 * Runs the installed app's launcher activity under Robolectric and inspects it. Launch looks up
 * the activity through the package manager's launch intent, drives it through setup and runs the
 * main looper's pending work. VisibleTexts then walks the decor view's tree, and Screenshot
 * renders that view into a PNG; EditorTest reuses Launch to reach the start screen.
 */
package de.ixvaren.timesheriff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part: Robolectric has created the manifest's application; this opens its launcher
 * activity, prints the screen's visible texts and writes a screenshot to target/start-screen.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @SuppressWarnings("unchecked")
    static Activity Launch() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        // The class name comes from the launch intent's component, so no activity class is fixed
        // in the test.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        // setup() takes the activity through creation and resume, so its views exist before
        // anything is read.
        Activity a = Robolectric.buildActivity(cls, i).setup().get();
        // Runs the tasks posted to the main looper, so deferred UI work has finished before the
        // screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static List<String> VisibleTexts(View V) {
        List<String> l = new ArrayList<String>();
        // isShown also fails when an ancestor is hidden, so a hidden branch contributes no texts.
        if (!V.isShown()) return l;
        // Traversal is depth-first, with a parent's text before its children's; buttons are
        // TextViews, so their labels are included.
        if (V instanceof TextView && ((TextView) V).getText().length() > 0)
            l.add(((TextView) V).getText().toString());
        if (V instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) V).getChildCount(); i++)
                l.addAll(VisibleTexts(((ViewGroup) V).getChildAt(i)));
        return l;
    }

    static void Screenshot(View V, File F) throws Exception {
        // Measures and lays out the view at its current size, so that draw renders a current
        // layout; the NATIVE graphics mode is what makes draw produce real pixels.
        V.measure(View.MeasureSpec.makeMeasureSpec(V.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(V.getHeight(), View.MeasureSpec.EXACTLY));
        V.layout(0, 0, V.getWidth(), V.getHeight());
        Bitmap b = Bitmap.createBitmap(V.getWidth(), V.getHeight(), Bitmap.Config.ARGB_8888);
        V.draw(new Canvas(b));
        // Creates target/ when it does not exist yet.
        F.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(F)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void start() throws Exception {
        Activity a = Launch();
        View root = a.getWindow().getDecorView();
        System.out.println("Screen: " + a.getClass().getSimpleName());
        for (String s : VisibleTexts(root)) System.out.println("  " + s);
        File f = new File("target/start-screen.png");
        Screenshot(root, f);
        System.out.println("Screenshot: " + f.getAbsolutePath());
    }
}
