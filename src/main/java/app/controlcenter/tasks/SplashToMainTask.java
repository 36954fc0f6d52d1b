/*
 * Leaves the splash screen by starting MainActivity from the splash activity and then finishing
 * the splash.
 */
package app.controlcenter.tasks;

import android.app.Activity;
import android.content.Intent;

import com.cyrenex.controlcenter.main.MainActivity;
import com.cyrenex.controlcenter.main.SplashActivity;

import java.util.Objects;

public final class SplashToMainTask implements Runnable {
    public final SplashActivity activity;

    public SplashToMainTask(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Activity activity = this.activity;
        Objects.requireNonNull(activity);
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing after the start removes the splash from the back stack, so back does not
        // return to it.
        activity.finish();
    }
}
