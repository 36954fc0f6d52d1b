/*
 * Settings observer for brightness. It names the brightness level, the brightness mode and the
 * screen_auto_brightness_adj key, reports itself disabled, and leaves change handling to
 * ContentObserver.
 */
package app.settings.observer;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

public class BrightnessObserver extends SettingsObserver {

    public BrightnessObserver(Context context) {
        super(context);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public Uri[] getUris() {
        return new Uri[]{
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                Settings.System.getUriFor("screen_auto_brightness_adj"),
        };
    }

}
