/*
 * Keeps one ongoing notification whose chronometer counts up from startTime. showNotification
 * builds the builder, channel and stop action on its first call and reuses them afterwards, so
 * later calls only move the clock. setElapsed updates a notification that is already shown and
 * changes nothing visible before the first show. Both post under NOTIFICATION_ID, so each post
 * replaces the previous one.
 */
package app.recorder.config;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyrenex.controlcenter.R;

/**
 * The "recording" notification, with a running clock and a stop action that broadcasts
 * com.cyrenex.controlcenter.action.STOP. A service host runs in the foreground with it.
 */
public class RecordingNotification {
    /**
     * The same id is used for startForeground and notify, so both address a single notification.
     */
    public static final int NOTIFICATION_ID = 0x1ee;
    public static final String CHANNEL_ID = "screen_recorder";

    public final Context context;
    /** Wall-clock time the shown recording started at. */
    public long startTime;
    public Notification.Builder notificationBuilder;
    public Notification notification;

    public RecordingNotification(Context context) {
        this.context = context;
    }

    /** Moves the clock's start so that it shows elapsed milliseconds now; a shown notification is updated. */
    public void setElapsed(long elapsed) {
        // With elapsed 90000, startTime is 90 seconds before now and the chronometer shows 01:30.
        startTime = System.currentTimeMillis() - elapsed;
        if (notificationBuilder != null) {
            notification = notificationBuilder.setWhen(startTime).build();
            getNotificationManager().notify(NOTIFICATION_ID, notification);
        }
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(long elapsed) {
        startTime = System.currentTimeMillis() - elapsed;
        // Built once per instance, so the channel and stop action are created only on the first
        // show.
        if (notificationBuilder == null) {
            Intent stop = new Intent("com.cyrenex.controlcenter.action.STOP").setPackage(context.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is
            // reused and updated rather than duplicated.
            PendingIntent stopIntent = PendingIntent.getBroadcast(context, 0, stop,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_record)
                    .setContentTitle(context.getString(R.string.recorder_notification_title))
                    .setUsesChronometer(true)
                    .setOngoing(true)
                    .addAction(R.drawable.ic_record, context.getString(R.string.recorder_stop), stopIntent);
            // Notification channels exist only on API 26 and later; below that the builder has no
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.recorder_notification_channel), NotificationManager.IMPORTANCE_LOW));
                notificationBuilder.setChannelId(CHANNEL_ID);
            }
        }
        notification = notificationBuilder.setWhen(startTime).build();
        // A Service context is promoted to the foreground with this notification; any other
        // context only posts it.
        if (context instanceof Service) {
            ((Service) context).startForeground(NOTIFICATION_ID, notification);
        } else {
            getNotificationManager().notify(NOTIFICATION_ID, notification);
        }
    }
}
