/*
 * When run, opens the app-choosing settings screen for the calculator tool, using the held view's
 * context.
 */
package app.view.action;

import app.model.ToolType;

import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

public final class CalculatorLaunchRunnable implements Runnable {
    public final ImageViewClickAnimation view;

    public CalculatorLaunchRunnable(ImageViewClickAnimation view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ChooseAppSettings.start(view.context, ToolType.CALCULATOR_TYPE);
    }
}
