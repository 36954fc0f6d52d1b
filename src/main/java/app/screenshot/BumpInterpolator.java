/*
 * Rises from 0 to 1 and back to 0 as a half sine over inputs 0 to 0.60465115, then stays 0. For
 * example, input 0.30232557 maps to sin(π/2) = 1.
 */
package app.screenshot;

import android.view.animation.Interpolator;

public final class BumpInterpolator implements Interpolator {
    public static final BumpInterpolator INSTANCE = new BumpInterpolator();

    @Override
    public final float getInterpolation(float input) {
        float factor = 0.0f;
        if (input <= 0.60465115f) {
            double x = input / 0.60465115f;
            double result = Math.sin(x * Math.PI);
            factor = (float) result;
        }
        return factor;
    }
}
