/*
 * Reads whether the system screen brightness is in automatic mode and writes a brightness level
 * through the matching setting. setBrightness always checks the current mode first.
 */
package app.devicestate;

import android.content.Context;
import android.provider.Settings;

public final class BrightnessModeChecker {

    public Context context;

    public BrightnessModeChecker(Context context) {
        this.context = context;
    }

    public final boolean isAutoBrightness() {
        boolean isAutoBrightness = false;

        try {
            isAutoBrightness = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.
                    System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            // A missing brightness-mode setting is logged and treated as manual mode.
            e.printStackTrace();
        }

        return isAutoBrightness;
    }

    /**
     * Writes a 0..255 level: screen_brightness in manual mode, or in automatic mode the
     * "screen_auto_brightness_adj" adjustment mapped onto [-1, 1].
     */
    public final void setBrightness(int level) {
        if (isAutoBrightness()) {
            // For example, level 0 gives -1, 255 gives 1, and 128 gives about 0.004. Writes to
            // Settings.System need the WRITE_SETTINGS grant.
            Settings.System.putFloat(context.getContentResolver(), "screen_auto_brightness_adj", level / 255.0f * 2 - 1);
        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        }
    }
}
