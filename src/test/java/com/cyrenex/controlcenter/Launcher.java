/*
 * Launches one activity or service of the app inside Robolectric and reports what came of it. The
 * target class, the intent extras and the run time come from system properties. It then lists
 * every activity and service the launch started, prints each window with its size, and draws the
 * largest window to target/launch.png. The report comes after the try block, so it is printed even
 * when the launch throws.
 */
package com.cyrenex.controlcenter;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (README: "Start"). Left out of the normal test run.
 * -Dlaunch.target=class (default: the manifest's launcher activity), -Dlaunch.extras=k=v,k=v,
 * -Dlaunch.seconds=n. Prints what is shown and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty target falls back to the first activity that answers the app's own launcher
        // intent; get(0) throws when none resolves.
        String target = System.getProperty("launch.target", "");
        if (target.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            target = info.activityInfo.name;
        }
        Class<?> type = Class.forName(target);
        Intent intent = new Intent(app, type);
        // An empty property splits to [""], which the isEmpty check skips. "a=1,b=true,c=x" gives
        // an int 1, a boolean true and a String "x".
        for (String pair : System.getProperty("launch.extras", "").split(",")) {
            if (pair.isEmpty()) continue;
            // The key ends at the first '=', so "k=a=b" yields key "k" and value "a=b".
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            // Only exact lowercase "true" or "false" becomes a boolean. "-12" becomes an int, and
            // "1.5" stays a String.
            if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        System.out.println("launch: " + intent + " " + intent.getExtras());
        try {
            // Services are created and sent one start command with start id 1; anything else is
            // cast to Activity and taken through setup.
            if (Service.class.isAssignableFrom(type)) {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            } else {
                Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
            }
            // Runs queued main-thread work for launch.seconds of simulated time (4 by default), so
            // delayed posts also fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("launch.seconds", 4)));
        } catch (Throwable e) {
            System.out.println("exception: ");
            e.printStackTrace(System.out);
        }
        // Each call removes one intent from the queue, so the loop ends once every started
        // activity has been printed.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + started.getComponent());
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("started service: " + started.getComponent() + " " + started.getExtras());
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        View largest = null;
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            System.out.println("window: " + name + " " + root + " " + root.getWidth() + "x" + root.getHeight());
            // Keeps the window with the largest area, comparing width × height.
            if (largest == null || root.getWidth() * root.getHeight() > largest.getWidth() * largest.getHeight()) {
                largest = root;
            }
        }
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // is skipped.
        if (largest != null && largest.getWidth() > 0 && largest.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(largest.getWidth(), largest.getHeight(), Bitmap.Config.ARGB_8888);
            largest.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and target must already exist there.
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/launch.png");
        }
    }
}
