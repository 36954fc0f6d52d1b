package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX core's ActivityCompat (not served by the registries here); hands on to
 * the platform Activity calls.
 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
