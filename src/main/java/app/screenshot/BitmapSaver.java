/*
 * Writes a captured bitmap to its target file as PNG and then sends a media scanner broadcast for
 * that file. The work runs while holding the capturer's monitor, so it never overlaps other code
 * synchronized on the same capturer instance.
 */
package app.screenshot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.util.SystemHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

public final class BitmapSaver implements Runnable {
    public final ScreenshotCapturer host;
    public final Bitmap bitmap;
    public final File file;

    public BitmapSaver(ScreenshotCapturer host, Bitmap bitmap, File file) {
        this.host = host;
        this.bitmap = bitmap;
        this.file = file;
    }

    @Override
    public final void run() {
        ScreenshotCapturer host = this.host;
        Bitmap bitmap = this.bitmap;
        File outFile = this.file;
        Objects.requireNonNull(host);
        String path = outFile.getPath();

        synchronized (host) {
            // A null or already recycled bitmap is skipped silently, so no file is written and no
            // scan is requested.
            if (bitmap != null && !bitmap.isRecycled()) {
                FileOutputStream fos = null;
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(format, 100, fos);
                    fos.flush();
                    fos.close();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    host.context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream when an exception skipped the explicit close above; the
                    // catch only prints the error and reports nothing further.
                    SystemHelper.closeQuietly(fos);
                }
            }
        }
    }
}
