/*
 * Static check of whether every given runtime permission is held; below API 23 it returns true
 * without checking.
 */
package app.control.center.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime-permission checks. Below API 23 permissions are granted at install time.
 */
public final class PermissionChecker {

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // An empty list passes, and the first permission not granted returns false.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
