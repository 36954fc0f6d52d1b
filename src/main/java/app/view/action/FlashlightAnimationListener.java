/*
 * Built with the target torch state. When the animation ends, the icon becomes action_flash_on for
 * true or action_flash for false; this class only swaps the icon and never touches the torch.
 */
package app.view.action;

import android.view.animation.Animation;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

/**
 * Shows the torch state the flashlight slot was switched to once its fade-in ends.
 */
public class FlashlightAnimationListener extends AnimationEndListenerAdapter {
    public final ImageViewClickAnimation view;
    public final boolean turnOn;

    public FlashlightAnimationListener(ImageViewClickAnimation view, boolean turnOn) {
        this.view = view;
        this.turnOn = turnOn;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setImageResource(turnOn ? R.drawable.action_flash_on : R.drawable.action_flash);
    }
}
