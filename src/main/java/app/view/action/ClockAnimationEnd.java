/*
 * When the clock button's click animation ends, hides the control center. If a clock package is
 * stored in settings, it launches it with a do-nothing runnable; otherwise nothing opens.
 */
package app.view.action;

import android.text.TextUtils;
import android.view.animation.Animation;

import app.util.SettingsStore;

import com.cyrenex.controlcenter.view.ClockActionView;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

public class ClockAnimationEnd extends AnimationEndListenerAdapter {
    public final ClockActionView view;

    public ClockAnimationEnd(ClockActionView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageViewClickAnimation.hideControlCenter(this.view.context);
        String clockApp = SettingsStore.SingletonHolder.INSTANCE.getClockApp();
        if (!TextUtils.isEmpty(clockApp)) {
            ImageViewClickAnimation.launchApp(this.view.context, clockApp, new EmptyClockRunnable());
        }
    }
}
