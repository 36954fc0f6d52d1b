/*
 * Drives the second animation stage. It shrinks the screenshot further, fades it and the
 * background out, and slides it toward a target offset.
 */
package app.screenshot;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import java.util.Objects;

public final class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScreenshotAnimView view;
    public final Interpolator interpolator;
    public final PointF offset;

    public TranslateUpdateListener(ScreenshotAnimView view, Interpolator interpolator, PointF offset) {
        this.view = view;
        this.interpolator = interpolator;
        this.offset = offset;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        ScreenshotAnimView view = this.view;
        Interpolator interpolator = this.interpolator;
        PointF offset = this.offset;
        Objects.requireNonNull(view);
        float fraction = (Float) animator.getAnimatedValue();
        // Starts at 0.725 + scaleFactor, matching the end of the fade stage. With the ease-out
        // interpolator it reaches 0.45 + scaleFactor by fraction 0.86.
        float scale = 0.725f + view.scaleFactor - (interpolator.getInterpolation(fraction) * 0.27500004f);
        view.backgroundImage.setAlpha((1.0f - fraction) * 0.5f);
        view.screenshotImage.setAlpha(1.0f - interpolator.getInterpolation(fraction));
        view.screenshotImage.setScaleX(scale);
        view.screenshotImage.setScaleY(scale);
        // Translation follows the raw fraction rather than the interpolator, so it is linear, and
        // the image covers the full offset only at fraction 1.
        view.screenshotImage.setTranslationX(offset.x * fraction);
        view.screenshotImage.setTranslationY(fraction * offset.y);
    }
}
