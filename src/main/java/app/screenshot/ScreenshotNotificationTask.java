/*
 * Runnable that builds the notification posted after a screenshot. It makes a view intent for the
 * file, using a FileProvider content URI on API 24 and later and a file URI before that, then
 * decodes the image at half size. On success it stores the path and a square thumbnail in the
 * receiver's fields, adds share and delete broadcasts carrying the path, and uses a big-picture
 * style. Otherwise it posts a plain notification. The receiver's screenshotBitmap and
 * lastSavedFilePath are shared with it and replaced on every successful run.
 */
package app.screenshot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.util.DisplayUtils;
import app.util.SystemHelper;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.task.screenshot.ScreenShotBroadcastReceiver;

import java.io.File;

/**
 * Posts the "screenshot saved" notification for filePath. A thumbnail, Share and Delete actions
 * are added only when the file decodes as an image.
 */
public final class ScreenshotNotificationTask implements Runnable {
    /**
     * Holds state that outlives one run: the current thumbnail and the last saved path.
     */
    public final ScreenShotBroadcastReceiver receiver;
    public final Context context;
    public final String filePath;

    public ScreenshotNotificationTask(ScreenShotBroadcastReceiver receiver, Context context, String filePath) {
        this.receiver = receiver;
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.N) {
            // setFlags replaces any earlier flags; the read grant lets the viewer open the content
            // URI.
            viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared for this package, and getUriForFile
            // throws IllegalArgumentException for a file outside that provider's configured paths.
            String authority = context.getPackageName() + ".provider";
            File file = new File(filePath);
            viewIntent.setDataAndType(FileProvider.getUriForFile(context, authority, file), "image/*");
        } else {
            viewIntent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager, nothing is posted at all.
        if (notificationManager != null) {
            // The channel id is null here; on API 26 and later only the thumbnail branch sets one.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
            builder.setSmallIcon(R.drawable.ic_notification_screenshot);
            builder.setContentTitle(context.getString(R.string.screenshot_success));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentText(filePath);
            // With FLAG_UPDATE_CURRENT, a PendingIntent that already exists for this intent and
            // request code gets the new extras, so the newest path wins.
            builder.setContentIntent(PendingIntent.getActivity(context, 823, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            // Decodes at half width and height, e.g. 1080x2400 becomes 540x1200, a quarter of the
            // pixels.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            Notification notification;
            // A missing or undecodable file still gets a notification, but without thumbnail or
            // actions.
            if (bitmap == null) {
                notification = builder.build();
            } else {
                // The path is recorded only when the image decodes.
                receiver.lastSavedFilePath = filePath;
                Intent shareIntent = new Intent("com.cyrenex.controlcenter.action.screenshot.notification.share");
                shareIntent.putExtra("screenshot_saved_filepath", filePath);
                shareIntent.setPackage(context.getPackageName());
                Intent deleteIntent = new Intent("com.cyrenex.controlcenter.action.screenshot.notification.delete");
                deleteIntent.putExtra("screenshot_saved_filepath", filePath);
                deleteIntent.setPackage(context.getPackageName());
                // Both broadcasts use request code 0 but different actions, so they remain
                // distinct PendingIntents, and FLAG_UPDATE_CURRENT puts the newest path into each.
                PendingIntent sharePendingIntent =
                        PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent deletePendingIntent =
                        PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Crop the screenshot to a centered square for the notification thumbnail.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int size;
                if (width > height) {
                    size = height;
                } else {
                    size = width;
                }
                // Centered square crop, e.g. 540x1200 gives size 540, left 0, top (1200-540)/2 =
                // 330.
                int left = width > height ? (width - height) / 2 : 0;
                int top = width > height ? 0 : (height - width) / 2;
                // The receiver holds a single thumbnail, so the previous one is recycled before it
                // is replaced.
                Bitmap oldThumbnail = receiver.screenshotBitmap;
                if (oldThumbnail != null && !oldThumbnail.isRecycled()) {
                    receiver.screenshotBitmap.recycle();
                }
                // No matrix and no filtering: the crop copies the pixels of the square as they
                // are.
                receiver.screenshotBitmap = Bitmap.createBitmap(bitmap, left, top, size, size, null, false);
                // A square picture's crop is the picture itself, which is then kept.
                if (!bitmap.isRecycled() && bitmap != receiver.screenshotBitmap) {
                    bitmap.recycle();
                }
                builder.setLargeIcon(receiver.screenshotBitmap);
                builder.addAction(0, context.getString(R.string.common_share), sharePendingIntent);
                builder.addAction(0, context.getString(R.string.delete_title), deletePendingIntent);
                // On API 26+ the channel is high importance with no sound or vibration. Creating
                // it again with the same id keeps settings the user has changed.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("screenshot_notification", "screenshot",
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("screenshot");
                    channel.setSound(null, null);
                    channel.enableLights(true);
                    channel.setLightColor(Color.BLUE);
                    channel.enableVibration(false);
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId("screenshot_notification");
                }
                // The launcher icon is decoded again on every run.
                Bitmap launcherIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                // If resizing throws, the launcher icon is used at its decoded size.
                try {
                    launcherIcon = SystemHelper.scaleBitmap(launcherIcon, DisplayUtils.dpToPx(48.0F), DisplayUtils.dpToPx(48.0F));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The style is bound to builder, so style.build() yields the builder's
                // notification. When expanded, it shows the launcher icon in place of the
                // thumbnail, which stays as the collapsed large icon.
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
                style.bigLargeIcon(launcherIcon);
                style.bigPicture(receiver.screenshotBitmap);
                notification = style.build();
                // Dismissing the notification broadcasts clear_picture.
                notification.deleteIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent("com.cyrenex.controlcenter.action.screenshot.notification.clear_picture"), 0);
            }
            // Replaces all builder-set flags, so tapping the notification dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // A fixed id means each screenshot replaces the previous notification.
            notificationManager.notify(823, notification);
        }
    }
}
