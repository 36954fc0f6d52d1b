/*
 * Gives a 38 millisecond vibration through the custom action activity's vibrator when run. Any
 * error from the vibrate call is swallowed, so a failing vibrator does not reach the caller.
 */
package app.controlcenter.tasks;

import com.cyrenex.controlcenter.main.CustomActionActivity;

import java.util.Objects;

public final class CustomActionVibrateTask implements Runnable {
    public final CustomActionActivity activity;

    public CustomActionVibrateTask(final CustomActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(activity);
        try {
            activity.vibrator.vibrate(38L);
        }
        catch (Throwable t) {}
    }
}
