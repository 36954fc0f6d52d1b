/*
 * Chooses its action from the package-like name it was built with. Any name other than the four
 * listed only hides the control center. Each kind's saved app comes from SettingsStore, and that
 * kind's launch runnable also serves as the fallback.
 */
package app.view.action;

import android.text.TextUtils;
import android.view.animation.Animation;

import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

import app.util.SettingsStore;

/**
 * Runs a built-in shortcut slot once its fade-in ends: hides the control center, then opens the
 * chosen camera, clock or calculator app (the app chooser when none is chosen or it fails to
 * start), or the QR scanner.
 */
public class ShortcutAnimationListener extends AnimationEndListenerAdapter {
    public final ImageViewClickAnimation view;
    public final String name;

    public ShortcutAnimationListener(ImageViewClickAnimation view, String name) {
        this.view = view;
        this.name = name;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding comes first for every name, before any app or scanner is started.
        ImageViewClickAnimation.hideControlCenter(view.context);
        SettingsStore store = SettingsStore.SingletonHolder.INSTANCE;
        if ("com.cyrenex.camera".equals(name)) {
            launch(store.getCameraApp(), new CameraLaunchRunnable(view));
        } else if ("com.cyrenex.clock".equals(name)) {
            launch(store.getClockApp(), new ClockLaunchRunnable(view));
        } else if ("com.cyrenex.calculator".equals(name)) {
            launch(store.getCalculatorApp(), new CalculatorLaunchRunnable(view));
        } else if ("com.cyrenex.qrcode".equals(name)) {
            new QrScanPermissionRunnable(view).run();
        }
    }

    /**
     * A null or empty saved package goes straight to the fallback runnable. Otherwise launchApp
     * receives the package together with the fallback, so a failed start can still reach the
     * chooser.
     */
    public final void launch(String pkg, Runnable chooser) {
        if (TextUtils.isEmpty(pkg)) {
            chooser.run();
        } else {
            ImageViewClickAnimation.launchApp(view.context, pkg, chooser);
        }
    }
}
