package androidx.fragment.app;

import android.util.Log;

/**
 * Stand-in for AndroidX Fragment's FragmentManager (not served here): wraps the activity's platform
 * FragmentManager, which does the work.
 */
public class FragmentManager {
    final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
