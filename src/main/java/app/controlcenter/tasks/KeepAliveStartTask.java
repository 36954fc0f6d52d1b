/*
 * Puts the keep-alive service into the foreground when run, choosing the path by Android version
 * and the lock screen setting.
 */
package app.controlcenter.tasks;

import android.content.Intent;
import android.os.Build;

import com.cyrenex.controlcenter.main.KeepAliveService;

import java.util.Objects;

import app.util.SettingsStore;

public final class KeepAliveStartTask implements Runnable {
    public final KeepAliveService service;

    public KeepAliveStartTask(final KeepAliveService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(service);
        // Up to API 24 it starts foreground with notification id 10202, starts the inner service
        // and sets foregroundStarted; on later versions it starts the foreground notification only
        // while the lock screen setting is on.
        if (Build.VERSION.SDK_INT <= 24) {
            service.startForeground(10202, KeepAliveService.buildNotification(service));
            service.startService(new Intent(service, KeepAliveService.KeepAliveInnerService.class));
            service.foregroundStarted = true;
        } else if (SettingsStore.SingletonHolder.INSTANCE.isLockScreenOn()) {
            service.startForegroundNotification();
        }
    }
}
