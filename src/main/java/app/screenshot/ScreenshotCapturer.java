/*
 * Takes a screenshot through MediaProjection. startCapture takes the result of the projection
 * request, sizes an ImageReader to the whole screen including the navigation bar, mirrors the
 * display into it and schedules ScreenshotTask with this capturer 300 ms later. finishCapture
 * reports the outcome. On success it hands the file path to MediaStoreInserter and broadcasts it;
 * on failure it shows an error toast. In both cases it then finishes the host.
 */
package app.screenshot;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cyrenex.controlcenter.R;

import app.common.BlurUtils;
import app.util.AppExecutors;
import app.util.DisplayUtils;

public class ScreenshotCapturer implements CaptureSession {
    public ScreenShotContract host;
    public Context context;
    public VirtualDisplay virtualDisplay;
    public int windowType;
    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;
    public ImageReader imageReader;
    public int width;
    public int height;

    public ScreenshotCapturer(ScreenShotContract host, int windowType) {
        this.host = host;
        this.context = host.getContext();
        this.windowType = windowType;
        this.projectionManager = (MediaProjectionManager) this.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public void startCapture(int resultCode, Intent data) {
        Configuration configuration = context.getResources().getConfiguration();
        // For example, a portrait 1080 x 2280 screen with a 130 px navigation bar gives a 1080 x
        // 2410 reader and virtual display.
        width = DisplayUtils.getScreenWidth();
        height = DisplayUtils.getScreenHeight();
        // The navigation bar is not part of the reported screen size, so add it on the matching side.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width += DisplayUtils.getNavigationBarHeight();
        } else {
            height += DisplayUtils.getNavigationBarHeight();
        }
        // RGBA_8888 is tried first. If that creation throws, YUV_420_888 is tried, and if that
        // also throws, imageReader keeps its previous value. The reader can hold up to two images
        // at once.
        try {
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        } catch (Exception e) {
            try {
                imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Without a reader there is nothing to capture into, so the failure path runs before any
        // projection is started.
        if (imageReader == null) {
            finishCapture(false, null);
            return;
        }
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        // The virtual display has the reader's size and mirrors the screen onto the reader's
        // surface; its density falls back to DENSITY_HIGH when DisplayUtils returns no metrics.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height,
                DisplayUtils.getDisplayMetrics() != null ? DisplayUtils.getDisplayMetrics().densityDpi : DisplayMetrics.DENSITY_HIGH,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        AppExecutors.postDelayed(0, new ScreenshotTask(this), 300L);
    }

    /**
     * On success path is the saved file. The finished broadcast stays in this package and reaches
     * only receivers holding the spchange permission.
     */
    public void finishCapture(boolean success, String path) {
       if (success) {
            MediaStoreInserter task = new MediaStoreInserter(this, path);
            AppExecutors.executor.execute(task);
            Intent intent = new Intent("com.cyrenex.controlcenter.action.screenshot.finished");
            intent.putExtra("screenshot_saved_filepath", path);
            intent.setPackage(this.context.getPackageName());
            context.sendBroadcast(intent, "com.cyrenex.controlcenter.spchange");
        } else {
            BlurUtils.showToast(R.string.toast_error_screenshot, Toast.LENGTH_SHORT);
        }
        // Runs after either branch, so the host is finished whether or not the shot was saved.
        host.finish();
    }

}
