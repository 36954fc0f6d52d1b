/*
 * Wraps another animator listener. At the start it builds a hardware layer for the screenshot;
 * when the animation ends or is cancelled, it takes the overlay out of the window manager. Each
 * callback is passed on to the delegate after this listener's own work.
 */
package app.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.WindowManager;

public final class ScreenshotRemoveListener extends AnimatorListenerAdapter {
    public final WindowManager windowManager;
    public final ScreenshotAnimView view;
    public final AnimatorListenerAdapter delegate;

    public ScreenshotRemoveListener(ScreenshotAnimView view, AnimatorListenerAdapter delegate, WindowManager windowManager) {
        this.view = view;
        this.delegate = delegate;
        this.windowManager = windowManager;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Building the hardware layer up front avoids the cost on the first animated frame.
        this.view.screenshotImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.view.screenshotImage.buildLayer();
        this.delegate.onAnimationStart(animator);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A cancel is followed by an end callback, so the parent check stops removeView from
        // running on a view that was already removed.
        if (this.view.getParent() != null) {
            this.windowManager.removeView(this.view);
        }
        this.delegate.onAnimationEnd(animator);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (this.view.getParent() != null) {
            this.windowManager.removeView(this.view);
        }
        this.delegate.onAnimationCancel(animator);
    }
}
