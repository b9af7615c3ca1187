/*
 * A JUnit class that also runs as a program. main turns off Robolectric's preinstrumented jars,
 * passes an optional database path through a system property, and runs the one test. The test
 * follows the app the way the launcher starts it and takes two screenshots per activity, before
 * and after three seconds of looper and real time. It then moves to whichever activity was started
 * next, until none was.
 */
package com.valsalor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;

import com.valsalor.services.PreferencesService;

import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.time.Duration;

/**
 * The start: runs the app as the launcher would, storage permission granted, and writes a PNG of
 * each screen to target/. Its argument, a database, is optional.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Set before JUnitCore starts, so the Robolectric runner sees it when it loads.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0)
            System.setProperty("database", new File(args[0]).getAbsolutePath());
        JUnitCore.main(Start.class.getName());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without the property, the preference is left as it is.
        if (System.getProperty("database") != null)
            PreferencesService.getInstance(app).getPreferences().edit()
                    .putString("database", System.getProperty("database")).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Screens are numbered from 1. The loop ends when an activity starts no other, which makes
        // intent null.
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            snap(activity.getWindow(), screen + "a");
            // 60 steps of 50 ms give three seconds of looper time and of real time, for delays and
            // background image loads.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog still showing, such as the database chooser, is captured instead of the
            // activity window.
            Window shown = dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow();
            snap(shown, screen + "b");
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void snap(Window window, String name) throws Exception {
        View view = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Files are named by screen and stage, such as target/1a.png and target/1b.png.
        File file = new File("target", name + ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        System.out.println(file.getAbsolutePath());
    }
}
