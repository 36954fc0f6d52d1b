/*
 * When the calculator button's click animation ends, hides the control center. If a calculator
 * package is stored in settings, it then launches it through launchApp with a do-nothing runnable;
 * with none stored, only the hide happens.
 */
package app.view.action;

import android.text.TextUtils;
import android.view.animation.Animation;

import app.util.SettingsStore;

import com.cyrenex.controlcenter.view.CalculatorActionView;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

public class CalculatorAnimationEnd extends AnimationEndListenerAdapter {
    public final CalculatorActionView view;

    public CalculatorAnimationEnd(CalculatorActionView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageViewClickAnimation.hideControlCenter(view.context);
        String calculatorApp = SettingsStore.SingletonHolder.INSTANCE.getCalculatorApp();
        if (!TextUtils.isEmpty(calculatorApp)) {
            ImageViewClickAnimation.launchApp(view.context, calculatorApp, new EmptyCalculatorRunnable());
        }
    }
}
