/*
 * When the fade-out it listens to ends, the same view starts its fadeInAnimation, so the two
 * animations run back to back on one view.
 */
package app.view.action;

import android.view.animation.Animation;

import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

/**
 * Chains a tile's fade-out into its fade-in; the fade-in's listener then does the tile's work.
 */
public class FadeOutListener extends AnimationEndListenerAdapter {
    public final ImageViewClickAnimation view;

    public FadeOutListener(ImageViewClickAnimation view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.startAnimation(view.fadeInAnimation);
    }
}
