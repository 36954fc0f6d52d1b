/*
 * When the rotate button's animation ends, switches the button to its locked or unlocked look and
 * writes the system auto-rotate setting to match. It then marks the view pressed.
 */
package app.view.action;

import android.provider.Settings;
import android.view.animation.Animation;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.RotateActionView;

public class RotateAnimationEnd extends AnimationEndListenerAdapter {
    public final RotateActionView view;

    /**
     * True selects the yellow locked look and turns auto-rotate off.
     */
    public final boolean lockRotation;

    public RotateAnimationEnd(RotateActionView view, boolean lockRotation) {
        this.view = view;
        this.lockRotation = lockRotation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            if (this.lockRotation) {
                // The look changes before the settings write, so it has already switched when the
                // write throws.
                this.view.setBackgroundResource(R.drawable.corner_background_yellow);
                this.view.setImageResource(R.drawable.action_lock_rotate);
                // 0 turns auto-rotate off and 1 turns it on. Writing system settings throws
                // without the permission to do so; the exception is caught, and pressed then stays
                // false.
                Settings.System.putInt(this.view.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            } else {
                this.view.setBackgroundResource(R.drawable.corner_background);
                this.view.setImageResource(R.drawable.action_rotate);
                Settings.System.putInt(this.view.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }
            this.view.pressed = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
