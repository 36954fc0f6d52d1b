/*
 * Vibrates the control center service for 38 milliseconds on behalf of its gesture listener; any
 * failure from the vibrate call is caught and printed rather than thrown.
 */
package app.controlcenter.tasks;

import com.cyrenex.controlcenter.main.ControlCenterService;

import java.util.Objects;

public final class HapticFeedbackTask implements Runnable {
    public final ControlCenterService.GestureListener serviceCallback;

    public HapticFeedbackTask(final ControlCenterService.GestureListener serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    @Override
    public final void run() {
        // A null listener fails here, outside the try block, so it is not caught.
        Objects.requireNonNull(serviceCallback);
        try {
            serviceCallback.service.vibrator.vibrate(38L);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
