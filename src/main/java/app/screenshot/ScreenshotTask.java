/*
 * Grabs one frame from the capturer's image reader and turns it into a bitmap cropped to the
 * capture size. It then picks a writable Screenshots folder, plays an optional shutter sound and
 * shows a full-screen overlay that animates the screenshot in two sequential stages. It hands the
 * bitmap to BitmapSaver on the shared executor, and on success and failure alike it finally
 * releases the virtual display and stops the projection.
 */
package app.screenshot;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.Image;
import android.media.MediaActionSound;
import android.os.Environment;
import android.view.WindowManager;

import com.cyrenex.controlcenter.R;

import app.util.AppExecutors;
import app.util.DisplayUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public final class ScreenshotTask implements Runnable {
    public final ScreenshotCapturer host;

    public ScreenshotTask(ScreenshotCapturer host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ScreenshotCapturer host = this.host;
        Objects.requireNonNull(host);
        int width = host.width;
        int height = host.height;
        Bitmap bitmap = null;
        Image image = null;
        try {
            // Falls back to acquireNextImage when no latest frame is available. An
            // UnsupportedOperationException is printed and leaves the image null, which ends in
            // finishCapture(false, null).
            Image latest = host.imageReader.acquireLatestImage();
            image = latest;
            if (latest == null) {
                image = host.imageReader.acquireNextImage();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        if (image != null) {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int pixelStride = plane.getPixelStride();
            // Row stride may contain padding beyond the visible width
            int rowStride = plane.getRowStride() - (pixelStride * width);
            // The variable above holds only the padding bytes per row. For example, width 1080,
            // pixel stride 4 and row stride 4352 give 32 padding bytes, so this bitmap is 1088
            // pixels wide and the next step crops it to 1080.
            Bitmap bmp = Bitmap.createBitmap((rowStride / pixelStride) + width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);
            image.close();
            if (!bmp.isRecycled() && bmp != bitmap) {
                bmp.recycle();
            }
        }

        if (bitmap == null) {
            // No frame could be read, so the capture is reported as failed, and the release of
            // display and projection at the end still runs.
            host.finishCapture(false, null);
        } else {
            Context context = host.context;
            String absolutePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath();

            // Prefers DCIM/Screenshots on shared storage and falls back to a Screenshots folder in
            // the app's private files directory when the first cannot be created.
            File file = new File(absolutePath, "Screenshots");
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file.exists()) {
                file = new File(context.getFilesDir(), "Screenshots");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file.exists()) {
                file = new File(context.getFilesDir(), "Screenshots");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            // A folder that exists but is not writable fails the capture before any sound,
            // animation or save.
            if (!file.canWrite()) {
                host.finishCapture(false, null);
            } else {
                String format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
                File screenshotFile = new File(file, new StringBuilder(format).append(".png").toString());

                String message = context.getString(R.string.advance_screenshot_save_dir) + ": " + screenshotFile.getParent();
                int windowType = host.windowType;
                // The cleanup listener's onAnimationEnd is also called directly with null when no
                // animation can be shown, so it is reached whether or not the overlay appears.
                ScreenshotCleanupListener listener = new ScreenshotCleanupListener(host, screenshotFile, message);

                if (!bitmap.isRecycled()) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    }

                    // Play the shutter sound only when not silenced and media volume is up
                    boolean silent = audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
                    // A null AudioManager counts as media volume 0, so without one no sound is
                    // made.
                    int playShutter = 0;
                    // A silent ringer or zero media volume means no shutter sound.
                    if (!silent && (audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0) > 0) {
                        playShutter = 1;
                    }
                    MediaActionSound sound = null;
                    if (playShutter != 0) {
                        sound = new MediaActionSound();
                    }

                    if (sound != null) {
                        // Loads the click now and posts SoundReleaser 200 ms later; it plays the
                        // click and releases the player after another 200 ms.
                        sound.load(MediaActionSound.SHUTTER_CLICK);
                        AppExecutors.postDelayed(0, new SoundReleaser(sound), 200L);
                    }

                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // A full-screen translucent overlay of the capturer's window type, shown over
                    // the lock screen and laid out over the whole screen.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, windowType,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
                    params.setTitle("ScreenshotAnimation");

                    ScreenshotAnimView animView = new ScreenshotAnimView(context);
                    animView.screenshotImage.setImageBitmap(bitmap);
                    animView.requestLayout();
                    animView.requestFocus();

                    // If addView throws, the animation is skipped and the cleanup listener is
                    // ended at once with a null animator.
                    boolean attached = true;
                    try {
                        windowManager.addView(animView, params);
                    } catch (Exception e) {
                        attached = false;
                        listener.onAnimationEnd(null);
                    }

                    if (attached) {
                        AnimatorSet animSet = new AnimatorSet();

                        BumpInterpolator bumpInterpolator = BumpInterpolator.INSTANCE;
                        DelayedInterpolator delayedInterpolator = DelayedInterpolator.INSTANCE;
                        ValueAnimator fadeAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
                        // First stage: 430 ms, with ScreenshotFadeListener driving scale, alpha
                        // and flash, and ScreenshotEnterListener receiving the stage's start and
                        // end events.
                        fadeAnim.setDuration(430L);
                        fadeAnim.addListener(new ScreenshotEnterListener(animView));
                        fadeAnim.addUpdateListener(new ScreenshotFadeListener(animView, delayedInterpolator, bumpInterpolator));

                        ValueAnimator translateAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
                        // Under playSequentially this delay counts from the end of the first
                        // stage, so the slide begins 500 ms after the fade ends.
                        translateAnim.setStartDelay(500L);
                        translateAnim.addListener(new ScreenshotExitListener(animView));
                        EaseOutInterpolator easeOut = EaseOutInterpolator.INSTANCE;
                        // dx and dy are half of the screen size left over after twice sizePx, and
                        // the target is 0.55 of them toward the top-left. For example, width 1080
                        // and sizePx 40 give dx = 500 and target x = −275.
                        float dx = (DisplayUtils.getScreenWidth() - animView.sizePx * 2.0f) / 2.0f;
                        float dy = (DisplayUtils.getScreenHeight() - animView.sizePx * 2.0f) / 2.0f;
                        PointF target = new PointF(-dx + dx * 0.45f, -dy + dy * 0.45f);
                        translateAnim.setDuration(430L);
                        TranslateUpdateListener updateListener = new TranslateUpdateListener(animView, easeOut, target);
                        translateAnim.addUpdateListener(updateListener);

                        animSet.playSequentially(fadeAnim, translateAnim);
                        ScreenshotRemoveListener removeListener = new ScreenshotRemoveListener(animView, listener, windowManager);
                        animSet.addListener(removeListener);
                        Runnable startTask = animSet::start;
                        AppExecutors.postDelayed(0, startTask, 0L);
                    }
                } else {
                    // A recycled bitmap gets no sound or overlay, only the cleanup callback;
                    // BitmapSaver then skips it too.
                    listener.onAnimationEnd(null);
                }

                BitmapSaver saver = new BitmapSaver(host, bitmap, screenshotFile);
                // Saving runs on the shared executor alongside the animation, whether or not the
                // overlay was shown.
                AppExecutors.executor.execute(saver);
            }
        }

        // Runs right after the save is queued, not after it finishes. The pixels were already
        // copied out of the image, which was closed above.
        if (host.virtualDisplay != null) {
            host.virtualDisplay.release();
            host.virtualDisplay = null;
        }
        if (host.mediaProjection != null) {
            host.mediaProjection.stop();
            host.mediaProjection = null;
        }
    }
}
