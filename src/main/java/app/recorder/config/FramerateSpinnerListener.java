/*
 * Checks the frame-rate spinner of the recorder settings screen. On each selection it looks up the
 * selected video encoder and tests the oriented size together with the rate against its AVC
 * capabilities. When the encoder rejects the pair, it reverts the spinner and shows a toast.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;
import com.cyrenex.controlcenter.view.NamedSpinner;

/**
 * Checks the chosen frame rate, at the chosen size, against the selected encoder; a rate it cannot
 * take steps back one position.
 */
public final class FramerateSpinnerListener implements NamedSpinner.NamedSpinnerItemListener {

    public final RecorderSettingActivity activity;

    public FramerateSpinnerListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(NamedSpinner spinner, int position) {
        RecorderSettingActivity activity = this.activity;
        String codecName = activity.getSelectedVideoCodec();
        MediaCodecInfo codecInfo = activity.findVideoEncoderByName(codecName);
        // With no matching encoder, any rate is accepted and the selection stays.
        if (codecInfo == null) {
            return;
        }
        // Items are fps strings such as "30".
        int frameRate = Integer.parseInt((String) spinner.getSelectedItem());
        int[] size = ResolutionSpinnerListener.orientedSize(activity);
        // Capabilities always come from the encoder's video/avc entry, whatever the encoder is.
        MediaCodecInfo.VideoCapabilities videoCaps = codecInfo.getCapabilitiesForType("video/avc").getVideoCapabilities();
        if (!videoCaps.areSizeAndRateSupported(size[0], size[1], frameRate)) {
            // Steps back one item, clamped at 0: from position 3 it goes to 2, and position 0
            // stays at 0.
            spinner.setSelectedPosition(Math.max(position - 1, 0));
            // The codec name and rejected rate fill the placeholders of the unsupported-framerate
            // string.
            activity.showToast(activity.getString(R.string.codec_unsupported_framerate), codecName, frameRate);
        }
    }
}
