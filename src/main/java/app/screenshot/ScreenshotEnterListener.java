/*
 * Prepares the overlay when the enter animation starts. All three images become visible but fully
 * transparent, and the screenshot starts unmoved and slightly enlarged. When the animation ends,
 * only the flash is hidden.
 */
package app.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ScreenshotEnterListener extends AnimatorListenerAdapter {
    public final ScreenshotAnimView view;

    public ScreenshotEnterListener(ScreenshotAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        view.backgroundImage.setAlpha(0.0F);
        view.backgroundImage.setVisibility(View.VISIBLE);
        view.screenshotImage.setAlpha(0.0F);
        view.screenshotImage.setTranslationX(0.0F);
        view.screenshotImage.setTranslationY(0.0F);
        // The starting scale is 1 + scaleFactor, for example 1.056 when scaleFactor is 0.056.
        view.screenshotImage.setScaleX(view.scaleFactor + 1.0F);
        view.screenshotImage.setScaleY(view.scaleFactor + 1.0F);
        view.screenshotImage.setVisibility(View.VISIBLE);
        view.flashImage.setAlpha(0.0F);
        view.flashImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The flash is hidden once the animation ends.
        view.flashImage.setVisibility(View.GONE);
    }
}
