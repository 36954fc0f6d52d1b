/*
 * Checks a newly selected video bitrate against the chosen encoder's supported AVC bitrate range.
 * When it falls outside, it steps the spinner back one position and shows a toast naming the codec
 * and bitrate.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;
import android.util.Log;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;
import com.cyrenex.controlcenter.view.NamedSpinner;

public final class VideoBitrateSpinnerListener implements NamedSpinner.NamedSpinnerItemListener {

    public final RecorderSettingActivity activity;

    public VideoBitrateSpinnerListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(NamedSpinner spinner, int position) {
        RecorderSettingActivity activity = this.activity;

        String selected = (String) spinner.getSelectedItem();
        final String codecName = activity.getSelectedVideoCodec();
        final MediaCodecInfo codecInfo = activity.findVideoEncoderByName(codecName);
        if (codecInfo != null) {
            MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType("video/avc");
            MediaCodecInfo.VideoCapabilities videoCaps = cap.getVideoCapabilities();

            // Items are kbps strings: "4000" becomes 4,000,000 bit/s, which is rejected against a
            // range of 64000..2000000.
            int kbps = Integer.parseInt(selected);
            int bitrate = kbps * 1000;
            // Position 0 has no predecessor, so a rejected first item stays selected.
            int previous = Math.max(position - 1, 0);

            if (!videoCaps.getBitrateRange().contains(bitrate)) {
                activity.videoBitrateSpinner.setSelectedPosition(previous);
                String message = activity.getString(R.string.codec_unsupported_bitrate);
                activity.showToast(message, codecName, bitrate);
                Log.w("@@", codecName + " bitrate range: " + videoCaps.getBitrateRange());
            }
        }
    }
}
