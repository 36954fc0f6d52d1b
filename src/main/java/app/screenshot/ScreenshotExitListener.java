/*
 * Hides the background and the screenshot once the exit animation ends.
 */
package app.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ScreenshotExitListener extends AnimatorListenerAdapter {
    public final ScreenshotAnimView view;

    public ScreenshotExitListener(ScreenshotAnimView view) {
        this.view = view;
    }


    @Override
    public void onAnimationEnd(Animator animator) {
        view.backgroundImage.setVisibility(View.GONE);
        view.screenshotImage.setVisibility(View.GONE);
        // Drops the hardware layer that ScreenshotRemoveListener builds when the animation starts.
        view.screenshotImage.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
