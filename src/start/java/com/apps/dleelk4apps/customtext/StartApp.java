/*
 * Walks the app's screens in order under Robolectric and takes one picture of each. It starts from
 * the launch intent, builds that activity and advances the paused frame clock 16 ms at a time. It
 * draws the screen to a file on the second step and follows whatever activity the screen starts
 * next. It stops when a screen starts nothing within two seconds.
 */
package com.apps.dleelk4apps.customtext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, with Robolectric as the Android host: opens the manifest's launcher activity,
 * lets the splash animation run until the next screen opens, and writes a PNG of each screen it
 * showed to target/screens. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no launcher activity, and then the loop below never
        // runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With the choreographer paused, frames and animations move only when idleFor advances the
        // clock, so every step is one 16 ms frame.
        ShadowChoreographer.setPaused(true);
        // screen numbers the files in the order they were shown, for example 1-Start.png and then
        // 2-TextStylesActivity.png.
        for (int screen = 1; intent != null; screen++) {
            // setup() creates, starts and resumes the activity before any frame has run.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The screen is drawn at its second frame, once its menu is up; time goes on frame by
            // frame for up to two seconds, or until the screen opens the next one.
            Intent next = null;
            for (int ms = 0; next == null && ms < 2000; ms += 16) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                // A screen that starts the next one during its first 16 ms step ends this loop
                // before ms reaches 16, so no picture is written for it.
                if (ms == 16)
                    writeScreen(activity, screen);
                next = shadowOf(activity).getNextStartedActivity();
            }
            intent = next;
        }
    }

    private static void writeScreen(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; a second run overwrites files with the
        // same number and name.
        File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen + ": " + file.getAbsolutePath());
    }
}
