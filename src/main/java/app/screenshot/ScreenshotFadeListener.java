/*
 * Drives the first animation stage from a 0-to-1 animated fraction. It fades the screenshot in,
 * shrinks it, sets the background's alpha and pulses a flash overlay.
 */
package app.screenshot;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import java.util.Objects;

public final class ScreenshotFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScreenshotAnimView view;
    public final Interpolator scaleInterpolator;
    public final Interpolator alphaInterpolator;

    public ScreenshotFadeListener(ScreenshotAnimView view, Interpolator scaleInterpolator, Interpolator alphaInterpolator) {
        this.view = view;
        this.scaleInterpolator = scaleInterpolator;
        this.alphaInterpolator = alphaInterpolator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        ScreenshotAnimView view = this.view;
        Interpolator scaleInterpolator = this.scaleInterpolator;
        Interpolator alphaInterpolator = this.alphaInterpolator;
        Objects.requireNonNull(view);
        float fraction = (Float) animator.getAnimatedValue();
        // With the delayed interpolator that ScreenshotTask passes in, the scale stays 1 +
        // scaleFactor until fraction 0.605. It ends at 0.725 + scaleFactor, the value the
        // translate stage starts from.
        float scale = 1.0f + view.scaleFactor - (scaleInterpolator.getInterpolation(fraction) * 0.27499998f);
        view.backgroundImage.setAlpha(scaleInterpolator.getInterpolation(fraction) * 0.5f);
        view.screenshotImage.setAlpha(fraction);
        view.screenshotImage.setScaleX(scale);
        view.screenshotImage.setScaleY(scale);
        // With the bump interpolator, the flash peaks at full opacity near fraction 0.30 and is
        // back to 0 from 0.605 on.
        view.flashImage.setAlpha(alphaInterpolator.getInterpolation(fraction));
    }
}
