/*
 * Contract of the vendor policies. In AutostartBase's methods, a non-null host fragment starts the
 * screen for a result and the flags argument serves as its request code; with a null host the
 * screen is started from the context alone.
 */
package app.autostart;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * What a vendor policy offers: its ROM's version code, whether it has keep-running screens, and
 * the screens themselves. Each open method stores its guide text in the policy's messages
 * (4 keep-open, 5 autostart, 6 battery, 9 float window) and tells whether a screen opened.
 */
public interface VendorPolicy {
    int getVersionCode();

    boolean isAvailable();

    boolean openAutostartSettings(Fragment host, Context context, int flags);

    boolean openPermissionEditor(Fragment host, Context context, int flags);

    boolean openFloatWindowSettings(Fragment host, Context context, int flags);

    boolean openKeepOpenSettings(Context context);

    boolean openBatterySettings(Context context);
}
