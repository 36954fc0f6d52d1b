/*
 * Stock Android policy with version code 600. It counts as available from API 23, where the
 * inherited battery-optimisation screen exists.
 */
package app.autostart;

import android.os.Build;

/**
 * Google policy: stock Android keeps an app running through the battery optimisation list only,
 * which exists from API 23.
 */
public final class GoogleAutostart extends AutostartBase {

    @Override
    public int getVersionCode() {
        return 600;
    }

    @Override
    public boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
