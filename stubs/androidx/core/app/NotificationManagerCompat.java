package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AndroidX core's NotificationManagerCompat (not served by the registries here):
 * the packages of the enabled notification listeners, parsed from the secure setting and cached
 * until the setting string changes.
 */
public final class NotificationManagerCompat {
    private static final Object lock = new Object();
    private static String lastSetting;
    private static Set<String> lastPackages = new HashSet<>();

    public static Set<String> getEnabledListenerPackages(Context context) {
        String setting = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        synchronized (lock) {
            if (setting != null && !setting.equals(lastSetting)) {
                Set<String> packages = new HashSet<>();
                for (String entry : setting.split(":", -1)) {
                    ComponentName component = ComponentName.unflattenFromString(entry);
                    if (component != null) {
                        packages.add(component.getPackageName());
                    }
                }
                lastPackages = packages;
                lastSetting = setting;
            }
            return lastPackages;
        }
    }
}
