/*
 * Ties the audio switch to the five audio setting spinners.
 */
package app.recorder.config;

import android.widget.CompoundButton;

import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;
import com.cyrenex.controlcenter.view.NamedSpinner;

/**
 * The audio choices can be changed only while audio is recorded.
 */
public final class WithAudioCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final RecorderSettingActivity activity;

    public WithAudioCheckedListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        RecorderSettingActivity activity = this.activity;
        NamedSpinner[] spinners = {activity.audioCodecSpinner, activity.audioBitrateSpinner,
                activity.sampleRateSpinner, activity.aacProfileSpinner, activity.audioChannelCountSpinner};
        // Only the enabled state follows the switch; each spinner keeps its selection while
        // disabled.
        for (NamedSpinner spinner : spinners) {
            spinner.setEnabled(isChecked);
        }
    }
}
