/*
 * Opens MIUI's own permission screens for autostart and floating-window access, choosing the
 * screen from a version code derived from the ro.miui.ui.version.name system property.
 * getVersionCode parses and caches that code, while the two open methods read the cached field
 * directly rather than calling it. Each open method walks a fallback chain of intents and stores a
 * matching prompt in messages under key 5 (autostart) or key 9 (permission editor), so the stored
 * text follows the last screen tried. Float-window settings reuse the permission editor and fall
 * back to the base class.
 */
package app.autostart;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import app.util.SystemProperty;
import com.cyrenex.controlcenter.R;

/*************
 *	MIUI策略
 */

public final class MiuiAutostart extends AutostartBase {

    @Override
    public int getVersionCode() {
        // -1 means the version is not yet known, so the property is read again on each call until
        // a version is recognized.
        if (versionCode == -1) {
            String systemVersion = SystemProperty.getSystemProperty("ro.miui.ui.version.name", "");
            systemVersion = systemVersion.toLowerCase();

            if (!TextUtils.isEmpty(systemVersion) && systemVersion.length() >= 2) {
                // Only the first two characters are compared, and compareTo orders them as
                // strings. "V9" lowercases to "v9", which is at least "v8" and gives 204; "v5"
                // falls past the v6 and v7 checks and gives 201. Values shorter than two
                // characters leave the code unchanged.
                systemVersion = systemVersion.substring(0, 2);
                if (systemVersion.compareTo("v8") >= 0) {   //小米MIUI8
                    versionCode = 204;
                } else if (systemVersion.contains("v7")) {  //小米MIUI7
                    versionCode = 203;
                } else if (systemVersion.contains("v6")) {  //小米MIUI6
                    versionCode = 202;
                } else if (systemVersion.compareTo("v5") >= 0) { //小米MIUI5
                    versionCode = 201;
                }
            }
        }

        return versionCode;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean openAutostartSettings(Fragment host, Context context, int flags) {
        boolean opened = false;
        // Reads the cached field, not getVersionCode(). A code that is not 200, 201, or 202 and
        // above opens nothing and returns false.
        int versionCode = this.versionCode;

        // MIUI 5 path: tries the per-app permission editor addressed by this app's uid, then the
        // system app details page, then the top-level Settings screen, stopping at the first that
        // starts.
        if (versionCode == 201 || versionCode == 200) {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo pkgInfo;

            try {
                pkgInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
                intent.putExtra("extra_package_uid", pkgInfo.applicationInfo.uid);
                // Without a fragment host the activity is started from outside an activity, which
                // Android only allows with FLAG_ACTIVITY_NEW_TASK.
                if (host == null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The prompt is stored before the attempt, so on failure the next fallback
                // overwrites it with its own text.
                messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_miui_v5)));
                opened = startIntent(host, context, intent, flags);

                if (opened) {
                    return opened;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 找不到自身包信息时改为打开应用详情页
            }

            // Reached when the editor failed to start or this package's own info could not be
            // found.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri selfuri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(selfuri);
            if (host == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            messages.put(5, Html.fromHtml(context.getString(R.string.message_emui_syrevia_des)));

            if ((opened = startIntent(host, context, intent, flags))) {
                return opened;
            }

            intent = new Intent(Settings.ACTION_SETTINGS);
            if (host == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            messages.put(5, Html.fromHtml(context.getString(R.string.message_emui_syrevia_des)));
            opened = startIntent(host, context, intent, flags);
        } else if (versionCode >= 202) {    //V6及以上
            Intent intent = new Intent("miui.intent.action.LICENSE_MANAGER");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
            if (host == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_miui_v6)));
            opened = startIntent(host, context, intent, flags);

            if (!opened) {
                intent = new Intent(Settings.ACTION_SETTINGS);
                if (host == null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                messages.put(5, Html.fromHtml(context.getString(R.string.message_emui_syrevia_des)));
                opened = startIntent(host, context, intent, flags);
            }
        }

        return opened;
    }

    @Override
    public boolean openPermissionEditor(Fragment host, Context context, int flags) {
        boolean opened = false;

        int versionCode = this.versionCode;
        // MIUI 5 path: the app details page, then top-level Settings. Here the key 9 prompt is
        // stored only after a start succeeds, or before the Settings attempt.
        if (versionCode == 201 || versionCode == 200) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            if (host == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if ((opened = startIntent(host, context, intent, flags))) {
                messages.put(9, Html.fromHtml(context.getString(R.string.message_floatwindow_miui_v6)));
                return opened;
            } else {
                intent = new Intent(Settings.ACTION_SETTINGS);
                if (host == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                messages.put(9, Html.fromHtml(context.getString(R.string.message_emui_syrevia_des)));
                opened = startIntent(host, context, intent, flags);
            }
        } else if (versionCode == 202 || versionCode == 203) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            if (host == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if ((opened = startIntent(host, context, intent, flags))) {
                messages.put(9, Html.fromHtml(context.getString(R.string.message_floatwindow_miui_v5)));
                return opened;
            } else {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.putExtra("extra_pkgname", context.getPackageName());
                if (host == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                messages.put(9, Html.fromHtml(context.getString(R.string.message_floatwindow_miui_v5)));
                opened = startIntent(host, context, intent, flags);
            }
        } else if (versionCode == 204) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            //权限管理
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            if (host == null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if ((opened = startIntent(host, context, intent, flags))) {
                messages.put(9, Html.fromHtml(context.getString(R.string.message_floatwindow_miui_v5)));
                return opened;
            } else {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.putExtra("extra_pkgname", context.getPackageName());
                if (host == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                messages.put(9, Html.fromHtml(context.getString(R.string.message_floatwindow_miui_v5)));
                opened = startIntent(host, context, intent, flags);
            }
        }
        return opened;
    }

    @Override
    public boolean openFloatWindowSettings(Fragment host, Context context, int flags) {
        // Returns true as soon as any MIUI permission screen starts; otherwise the base class's
        // float-window handling decides.
        if (!openPermissionEditor(host, context, flags)) {
            return super.openFloatWindowSettings(host, context, flags);
        }

        return true;
    }
}
