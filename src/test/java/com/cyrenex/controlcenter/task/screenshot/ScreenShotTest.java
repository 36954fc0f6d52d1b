/*
 * Robolectric tests of the screenshot pipeline. DefaultScreenShotActivity asks for consent,
 * BitmapSaver writes the frame as a PNG, and ScreenshotCleanupListener reports it when its
 * animation ends. The report adds a MediaStore row, shows a toast and posts a notification with
 * Share and Delete actions. MediaRows is registered under the MediaStore authority so rows and
 * deletes can be checked, and settle drains the main looper, a background handler and the shared
 * pool, since the work is spread across them. The last test covers ScreenShotService, which holds
 * the projection in the foreground and reports a capture that got no frame.
 */
package com.cyrenex.controlcenter.task.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.compat.Compatibility;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import org.junit.Before;
import com.cyrenex.controlcenter.task.screenrecord.RecorderTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.screenshot.BitmapSaver;
import app.screenshot.ScreenshotCapturer;
import app.screenshot.ScreenshotCleanupListener;
import app.screenshot.ScreenshotNotificationTask;
import app.util.AppExecutors;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The provider registered in setUp, whose rows the tests read.
     */
    private MediaRows media;

    /** The pictures collection: deleting a row deletes its file, as the platform's media provider does. */
    public static class MediaRows extends ContentProvider {
        /**
         * A row's id is its list position plus one; a deleted row becomes null, so later ids keep
         * their positions.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The first insert returns id 1, which matches the minus-one index lookup in delete.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            for (int i = 0; i < rows.size(); i++) {
                // Matches rows whose DATA path equals the first selection argument and skips
                // deleted rows; the id returned is the position plus one.
                if (rows.get(i) != null && rows.get(i).getAsString(MediaStore.Images.Media.DATA).equals(args[0])) {
                    cursor.addRow(new Object[] {i + 1});
                }
            }
            return cursor;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // Example: id 1 maps to index 0; the row's file is deleted before the row is cleared.
            int index = (int) ContentUris.parseId(uri) - 1;
            new File(rows.get(index).getAsString(MediaStore.Images.Media.DATA)).delete();
            rows.set(index, null);
            return 1;
        }
    }

    @Before
    public void setUp() {
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore inserts, queries and
        // deletes in these tests reach MediaRows.
        media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static Bitmap knownBitmap() {
        // A 40 by 20 blue image with one red pixel at (3,2): a decoded copy then shows that both
        // the size and the pixels survive the PNG round trip.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(3, 2, Color.RED);
        return bitmap;
    }

    /** Until the main looper, the background handler and the pool have nothing left to run. */
    private static void settle() {
        // The cast exposes the pool's active count and queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppExecutors.executor;
        // Three rounds, because work finished in one place can post more work to another.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(AppExecutors.getHandler(1).getLooper()).idle();
            // Waits until the pool has nothing running or queued; anything those tasks post to the
            // loopers is drained in the next round.
            while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                SystemClock.sleep(5);
            }
        }
    }

    /**
     * The screenshot activity asks for capture consent; behind its certificate check the capture
     * hands the grabbed frame to BitmapSaver and, when the animation ends, reports the file.
     */
    private File captureKnownBitmap() {
        // Only create runs, and the consent request has already been started by then.
        DefaultScreenShotActivity activity = Robolectric.buildActivity(DefaultScreenShotActivity.class).create().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        ScreenshotCapturer capturer = activity.capturer;
        // Set to match knownBitmap's 40 by 20 size.
        capturer.width = 40;
        capturer.height = 20;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots");
        dir.mkdirs();
        // A fixed name keeps the path known for the later checks.
        File file = new File(dir, "2026-01-02-03-04-05.png");
        // run is called on the test thread, so the file exists before the listener reports it.
        new BitmapSaver(capturer, knownBitmap(), file).run();
        // The listener gets no animator and reports the file with the "saved" message.
        new ScreenshotCleanupListener(capturer, file, "saved").onAnimationEnd(null);
        settle();
        assertTrue(activity.isFinishing());
        return file;
    }

    @Test
    public void capturedBitmapIsSavedAsPngWithMediaStoreRowAndNotification() {
        File file = captureKnownBitmap();

        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(3, 2));
        assertEquals(Color.BLUE, saved.getPixel(4, 2));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        ContentValues row = media.rows.get(0);
        assertEquals(file.getPath(), row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(20, (int) row.getAsInteger(MediaStore.Images.Media.HEIGHT));
        // Fetched by its fixed id 823; the action tests below read the same notification.
        Notification notification = shadowOf(notifications).getNotification(823);
        assertEquals(file.getPath(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Share", notification.actions[0].title.toString());
        assertEquals("Delete", notification.actions[1].title.toString());
    }

    /** A cancelled animation also ends: the capture is still reported once. */
    @Test
    public void cancelledAnimationReportsTheCaptureOnce() {
        DefaultScreenShotActivity activity = Robolectric.buildActivity(DefaultScreenShotActivity.class).create().get();
        // ValueAnimator calls onAnimationEnd after onAnimationCancel, so one row and one toast
        // show that the listener reports only once across both callbacks.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(new ScreenshotCleanupListener(activity.capturer, new File(app.getFilesDir(), "a.png"), "saved"));
        animator.start();
        animator.cancel();
        settle();
        assertEquals(1, media.rows.size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A square screenshot's crop is the decoded picture itself: it stays the live thumbnail. */
    @Test
    public void squareScreenshotKeepsItsThumbnail() throws Exception {
        File file = new File(app.getFilesDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A square 40 by 40 image, so the crop is the whole picture.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenShotBroadcastReceiver receiver = new ScreenShotBroadcastReceiver();
        new ScreenshotNotificationTask(receiver, app, file.getPath()).run();
        // The receiver's bitmap is still live, and both actions are added.
        assertFalse(receiver.screenshotBitmap.isRecycled());
        assertEquals(2, shadowOf(notifications).getNotification(823).actions.length);
    }

    @Test
    public void deleteActionRemovesTheFileItsRowAndTheNotification() throws Exception {
        File file = captureKnownBitmap();
        // actions[1] is Delete, as the first test shows; settle lets its handling finish.
        shadowOf(notifications).getNotification(823).actions[1].actionIntent.send();
        settle();
        assertFalse(file.exists());
        // A null row means the delete reached MediaRows by that row's id.
        assertNull(media.rows.get(0));
        assertNull(shadowOf(notifications).getNotification(823));
    }

    @Test
    public void shareActionOffersTheFileThroughTheProvider() throws Exception {
        File file = captureKnownBitmap();
        // actions[0] is Share.
        shadowOf(notifications).getNotification(823).actions[0].actionIntent.send();
        settle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a content Uri read through the app's resolver, and the red pixel proves it
        // serves the saved image.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri));
        assertEquals(Color.RED, shared.getPixel(3, 2));
        // Sharing leaves the file in place.
        assertTrue(file.exists());
    }

    /** On API 29+ the service holds the projection in the foreground; no frame means an error toast. */
    @Test
    public void serviceCapturesInTheForegroundAndStopsWhenDone() {
        // the rule that a projection needs a callback binds only apps targeting API 34+ (this one: 28)
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                // Every change reports enabled except that single id, so only that rule is turned
                // off.
                return changeId != 269849258L;
            }
        });
        // The delegate is global state, so it is cleared in finally to keep a failed assertion
        // from leaking it into other tests.
        try {
            ScreenShotService service = Robolectric.buildService(ScreenShotService.class, new Intent()
                    .putExtra("code", Activity.RESULT_OK).putExtra("data", RecorderTestSupport.consentData())).create().startCommand(0, 1).get();
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            // Right after the start the service is still running, so the capture happens later on
            // the main looper.
            assertFalse(shadowOf(service).isStoppedBySelf());
            // 300 ms of main-looper time lets the service report the missing frame and stop
            // itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("Screenshot failed", ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            Compatibility.clearBehaviorChangeDelegate();
        }
    }
}
