/*
 * Receives an EncoderLoader result on the main thread, through onPostExecute. It keeps the array
 * on the activity, fills the audio codec spinner from it, logs the capabilities, then restores the
 * saved choices.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;

import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;

/**
 * Fills the audio codec spinner with the loaded AAC encoders and restores the saved audio choices;
 * selecting the codec then refills the spinners that depend on it.
 */
public final class AudioEncodersListener implements CodecLookup.EncodersListener {

    public final RecorderSettingActivity activity;

    public AudioEncodersListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEncodersLoaded(MediaCodecInfo[] encoders) {
        RecorderSettingActivity activity = this.activity;
        activity.audioEncoders = encoders;
        activity.audioCodecSpinner.setAdapter(activity.buildEncoderAdapter(encoders));
        RecorderSettingActivity.logCodecCapabilities(encoders, "audio/mp4a-latm");
        // The adapter is set first, so the saved selections have items to select.
        activity.restoreSpinnerSelections(activity.audioCodecSpinner, activity.audioChannelCountSpinner);
    }
}
