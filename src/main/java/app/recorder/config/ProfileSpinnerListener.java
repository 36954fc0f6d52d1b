/*
 * Rebuilds the AVC profile spinner when a different video encoder is picked. It lists one entry
 * per profile-level pair the encoder reports for video/avc, led by a Default entry. An unknown
 * encoder empties the spinner, while an encoder reporting no profile levels only disables it.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;
import com.cyrenex.controlcenter.view.NamedSpinner;

import java.util.ArrayList;

public final class ProfileSpinnerListener implements NamedSpinner.NamedSpinnerItemListener {

    public final RecorderSettingActivity activity;

    public ProfileSpinnerListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(NamedSpinner spinner, int position) {
        RecorderSettingActivity activity = this.activity;
        String name = (String) spinner.getSelectedItem();
        MediaCodecInfo codecInfo = activity.findVideoEncoderByName(name);
        if (codecInfo == null) {
            activity.avcProfileSpinner.setAdapter(null);
            return;
        }
        MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType("video/avc");
        MediaCodecInfo.CodecProfileLevel[] levels = caps.profileLevels;

        // Disabling leaves the previous entries in place; they are not cleared here.
        if (levels == null || levels.length == 0) {
            activity.avcProfileSpinner.setEnabled(false);
        } else {
            activity.avcProfileSpinner.setEnabled(true);
            // Slot 0 is reserved for Default, so three reported levels give a four-entry array,
            // with level i at index i + 1.
            String[] profiles = new String[levels.length + 1];
            profiles[0] = "Default";

            for (int i = 0; i < levels.length; i++) {
                profiles[i + 1] = CodecLookup.profileName(levels[i]);
            }

            SpinnerAdapter adapter = activity.avcProfileSpinner.getAdapter();
            ArrayAdapter<String> aa;
            if (adapter == null || !(adapter instanceof ArrayAdapter)) {
                aa = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>());
                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                aa.addAll(profiles);
                activity.avcProfileSpinner.setAdapter(aa);
            } else {
                //noinspection unchecked
                aa = (ArrayAdapter<String>) adapter;
                // Refreshes once after refilling, instead of once per change.
                aa.setNotifyOnChange(false);
                aa.clear();
                aa.addAll(profiles);
                aa.notifyDataSetChanged();
            }
            // Runs only when the list was rebuilt, so a disabled spinner keeps whatever selection
            // it had.
            activity.restoreSpinnerSelections(activity.avcProfileSpinner);
        }
    }
}
