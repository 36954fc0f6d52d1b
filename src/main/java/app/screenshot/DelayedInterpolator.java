package app.screenshot;

import android.view.animation.Interpolator;

/**
 * Returns 0 below 0.60465115 and reaches 1 at input 1. For example, 0.8 gives about 0.49.
 */
public final class DelayedInterpolator implements Interpolator {
    public static final DelayedInterpolator INSTANCE = new DelayedInterpolator();

    @Override
    public final float getInterpolation(float input) {
        return input < 0.60465115f ? 0.0f : (input - 0.60465115f) / 0.39534885f;
    }
}
