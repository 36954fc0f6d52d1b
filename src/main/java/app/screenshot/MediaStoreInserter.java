/*
 * Registers a saved PNG screenshot in the shared image store from its path, with title, name,
 * path, timestamp, size, type and the capturer's dimensions. If the content insert throws, it
 * falls back to the legacy insertImage call and a media scanner broadcast for the same file.
 */
package app.screenshot;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.DisplayUtils;

import java.io.File;

public final class MediaStoreInserter implements Runnable {
    public final ScreenshotCapturer host;
    public final String path;

    public MediaStoreInserter(ScreenshotCapturer host, String path) {
        this.host = host;
        this.path = path;
    }

    @Override
    public final void run() {
        ScreenshotCapturer host = this.host;
        String path = this.path;
        Context context = host.context;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(6);

        File file = new File(path);
        String name = file.getName();
        // The title drops the extension, so "shot.png" becomes "shot". The name needs a dot,
        // because lastIndexOf returning -1 makes substring throw before any insert is tried.
        values.put(MediaStore.Images.Media.TITLE, name.substring(0, name.lastIndexOf(".")));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, path);
        // Stored in seconds, not milliseconds.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // File.length() returns 0 for a file that does not exist yet, so running this before the
        // bitmap is written records size 0.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Height and width are the captured size, not read from the image file.
        values.put(MediaStore.Images.Media.HEIGHT, host.height);
        values.put(MediaStore.Images.Media.WIDTH, host.width);

        try {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e2) {
            // Fall back to the legacy insert and a media scan of the file
            file = new File(path);
            name = file.getName();
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
            } catch (Exception e3) {
                // A failure of the legacy insert is only printed; the scan broadcast below is
                // still sent.
                e3.printStackTrace();
            }
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath())));
        }
    }
}
