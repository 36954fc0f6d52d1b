package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for AndroidX core's ContextCompat (not served by the registries here); hands on to the
 * platform Context calls.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // No null check on permission here, where AndroidX throws NullPointerException.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
