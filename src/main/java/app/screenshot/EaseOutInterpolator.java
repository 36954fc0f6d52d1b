/*
 * Quadratic ease-out that reaches 1 at input 0.8604651 and holds there. For example, input
 * 0.43023255 gives 1 − 0.5² = 0.75.
 */
package app.screenshot;

import android.view.animation.Interpolator;

public final class EaseOutInterpolator implements Interpolator {
    public static final EaseOutInterpolator INSTANCE = new EaseOutInterpolator();

    @Override
    public final float getInterpolation(float input) {
        if (input < 0.8604651f) {
            return (float) (1.0d - Math.pow(1.0f - (input / 0.8604651f), 2.0d));
        }
        return 1.0f;
    }
}
