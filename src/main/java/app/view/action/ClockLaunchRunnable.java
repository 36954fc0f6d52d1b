/*
 * When run, opens the app-choosing settings screen for the clock tool, using the held view's
 * context.
 */
package app.view.action;

import app.model.ToolType;

import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

public final class ClockLaunchRunnable implements Runnable {
    public final ImageViewClickAnimation view;

    public ClockLaunchRunnable(ImageViewClickAnimation view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ChooseAppSettings.start(view.context, ToolType.CLOCK_TYPE);
    }
}
