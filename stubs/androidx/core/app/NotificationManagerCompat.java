package androidx.core.app;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AndroidX core's NotificationManagerCompat (not served by the registries here). The
 * app reads the library's cache of enabled notification listeners directly: the last parsed
 * setting string and the package set parsed from it, guarded by one lock.
 */
public final class NotificationManagerCompat {
    public static final Object sEnabledNotificationListenersLock = new Object();
    public static String sEnabledNotificationListeners;
    public static Set<String> sEnabledNotificationListenerPackages = new HashSet<>();
}
