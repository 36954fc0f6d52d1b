/*
 * Reacts to a new audio encoder choice in the recorder settings screen. It rebuilds the bitrate
 * and sample-rate spinners from that encoder's AAC capabilities, then refreshes the AAC profiles
 * and restores saved selections. The encoder list is looked up once and cached on the activity. If
 * no encoder with the selected name exists, the three dependent spinners are emptied and nothing
 * else runs.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;
import android.util.Range;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;
import com.cyrenex.controlcenter.view.NamedSpinner;

import java.util.ArrayList;

public final class AudioCodecSpinnerListener implements NamedSpinner.NamedSpinnerItemListener {

    public final RecorderSettingActivity activity;

    public AudioCodecSpinnerListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(NamedSpinner spinner, int position) {
        RecorderSettingActivity activity = this.activity;
        String codecName = (String) spinner.getSelectedItem();
        MediaCodecInfo info = null;
        if (codecName != null) {
            if (activity.audioEncoders == null) {
                // Filled lazily on the activity, so later selections reuse the same array.
                activity.audioEncoders = CodecLookup.getEncoders("audio/mp4a-latm");
            }
            for (int i = 0; i < activity.audioEncoders.length; i++) {
                if (activity.audioEncoders[i].getName().equals(codecName)) {
                    info = activity.audioEncoders[i];
                    break;
                }
            }
        }
        if (info == null) {
            activity.aacProfileSpinner.setAdapter(null);
            activity.sampleRateSpinner.setAdapter(null);
            activity.audioBitrateSpinner.setAdapter(null);
            return;
        }
        MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType("audio/mp4a-latm");
        Range<Integer> bitrates = cap.getAudioCapabilities().getBitrateRange();

        ArrayList<Integer> bitrateList = new ArrayList<>();
        // Bitrates are offered in kbps, stepping by the lower bound but never by less than 80.
        // Range 8000..320000 gives base 80 and max 320, so the list is 80, 160, 240, 320. Range
        // 64000..256000 gives 80, 160, 240, 256.
        int base = Math.max(bitrates.getLower() / 1000, 80);
        int max = (bitrates.getUpper() / 1000);

        int i = base;
        while (i < max) {
            bitrateList.add(i);
            i += base;
        }
        // The upper bound is always appended, so the list is never empty. When max is not above
        // base, for example 64 against 80, the list holds only that one value.
        bitrateList.add(max);

        SpinnerAdapter adapter = activity.audioBitrateSpinner.getAdapter();
        ArrayAdapter<Integer> aa;
        // An existing ArrayAdapter is reused; any other adapter, or none, is replaced.
        if (adapter == null || !(adapter instanceof ArrayAdapter)) {
            aa = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>());
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            aa.addAll(bitrateList);
            activity.audioBitrateSpinner.setAdapter(aa);
        } else {
            //noinspection unchecked
            aa = (ArrayAdapter<Integer>) adapter;
            // Notification is paused so clear and addAll do not each refresh the spinner.
            // notifyDataSetChanged then does one refresh and turns automatic notification back on.
            aa.setNotifyOnChange(false);
            aa.clear();
            aa.addAll(bitrateList);
            aa.notifyDataSetChanged();
        }
        // Preselects the middle entry: four entries give index 2, the third value.
        i = (bitrateList.size() / 2);
        activity.audioBitrateSpinner.setSelectedPosition(i);

        // Stays -1 when 44100 Hz is not among the supported rates, and that -1 is then passed as
        // the selection.
        int idx44k = -1;
        int[] sr = cap.getAudioCapabilities().getSupportedSampleRates();

        ArrayList<Integer> sampleRateList = new ArrayList<>(sr.length);

        for (i = 0; i < sr.length; i++) {
            if (sr[i] == 44100) {
                idx44k = i;
            }
            sampleRateList.add(sr[i]);
        }

        adapter = activity.sampleRateSpinner.getAdapter();
        if (adapter == null || !(adapter instanceof ArrayAdapter)) {
            aa = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>());
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            aa.addAll(sampleRateList);
            activity.sampleRateSpinner.setAdapter(aa);
        } else {
            //noinspection unchecked
            aa = (ArrayAdapter<Integer>) adapter;
            aa.setNotifyOnChange(false);
            aa.clear();
            aa.addAll(sampleRateList);
            aa.notifyDataSetChanged();
        }
        activity.sampleRateSpinner.setSelectedPosition(idx44k);
        activity.populateAacProfiles();
        // Runs last, so any saved selection it applies comes after the defaults chosen above.
        activity.restoreSpinnerSelections(activity.audioBitrateSpinner,
                activity.sampleRateSpinner, activity.aacProfileSpinner);
    }
}
