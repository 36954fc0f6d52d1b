/*
 * Holds the view and, on any end of an animation it listens to, starts that view's
 * recordAnimationSet again; nothing in this class ever stops the cycle.
 */
package app.view.action;

import android.view.animation.Animation;

import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

/**
 * Keeps the record icon blinking while recording: each blink restarts the blink set.
 */
public class ActionAnimationListener extends AnimationEndListenerAdapter {
    public final ImageViewClickAnimation view;

    public ActionAnimationListener(ImageViewClickAnimation view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.startAnimation(view.recordAnimationSet);
    }
}
