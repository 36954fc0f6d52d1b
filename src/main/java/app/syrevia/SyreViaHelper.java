/*
 * Opens system or vendor settings screens and, when the launch succeeds, posts a tip screen after
 * a short delay. Each entry point takes a success flag from the launch and schedules the tip only
 * when that flag is true. showTip also reports a failure with a toast and a stored preference. All
 * delayed work goes through one main-looper handler.
 */
package app.syrevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.common.BlurUtils;
import app.autostart.AutostartVendor;
import app.autostart.VendorPolicy;
import app.util.AppSignature;
import app.util.SystemHelper;
import app.util.SettingsStore;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.syrevia.SyreVia;

import androidx.fragment.app.Fragment;

public final class SyreViaHelper {
    /**
     * Bound to the main looper, so posted tips run on the UI thread whatever thread calls these
     * methods.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean openNotificationSettings(Context context) {
        // API 22 and above open notification-listener settings; older versions open accessibility
        // settings.
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS" : "android.settings.ACCESSIBILITY_SETTINGS");
        try {
            // An activity starts the screen with request code 0; any other context needs NEW_TASK
            // to start an activity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            mainHandler.postDelayed(new NotificationHintRunnable(context), 300L);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean startKeepOpen(final Fragment fragmentManager, final Context context, int type) {
        VendorPolicy policy = AutostartVendor.policy;
        // Abort when the signing certificate does not match.
        if (!AppSignature.getSha256().endsWith("25:DE:AC:BB:E9")) {
            // Throwing null raises a NullPointerException, so a mismatch ends in an exception
            // rather than a false return.
            throw null;
        }
        // On success, the tip activity with vendor message 9 is started 300 ms later.
        boolean ok = AutostartVendor.policy.openFloatWindowSettings(fragmentManager, context, type);
        if (ok) mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context2 = context;
                CharSequence desc = AutostartVendor.getMessage(9);
                Intent i = new Intent(context2, SyreVia.SyreViaActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("desc_tag", desc);
                SystemHelper.startActivitySafely(context2, i, 0);
            }
        }, 300L);
        return ok;
    }

    /**
     * Type 4 is keep-open, 5 is autostart and 6 is battery. Any other type leaves ok false and takes
     * the failure path.
     */
    public static void showTip(Context context, int type) {
        boolean ok = false;
        if (type != 4) {
            if (type == 5) {
                ok = AutostartVendor.policy.openAutostartSettings(null, context, 0);
                if (ok) {
                    // The autostart tip waits 1000 ms; the keep-open and battery tips wait 300 ms.
                    mainHandler.postDelayed(new AutostartTipRunnable(context), 1000L);
                }
            } else if (type == 6) {
                ok = AutostartVendor.policy.openBatterySettings(context);
                if (ok) {
                    mainHandler.postDelayed(new BatteryTipRunnable(context), 300L);
                }
            }
        } else {
            ok = AutostartVendor.policy.openKeepOpenSettings(context);
            if (ok) {
                mainHandler.postDelayed(new KeepOpenTipRunnable(context), 300L);
            }
        }
        // Only failed launches reach here, and they set key_ads_one_time_not_show to true in the
        // settings store.
        if (!ok) {
            BlurUtils.showToast(R.string.keep_open_failed_tip, Toast.LENGTH_SHORT);
            SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_ads_one_time_not_show", true);
        }
    }
}
