/*
 * Robolectric tests of the recorder settings screen and its link to the recorder. Choices made on
 * the spinners and the audio toggle are saved to AppSettings on pause, and ScreenRecorder reads
 * them when it builds a Recording. Setup clears saved preferences, registers the encoders from
 * RecorderTestSupport and attaches the listeners itself. layOut follows every change because
 * spinners report selections only after layout. Other tests check that choices beyond the
 * encoder's limits step back, that the audio choices follow the toggle, and that a toast requested
 * off the main thread is still shown.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.recorder.config.AppSettings;
import app.recorder.config.AudioCodecSpinnerListener;
import app.recorder.config.AudioEncodersListener;
import app.recorder.config.CodecLookup;
import app.recorder.config.FramerateSpinnerListener;
import app.recorder.config.ProfileSpinnerListener;
import app.recorder.config.Recording;
import app.recorder.config.ScreenRecorder;
import app.recorder.config.VideoBitrateSpinnerListener;
import app.recorder.config.VideoConfig;
import app.recorder.config.VideoEncodersListener;

@RunWith(RobolectricTestRunner.class)
public class RecorderSettingActivityTest {
    private RecorderSettingActivity activity;

    /**
     * onCreate binds the views, then stops at its certificate check; the test goes on from there
     * the way the guarded code does: it attaches the listeners and hands over the loaded encoders.
     */
    @Before
    public void openBehindTheCheck() {
        // The preferences live in a shared holder that outlives one test, so they are cleared to
        // start every test from defaults.
        AppSettings.Holder.INSTANCE.preferences.edit().clear().commit(); // nothing saved yet
        // Registering must come before the getEncoders calls below, which read Robolectric's codec
        // list.
        RecorderTestSupport.addEncoders();
        ActivityController<RecorderSettingActivity> controller = Robolectric.buildActivity(RecorderSettingActivity.class);
        assertThrows(RuntimeException.class, controller::create);
        activity = controller.get();
        // visible attaches the window, which the later measure and layout of the decor view need.
        controller.visible();
        activity.videoCodecSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(activity));
        activity.audioCodecSpinner.setOnItemSelectedListener(new AudioCodecSpinnerListener(activity));
        activity.framerateSpinner.setOnItemSelectedListener(new FramerateSpinnerListener(activity));
        activity.videoBitrateSpinner.setOnItemSelectedListener(new VideoBitrateSpinnerListener(activity));
        // Handing the lists straight to the listeners fills the encoder-dependent choices, such as
        // profiles and audio bitrates, before any test reads them.
        new VideoEncodersListener(activity).onEncodersLoaded(CodecLookup.getEncoders("video/avc"));
        new AudioEncodersListener(activity).onEncodersLoaded(CodecLookup.getEncoders("audio/mp4a-latm"));
        activity.withAudioToggle.setChecked(true); // nothing saved yet
        layOut();
    }

    /** Spinners report a selection when laid out, as on screen. */
    private void layOut() {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 by 4000 size lays out the whole screen in one pass; the selections are
        // delivered when the main looper then idles.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenSettingsAreStoredAndTheRecorderUsesThem() throws InterruptedException {
        // Profile entries join a profile and a level, here from the AVC encoder's single declared
        // High at 4.1.
        assertEquals("AVCProfileHigh-AVCLevel41", activity.avcProfileSpinner.spinner.getItemAtPosition(1));
        activity.framerateSpinner.setSelectedPosition(1); // "24"
        activity.avcProfileSpinner.setSelectedPosition(1);
        activity.withAudioToggle.setChecked(false);
        layOut();
        // onPause writes the choices, and the frame rate is stored as the spinner's text, not its
        // position.
        activity.onPause();
        assertEquals("24", AppSettings.Holder.INSTANCE.preferences.getString("value_framerate", null));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // A new recorder reads the saved preferences, so the config it builds reflects the choices
        // above.
        ScreenRecorder recorder = new ScreenRecorder(app, null);
        MediaProjection projection = app.getSystemService(MediaProjectionManager.class)
                .getMediaProjection(RecorderTestSupport.RESULT_OK, RecorderTestSupport.consentData());
        projection.registerCallback(recorder.projectionCallback, new Handler());
        recorder.startRecording(projection);
        Recording recording = recorder.recorder;
        VideoConfig video = recording.videoConfig;
        // 24 comes from the saved "24", the codec from the only AVC encoder, and the profile and
        // level from spinner position 1.
        assertEquals(24, video.frameRate);
        assertEquals("test.avc", video.codecName);
        assertEquals(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, video.profileLevel.profile);
        assertEquals(MediaCodecInfo.CodecProfileLevel.AVCLevel41, video.profileLevel.level);
        // No audio config, because audio was switched off before the pause.
        assertEquals(null, recorder.recorder.audioConfig);
        recorder.stopRecording();
        // its thread creates the encoder: it must end before Robolectric empties the codec list
        recording.handlerThread.join(5000);
    }

    @Test
    public void choicesTheEncoderCannotTakeStepBackAndAudioOffDisablesItsChoices() {
        // A value inside the encoder's 1 to 8 Mbps range is chosen first.
        activity.videoBitrateSpinner.setSelectedPosition(4); // 8000 kbps fits
        layOut();
        activity.videoBitrateSpinner.setSelectedPosition(0); // 800 kbps is below the encoder's range
        layOut();
        // The bitrate below the range keeps position 0; the frame rate below behaves differently.
        assertEquals(0, activity.videoBitrateSpinner.getSelectedItemPosition());
        activity.framerateSpinner.setSelectedPosition(3); // 60 fps is above it
        layOut();
        // 60 fps exceeds the encoder's 1 to 30 range, so the selection ends at position 2 instead
        // of 3, and a toast names the encoder.
        assertEquals(2, activity.framerateSpinner.getSelectedItemPosition());
        assertEquals("test.avc does not support 60 fps at this size", ShadowToast.getTextOfLatestToast());

        // the AAC encoder's 8-320 kbps gives 80 kbps steps
        assertEquals(4, activity.audioBitrateSpinner.getAdapter().getCount());
        // Switching audio off disables the audio choices at once, with no layout pass needed.
        activity.withAudioToggle.setChecked(false);
        assertFalse(activity.audioCodecSpinner.spinner.isEnabled());
        assertFalse(activity.sampleRateSpinner.spinner.isEnabled());
    }

    /** A message from a worker thread is made and shown on the main thread. */
    @Test
    public void toastFromAWorkerThreadIsShown() throws InterruptedException {
        // showToast formats its arguments into the message; called off the main thread, it posts
        // the toast, which appears only once the main looper idles.
        Thread worker = new Thread(() -> activity.showToast("%d kbps", 80));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80 kbps", ShadowToast.getTextOfLatestToast());
    }
}
