package app.devicestate;

import android.content.Context;
import android.provider.Settings;

public final class BrightnessModeChecker {

    public Context context;

    public BrightnessModeChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the brightness mode is automatic. A missing setting is logged and
     * reported as false.
     */
    public final boolean isAutoBrightness() {
        boolean isAutoBrightness = false;

        try {
            isAutoBrightness = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.
                    System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return isAutoBrightness;
    }
}
