/*
 * Detects Flyme from Build.DISPLAY. The autostart and float-window requests both go to the per-app
 * security screen that appSecIntent builds, and keep-open goes to Flyme's background manager. When
 * the security screen cannot start, the float-window request falls back to AutostartBase, whose
 * text then replaces the Flyme text under key 9.
 */
package app.autostart;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.fragment.app.Fragment;

import com.cyrenex.controlcenter.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Meizu policy: Flyme's security app shows each app's permissions (autostart, float window) and
 * its background manager keeps apps running.
 */
public final class MeizuAutostart extends AutostartBase {

    /**
     * 300 plus ten times the Flyme major version: "Flyme OS 4.5.4.2U" gives 340.
     */
    @Override
    public int getVersionCode() {
        if (versionCode == -1) {
            // \D* skips everything between "Flyme" and the first digit, and only that one digit is
            // read; a display string without "Flyme" leaves -1, and the lookup runs again on the
            // next call.
            Matcher m = Pattern.compile("Flyme\\D*(\\d)").matcher(Build.DISPLAY);
            if (m.find()) {
                versionCode = 300 + Integer.parseInt(m.group(1)) * 10;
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
        messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_flyme)));
        return startIntent(host, context, appSecIntent(host, context), flags);
    }

    @Override
    public boolean openFloatWindowSettings(Fragment host, Context context, int flags) {
        messages.put(9, Html.fromHtml(context.getString(R.string.message_floatwindow_flyme)));
        // Because of the short-circuit, the fallback runs only when the Flyme screen fails to
        // start.
        return startIntent(host, context, appSecIntent(host, context), flags)
                || super.openFloatWindowSettings(host, context, flags);
    }

    @Override
    public boolean openKeepOpenSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        messages.put(4, Html.fromHtml(context.getString(R.string.message_keep_open_flyme)));
        return startIntent(null, context, intent, 0);
    }

    /**
     * The packageName extra carries this app's package to the security screen. Without a host the
     * Intent needs a new task, because it is started from the context.
     */
    public Intent appSecIntent(Fragment host, Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        if (host == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
