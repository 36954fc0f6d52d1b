/*
 * Records the screen into an MP4 file under DCIM/ScreenRecorder, using encoder settings read from
 * AppSettings. startRecording builds a VideoConfig and an optional AudioConfig, creates or resizes
 * a virtual display from the media projection, and hands both to a Recording that runs on its own
 * HandlerThread. A recording is stopped by toggleRecording, by the STOP broadcast, by the
 * projection's onStop callback or by a failed permission check, and each of these paths goes
 * through stopRecording, which also ends the host activity or service. The caller must set
 * mediaProjection before toggleRecording can start anything, and release frees the display and
 * projection apart from stopping.
 */
package app.recorder.config;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import app.common.BlurUtils;
import app.control.center.permission.PermissionChecker;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ControlCenterApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder {
    public MediaProjection mediaProjection;
    /**
     * Created on the first start and reused by later ones, being resized when the configured size
     * differs; only release clears it.
     */
    public VirtualDisplay virtualDisplay;
    public final RecordingNotification notifier;
    public final Context context;
    public MediaProjectionManager projectionManager;
    /**
     * Non-null while a recording is active; toggleRecording relies on this to choose between
     * stopping and starting.
     */
    public Recording recorder;

    public ScreenRecorder(Context context, MediaProjectionManager mediaProjectionManager) {
        super();
        this.context = context;
        this.projectionManager = mediaProjectionManager;
        notifier = new RecordingNotification(context);
        // When the caller passes null, the manager is fetched from the application context
        // instead.
        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager) ControlCenterApplication.instance
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    /**
     * Stops the running recording, or starts a new one when the permissions
     * are granted and a media projection is available.
     */
    public boolean toggleRecording() {
        if (recorder != null) {
            stopAndOpenFile(context);
            return true;
        }
        // Both storage and audio permissions are required, even when audio is switched off in the
        // settings.
        boolean startRecord = PermissionChecker.hasPermissions(ControlCenterApplication.instance,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO) && mediaProjection != null;
        if (startRecord) {
            startRecording(mediaProjection);
            return true;
        }
        return false;
    }

    public final void startRecording(MediaProjection mediaProjection) {
        VideoConfig encoderConfig = null;
        AppSettings settings = AppSettings.Holder.INSTANCE;
        // With the empty default this is non-null, so encoderConfig stays null only if getString
        // returns null.
        String videoCodec = settings.preferences.getString("value_video_codec", "");
        if (videoCodec != null) {
            // Resolution is stored as "WxH"; a value without exactly one "x" throws here, and a
            // non-numeric part throws from parseInt, which is not caught.
            String[] parts = settings.preferences.getString("value_resolution", "1280x720").split("x");
            if (parts.length != 2) {
                throw new IllegalArgumentException();
            }
            int dim[] = new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};

            // The stored pair is read as landscape-first. For "1280x720" in portrait (0), width =
            // dim[1] = 720 and height = dim[0] = 1280; in landscape (1), width is 1280 and height
            // is 720.
            int orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? 1 : 0;

            int width = dim[orientation ^ 1];
            int height = dim[orientation];

            // Each numeric setting keeps its default when the stored text does not parse.
            int framerate = 30;
            try {
                framerate = Integer.parseInt(settings.preferences.getString("value_framerate", "30"));
            } catch (Exception ignored) {
            }
            int iframe = 1;
            try {
                iframe = Integer.parseInt(settings.preferences.getString("value_iframe_interval", "1"));
            } catch (Exception ignored) {
            }
            int bitrate = 2000000;
            try {
                // Stored in kbps: "2000" becomes 2,000,000 bps.
                bitrate = 1000 * Integer.parseInt(settings.preferences.getString("value_video_bitrate", "2000"));
            } catch (Exception ignored) {
            }
            MediaCodecInfo.CodecProfileLevel codecProfileLevel = null;
            String codecProfile = settings.preferences.getString("value_avc_profile", "Default");
            codecProfileLevel = CodecLookup.findProfile(codecProfile);
            encoderConfig = new VideoConfig(width, height, bitrate, framerate,
                    iframe, videoCodec, MediaFormat.MIMETYPE_VIDEO_AVC, codecProfileLevel);
        }

        AudioConfig audioConfig = null;
        if (settings.preferences.getBoolean("with_audio", true)) {
            String audioCodec = settings.preferences.getString("value_audio_codec", "");
            if (audioCodec != null) {
                int bitrate = 80000;
                try {
                    // Also kbps: "80" becomes 80,000 bps.
                    bitrate = 1000 * Integer.parseInt(settings.preferences.getString("value_audio_bitrate", "80"));
                } catch (Exception ignored) {
                }
                int samplerate = 8000;
                try {
                    samplerate = Integer.parseInt(settings.preferences.getString("value_sample_rate", "8000"));
                } catch (Exception ignored) {
                }
                int channels = 1;
                try {
                    channels = Integer.parseInt(settings.preferences.getString("value_audio_channel_count", "1"));
                } catch (Exception ignored) {
                }
                int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectMain;
                try {
                    String codecProfile = settings.preferences.getString("value_aac_profile", "");
                    MediaCodecInfo.CodecProfileLevel codecProfileLevel = CodecLookup.findProfile(codecProfile);
                    // Falls back to AACObjectMain when the lookup returns null or throws.
                    aacProfile = codecProfileLevel == null
                            ? MediaCodecInfo.CodecProfileLevel.AACObjectMain : codecProfileLevel.profile;
                } catch (Exception ignored) {
                }

                audioConfig = new AudioConfig(audioCodec, MediaFormat.MIMETYPE_AUDIO_AAC, bitrate, samplerate, channels, aacProfile);
            }
        }

        // Without a video config the start is abandoned with a toast, and no file or display is
        // created.
        if (encoderConfig == null) {
            BlurUtils.showToast(context.getString(R.string.create_screenRecorder_failure));
            return;
        }
        File outFile;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "ScreenRecorder");
        // If the folder is missing and cannot be created, the start is abandoned through
        // cancelOnPermissionDenied.
        if (!dir.exists() && !dir.mkdirs()) {
            cancelOnPermissionDenied();
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        // Produces names like Screenshots-yyyyMMdd-HHmmss-720x1280.mp4 for the portrait example,
        // with the time formatted under the US locale.
        outFile = new File(dir, "Screenshots-" + df.format(new Date()) + "-" + encoderConfig.width
                + "x" + encoderConfig.height + ".mp4");

        Log.d("ScreenRecorder", "Create recorder with :" + encoderConfig + " \n " + audioConfig + "\n " + outFile);
        if (virtualDisplay == null) {
            // Created with no surface and a density of 1.
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder-display0",
                    encoderConfig.width, encoderConfig.height, 1 /*dpi*/,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    null /*surface*/, null, null);
        } else {
            // resize if size not matched
            Point size = new Point();
            // A reused display keeps its old size, so it is resized only when it differs from the
            // new config.
            virtualDisplay.getDisplay().getSize(size);
            if (size.x != encoderConfig.width || size.y != encoderConfig.height) {
                virtualDisplay.resize(encoderConfig.width, encoderConfig.height, 1);
            }
        }
        Recording recording = new Recording(encoderConfig, audioConfig,
                virtualDisplay, outFile.getAbsolutePath());
        // The callback gets this recorder so that it can reach the context and the notifier.
        recording.callback = new RecordingCallback(this, outFile);
        // Assigned before the permission check so that cancelOnPermissionDenied in the else branch
        // finds a recording to stop.
        recorder = recording;
        boolean started = PermissionChecker.hasPermissions(ControlCenterApplication.instance,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        if (started) {
            if (recorder != null) {
                if (recorder.handlerThread != null) {
                    // A thread that already exists means this Recording was already started.
                    throw new IllegalStateException();
                }
                // run the recording on its own thread, started by the first message
                (recorder.handlerThread = new HandlerThread("ScreenRecorder")).start();
                (recorder.handler = recorder.new RecordingHandler(recorder.handlerThread.getLooper()))
                        .sendEmptyMessage(0);
                // Registered only after a successful start; stopRecording unregisters it and
                // tolerates the case where it was never registered.
                context.registerReceiver(stopReceiver, new IntentFilter("com.cyrenex.controlcenter.action.STOP"));
                if (context instanceof Activity) {
                    ((Activity) context).moveTaskToBack(true);
                }
            }
        } else {
            cancelOnPermissionDenied();
        }
    }

    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the receiving context for the toast that stopAndOpenFile shows.
            if ("com.cyrenex.controlcenter.action.STOP".equals(intent.getAction())) {
                stopAndOpenFile(context);
            }
        }
    };
    /**
     * When the projection ends, the recording is stopped without opening the file.
     */
    public final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            if (recorder != null) {
                stopRecording();
            }
        }
    };

    /**
     * Clears the notification state first, then ends the Recording, drops the receiver and
     * finishes the host. The display and projection are left for release.
     */
    public final void stopRecording() {
        // stop recording notification
        notifier.startTime = 0L;
        notifier.notificationBuilder = null;
        notifier.notification = null;
        notifier.getNotificationManager().cancelAll();
        if (recorder != null) {
            // quit is set in both branches; finished decides between terminate and release(false).
            recorder.quit.set(true);
            if (!recorder.finished.get()) {
                recorder.terminate();
            } else {
                recorder.release(false);
            }
        }
        // Cleared unconditionally so that the next toggleRecording starts a new recording.
        recorder = null;
        try {
            // unregisterReceiver throws when the receiver is not registered, so the exception is
            // only logged.
            context.unregisterReceiver(stopReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every stop, including a cancelled start, so the host activity finishes or the
        // host service stops.
        finishHost();
    }

    public void stopAndOpenFile(Context context) {
        // The path must be read before stopRecording nulls recorder; calling this method with no
        // recording throws a NullPointerException.
        File file = new File(recorder.outputPath);
        stopRecording();
        //Toast to show the user the file is saved under Device/DCIM/ScreenRecorder
        Toast.makeText(context,
                this.context.getString(R.string.recorder_stopped_saved_file) + " " + file,
                Toast.LENGTH_LONG).show();

        //Code for launching the file, Play the video files
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        try {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(file), "video/mp4");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Started from the recorder's own context with FLAG_ACTIVITY_NEW_TASK; when no
                // video player exists, the launch is silently skipped.
                this.context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    public final void cancelOnPermissionDenied() {
        // Does nothing when no recording was created, so no toast is shown and the host is not
        // finished.
        if (recorder == null) {
            return;
        }
        Toast.makeText(context, context.getString(R.string.permission_denied_screen_recorder_cancel),
                Toast.LENGTH_SHORT).show();
        stopRecording();
    }

    /**
     * Finishes the host activity or stops the host service.
     */
    public final void finishHost() {
        // Contexts that are neither an Activity nor a Service are left alone.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else if (context instanceof Service) {
            ((Service) context).stopSelf();
        }
    }

    public void release() {
        if (virtualDisplay != null) {
            // The surface is detached before the display is released.
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // The callback is unregistered before stop, so the projection's onStop does not reach
            // projectionCallback and call stopRecording again.
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

}
