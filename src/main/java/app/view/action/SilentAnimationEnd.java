/*
 * When the silent button's animation ends, sets the ringer to silent or normal through the view's
 * silent controller. It then switches the icon to match and marks the view pressed.
 */
package app.view.action;

import android.media.AudioManager;
import android.view.animation.Animation;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.SilentActionView;

public class SilentAnimationEnd extends AnimationEndListenerAdapter {
    public final SilentActionView view;

    /**
     * True selects silent mode and the action_silent_on icon.
     */
    public final boolean silent;

    public SilentAnimationEnd(SilentActionView view, boolean silent) {
        this.view = view;
        this.silent = silent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            if (this.silent) {
                AudioManager audioManager = view.silentController.audioManager;
                // A null audio manager skips the ringer change, yet the icon still switches and
                // pressed is still set.
                if (audioManager != null) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                this.view.setImageResource(R.drawable.action_silent_on);
            } else {
                AudioManager audioManager = view.silentController.audioManager;
                if (audioManager != null) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
                this.view.setImageResource(R.drawable.action_silent);
            }
            // Any failure, including a refused ringer change, is caught, and pressed then stays
            // false.
            this.view.pressed = true;
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }
}
