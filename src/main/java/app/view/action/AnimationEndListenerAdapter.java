/*
 * Several listeners in this package extend it and override only onAnimationEnd; for them the start
 * and repeat callbacks stay no-ops.
 */
package app.view.action;

import android.view.animation.Animation;

/**
 * An AnimationListener with empty callbacks; subclasses override the ones they need.
 */
public class AnimationEndListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
