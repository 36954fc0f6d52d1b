/*
 * Callback of the asynchronous encoder lookup. It stores the encoders on the activity, builds the
 * codec spinner's adapter from them, logs their AVC capabilities, and then restores the saved
 * video spinner choices.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;

import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;

/**
 * Fills the video codec spinner with the loaded AVC encoders and restores the saved video choices.
 */
public final class VideoEncodersListener implements CodecLookup.EncodersListener {

    public final RecorderSettingActivity activity;

    public VideoEncodersListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEncodersLoaded(MediaCodecInfo[] encoders) {
        RecorderSettingActivity activity = this.activity;
        activity.videoEncoders = encoders;
        activity.videoCodecSpinner.setAdapter(activity.buildEncoderAdapter(encoders));
        RecorderSettingActivity.logCodecCapabilities(encoders, "video/avc");
        // Runs after setAdapter, so the codec spinner already has its items when its saved choice
        // is restored.
        activity.restoreSpinnerSelections(activity.videoCodecSpinner, activity.resolutionSpinner,
                activity.framerateSpinner, activity.iFrameIntervalSpinner, activity.videoBitrateSpinner);
    }
}
