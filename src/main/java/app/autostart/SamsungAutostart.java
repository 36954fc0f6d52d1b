/*
 * Sends the user to a Samsung memory-management app for autostart control, preferring the smart
 * manager and otherwise using the memory manager. The constructor checks once whether each app's
 * activity resolves and caches the results, and isAvailable and openAutostartSettings both branch
 * on those flags. The message under key 5 tracks which app was opened, or holds a separate prompt
 * when none started.
 */
package app.autostart;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.fragment.app.Fragment;

import app.util.SystemHelper;
import com.cyrenex.controlcenter.R;

/*************
 *Samsung策略
 */
public final class SamsungAutostart extends AutostartBase {

    private static final String SMART_MANAGER_PKG_NAME = "com.samsung.android.sm";
    private static final String SMART_MANAGER_CLS_NAME = "com.samsung.android.sm.ui.ram.RamActivity";
    /**
     * Set in the constructor from a one-time resolve check.
     */
    public boolean smartManagerAvailable;

    private static final String MEM_MANAGER_PKG_NAME = "com.samsung.memorymanager";
    private static final String MEM_MANAGER_CLS_NAME = "com.samsung.memorymanager.RamActivity";
    public boolean memoryManagerAvailable;

    public SamsungAutostart() {
        Intent smartManagerIntent = new Intent();
        smartManagerIntent.setClassName(SMART_MANAGER_PKG_NAME, SMART_MANAGER_CLS_NAME);
        smartManagerIntent.setAction("android.intent.action.MAIN");
        smartManagerAvailable = SystemHelper.canResolveIntent(smartManagerIntent);

        Intent memoryManagerIntent = new Intent();
        memoryManagerIntent.setClassName(MEM_MANAGER_PKG_NAME, MEM_MANAGER_CLS_NAME);
        memoryManagerIntent.setAction("android.intent.action.MAIN");
        memoryManagerAvailable = SystemHelper.canResolveIntent(memoryManagerIntent);
    }

    @Override
    public int getVersionCode() {
        // Fixed code, independent of the device's software version.
        return 400;
    }

    @Override
    public boolean isAvailable() {
        // The smart manager counts only from Lollipop (API 21) on, while the memory manager counts
        // on any API level.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && smartManagerAvailable) || memoryManagerAvailable;
    }

    @Override
    public boolean openAutostartSettings(Fragment host, Context context, int flags) {
        boolean opened = false;

        // This branch does not check the API level that isAvailable applies.
        if (smartManagerAvailable) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName(SMART_MANAGER_PKG_NAME, SMART_MANAGER_CLS_NAME);
            if (host == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_samsung_smart)));
            opened = startIntent(host, context, intent, flags);

            // If the explicit RamActivity component does not start, the package's own launcher
            // entry is tried. getLaunchIntentForPackage returns null when there is none, and then
            // nothing more is tried.
            if (!opened) {
                Intent launchIntent = context.getApplicationContext()
                        .getPackageManager().getLaunchIntentForPackage(SMART_MANAGER_PKG_NAME);

                if (launchIntent != null) {
                    if (host == null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_samsung_smart)));
                    opened = startIntent(host, context, launchIntent, flags);
                }
            }
        } else if (memoryManagerAvailable) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName(MEM_MANAGER_PKG_NAME, MEM_MANAGER_CLS_NAME);
            if (host == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_samsung_memory)));
            opened = startIntent(host, context, intent, flags);
        }

        // Any failure, including both flags being false, leaves this fallback prompt under key 5
        // for the caller to show.
        if (!opened) {
            messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_emui)));
        }
        return opened;
    }
}
