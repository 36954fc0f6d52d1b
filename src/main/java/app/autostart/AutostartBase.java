/*
 * Default VendorPolicy, which every vendor class extends. Each open method builds a settings
 * Intent, stores a guide text in messages under that screen's key, and passes the Intent to
 * startIntent, which reports whether the screen started. A vendor subclass overrides only the
 * screens and version detection its ROM changes and inherits the rest.
 */
package app.autostart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.cyrenex.controlcenter.R;

/**
 * The policy for devices without a vendor of their own, and the base of every vendor policy:
 * stock Android's app details, overlay and battery-optimisation screens. Stock Android has no
 * autostart or keep-open screen.
 */
public class AutostartBase implements VendorPolicy {
    /**
     * -1 means not resolved; subclasses that detect their ROM version cache the result here.
     */
    public int versionCode = -1;
    /**
     * Each open call overwrites its key, so a key holds the text of the last screen tried under
     * it.
     */
    public final SparseArray<CharSequence> messages = new SparseArray<CharSequence>();

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean openAutostartSettings(Fragment host, Context context, int flags) {
        return false;
    }

    @Override
    public boolean openPermissionEditor(Fragment host, Context context, int flags) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (host == null) {
            // Without a host the screen is started from a plain Context, which needs
            // FLAG_ACTIVITY_NEW_TASK when that context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        messages.put(9, Html.fromHtml(context.getString(R.string.message_emui_syrevia_des)));
        return startIntent(host, context, intent, flags);
    }

    @Override
    public boolean openFloatWindowSettings(Fragment host, Context context, int flags) {
        // Before API 23 the overlay permission has no screen of its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The fallback writes the permission editor's text under key 9, so on these versions
            // key 9 holds that text rather than the float-window one.
            return openPermissionEditor(host, context, flags);
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (host == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        messages.put(9, Html.fromHtml(context.getString(R.string.message_floatwindow_default)));
        return startIntent(host, context, intent, flags);
    }

    @Override
    public boolean openKeepOpenSettings(Context context) {
        return false;
    }

    @Override
    public boolean openBatterySettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        messages.put(6, Html.fromHtml(context.getString(R.string.message_battery_default)));
        // Always started from the context with request code 0, so no result comes back to a
        // fragment.
        return startIntent(null, context, intent, 0);
    }

    /**
     * A host fragment starts the screen for a result under requestCode; without one the context
     * starts it. False when it cannot start.
     */
    public boolean startIntent(Fragment host, Context context, Intent intent, int requestCode) {
        // The open methods pass their flags here as requestCode. Any exception, such as
        // ActivityNotFoundException for a missing screen, gives false.
        try {
            if (host != null) {
                host.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
