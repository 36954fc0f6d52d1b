/*
 * Unlike the AndroidX class, this stub offers only Animatable, so no animation-end callbacks can
 * be registered.
 */
package androidx.vectordrawable.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Stand-in for AndroidX VectorDrawable's AnimatedVectorDrawableCompat: wraps the platform's
 * animated vector drawable loaded from the resource.
 */
public class AnimatedVectorDrawableCompat extends DrawableWrapper implements Animatable {
    private AnimatedVectorDrawableCompat(Context context, int resId) {
        super(context.getResources().getDrawable(resId, context.getTheme()));
    }

    public static AnimatedVectorDrawableCompat create(Context context, int resId) {
        return new AnimatedVectorDrawableCompat(context, resId);
    }

    @Override
    public void start() {
        ((Animatable) getDrawable()).start();
    }

    @Override
    public void stop() {
        ((Animatable) getDrawable()).stop();
    }

    @Override
    public boolean isRunning() {
        return ((Animatable) getDrawable()).isRunning();
    }
}
