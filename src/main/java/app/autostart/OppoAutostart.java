/*
 * Detects ColorOS from the ro.build.version.opporom property and picks the startup and
 * float-window list screens by version: 501 uses the com.color.safecenter components, any other
 * value the com.coloros.safecenter ones. A failed float-window start falls back to AutostartBase.
 * Keep-open only toggles the recent apps and leaves the rest to the guide text.
 */
package app.autostart;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import androidx.fragment.app.Fragment;

import app.util.SystemHelper;
import app.util.SystemProperty;
import com.cyrenex.controlcenter.R;

/**
 * OPPO policy: ColorOS 2 (501) and 3 (502) keep their startup and float-window lists in the
 * security center; an app is kept open by locking it in the recent apps.
 */
public final class OppoAutostart extends AutostartBase {

    /**
     * 499 plus the ColorOS major version: "V3.0.0" gives 502.
     */
    @Override
    public int getVersionCode() {
        if (versionCode == -1) {
            // Lowercased so "V3.0.0" and "v3.0.0" both match; any other prefix, or the empty
            // default, leaves -1 and is read again on the next call.
            String rom = SystemProperty.getSystemProperty("ro.build.version.opporom", "").toLowerCase();
            if (rom.startsWith("v2")) {
                versionCode = 501;
            } else if (rom.startsWith("v3")) {
                versionCode = 502;
            }
        }
        return versionCode;
    }

    @Override
    public boolean isAvailable() {
        return getVersionCode() != -1;
    }

    @Override
    public boolean openAutostartSettings(Fragment host, Context context, int flags) {
        Intent intent = new Intent();
        // Both 502 and an undetected -1 take the coloros branch.
        if (getVersionCode() == 501) {
            intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity");
        } else {
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
        }
        if (host == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_coloros)));
        return startIntent(host, context, intent, flags);
    }

    @Override
    public boolean openFloatWindowSettings(Fragment host, Context context, int flags) {
        Intent intent = new Intent();
        if (getVersionCode() == 501) {
            intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.floatwindow.FloatWindowListActivity");
        } else {
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        }
        if (host == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        messages.put(9, Html.fromHtml(context.getString(R.string.message_floatwindow_coloros)));
        // When the fallback runs, it replaces the ColorOS text under key 9 with AutostartBase's
        // text.
        return startIntent(host, context, intent, flags) || super.openFloatWindowSettings(host, context, flags);
    }

    /**
     * Opens the recent apps, where the tip dialog asks the user to lock this app.
     */
    @Override
    public boolean openKeepOpenSettings(Context context) {
        // The text is stored before the toggle, so it is in place even when the toggle throws and
        // false is returned.
        messages.put(4, Html.fromHtml(context.getString(R.string.message_keep_open_coloros)));
        try {
            // Whatever toggleRecentApps throws is caught here; true only means no exception came
            // back.
            SystemHelper.toggleRecentApps();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
