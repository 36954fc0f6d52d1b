/*
 * Enables ControlCenterService and its own inner service each time it is started. It can also post
 * a foreground notification with an open action and a stop action. startForegroundNotification and
 * stopForegroundNotification pair up through foregroundStarted and the shared notification id
 * 10202, and both act only above Android N. KeepAliveInnerService briefly enters the foreground
 * with a blank notification from buildNotification, using the same id and channel, and then stops
 * itself.
 */
package com.cyrenex.controlcenter.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cyrenex.controlcenter.R;

import app.controlcenter.tasks.NotificationActionItem;
import com.cyrenex.controlcenter.main.util.NotificationBuilder;
import app.util.SettingsStore;

import java.util.ArrayList;

public class KeepAliveService extends Service {
    public static final String TAG = KeepAliveService.class.getSimpleName();

    /**
     * These components are re-enabled on every start command.
     */
    public Class[] keepAliveComponents = new Class[]{
            ControlCenterService.class,
            KeepAliveService.KeepAliveInnerService.class
    };

    public NotificationManager notificationManager;
    public boolean foregroundStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (Class clz : keepAliveComponents) {
            ComponentName componentName = new ComponentName(getPackageName(), clz.getName());
            // DONT_KILL_APP keeps the app process running while a component state changes.
            getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing at N or below, or when key_action_show_notification is false (default true);
     * any exception is printed and leaves foregroundStarted unchanged.
     */
    public final void startForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                if (SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeBool(
                        "key_action_show_notification", true)) {
                    Context context = getApplicationContext();
                    // clicked action
                    Intent clickIntent = new Intent(context, MainActivity.class);
                    clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Tapping the notification opens MainActivity in a new task.
                    PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 66666666, clickIntent, 0);
                    // stop action
                    Intent stopIntent = new Intent(context, ControlCenterService.class);
                    stopIntent.putExtra("is_show_action", false);
                    PendingIntent stopPendingIntent = PendingIntent.getService(context, 686868, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationBuilder showNotificationBuilder = new NotificationBuilder();
                    Resources resources = context.getResources();
                    String notificationTitle = resources.getString(R.string.app_name);
                    String notificationText = resources.getString(R.string.notification_stop_application_content);

                    showNotificationBuilder.iconResId = android.R.drawable.ic_lock_power_off;

                    showNotificationBuilder.contentTitle = notificationTitle;
                    showNotificationBuilder.contentText = notificationText;
                    showNotificationBuilder.contentIntent = clickPendingIntent;
                    String stopText = resources.getString(R.string.stop);
                    if (showNotificationBuilder.actions == null) {
                        showNotificationBuilder.actions = new ArrayList<>();
                    }
                    if (showNotificationBuilder.actions.size() > 5) {
                        throw new RuntimeException("5 buttons at most!");
                    }
                    showNotificationBuilder.actions.add(new NotificationActionItem(android.R.drawable.ic_lock_power_off, stopText, stopPendingIntent));

                    // The minimum priority is used before O. From O on, the LOW channel
                    // importance decides instead.
                    showNotificationBuilder.priority = Notification.PRIORITY_MIN;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Same channel id and name as buildNotification, so both paths share one
                        // low-importance channel with no badge.
                        String channelId = "for_not";
                        String channelName = "foreground_notification";
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                        channel.setShowBadge(false);
                        notificationManager.createNotificationChannel(channel);
                        showNotificationBuilder.channelId = channelId;
                    }

                    Notification notification = showNotificationBuilder.build();
                    startForeground(10202, notification);
                    if (null != notificationManager) {
                        notificationManager.notify(10202, notification);
                    }
                    // Set only after startForeground succeeds; stopForegroundNotification clears
                    // it.
                    foregroundStarted = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopForegroundNotification() {
        // Mirrors the version check in startForegroundNotification, so below O-level builds
        // nothing was posted to remove.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return;
        }
        if (null != notificationManager) {
            // stopForeground(true) removes the foreground notification, and cancel also clears the
            // id-10202 post made through notify.
            stopForeground(true);
            notificationManager.cancel(10202);
            foregroundStarted = false;
        }
    }

    public static class KeepAliveInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground and then stops itself in the same call; START_STICKY asks the
            // system to recreate the service if it is killed.
            startForeground(10202, buildNotification(this));
            stopSelf();
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    public static Notification buildNotification(Context context) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, (String) null);
        // From O on, a foreground notification needs a channel: the one startForegroundNotification
        // posts the same id on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("for_not", "foreground_notification", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            nb.setChannelId("for_not");
        }
        // Title and text are empty, so only the launcher icon identifies the notification.
        nb.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("").setContentText("");
        return nb.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
