/*
 * Settings observer for the auto-rotate switch. It names only the accelerometer rotation setting,
 * reports itself disabled, and passes changes straight to ContentObserver.
 */
package app.settings.observer;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

public class RotationObserver extends SettingsObserver {

    public RotationObserver(Context context) {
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
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
        };
    }

}
