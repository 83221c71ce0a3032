package com.hz.ack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: plays the host's part for the app under Robolectric. It starts the stub server on the
 * address `ack.server` names, launches the launcher activity as Android's launcher would, runs the
 * main looper until the app settles, prints the resumed activity and saves what the screen shows
 * (its window and any dialog over it) as target/screen.png.
 */
public class StartApp {

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner set up the Android environment
        // from a plain main method.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code tells a calling script whether the launch succeeded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            StubServer.ensureRunning();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = start(intent);
            // An activity the app starts is brought up in turn, as the system would.
            Intent next;
            // Starting an activity may queue another, so the loop goes on until no start is
            // pending.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                activity = start(next);
            }
            System.out.println("Resumed activity: " + activity.getClass().getName());
            File png = new File(System.getProperty("screen.png", "target/screen.png"));
            save(activity, png);
            System.out.println("Screen saved to " + png.getAbsolutePath());
        }

        private static Activity start(Intent intent) throws Exception {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        }

        /** Runs the main looper until nothing is due, giving the network a few seconds to answer. */
        private static void settle() throws InterruptedException {
            // The loop always runs the full 5 s, because background network threads answer in real
            // time.
            long deadline = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                // Sleeping lets background threads post their results before the next idle.
                Thread.sleep(20);
            }
        }

        private static void save(Activity activity, File png) throws Exception {
            View decor = activity.getWindow().getDecorView();
            // The decor has a size only after setup() has laid it out.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                // Half-transparent black dims the window behind the dialog.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.save();
                // The offsets centre the dialog; for example, a 1080 px screen and an 800 px
                // dialog give an x offset of 140.
                canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
            // The output directory may not exist yet.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
