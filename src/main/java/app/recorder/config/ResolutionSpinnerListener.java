/*
 * Validates the resolution spinner against the selected encoder's AVC capabilities and holds the
 * two size helpers that the frame-rate and orientation listeners reuse. orientedSize turns the
 * chosen landscape size into the chosen orientation, and isSizeSupported tests that size and shows
 * a toast when it fails.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;
import com.cyrenex.controlcenter.view.NamedSpinner;

/**
 * Checks the chosen size against the selected encoder; a size it cannot take steps back one
 * position.
 */
public final class ResolutionSpinnerListener implements NamedSpinner.NamedSpinnerItemListener {

    public final RecorderSettingActivity activity;

    public ResolutionSpinnerListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(NamedSpinner spinner, int position) {
        if (!isSizeSupported(activity)) {
            // Same step back as the frame-rate check: from position 4 to 3, while position 0 stays
            // at 0.
            spinner.setSelectedPosition(Math.max(position - 1, 0));
        }
    }

    /**
     * An unknown encoder passes; a size the encoder cannot take is toasted and gives false.
     */
    public static boolean isSizeSupported(RecorderSettingActivity activity) {
        String codecName = activity.getSelectedVideoCodec();
        MediaCodecInfo codecInfo = activity.findVideoEncoderByName(codecName);
        if (codecInfo == null) {
            // With no matching encoder, every size passes, so nothing is reverted.
            return true;
        }
        int[] size = orientedSize(activity);
        MediaCodecInfo.VideoCapabilities videoCaps = codecInfo.getCapabilitiesForType("video/avc").getVideoCapabilities();
        if (videoCaps.isSizeSupported(size[0], size[1])) {
            return true;
        }
        // The codec name, width and height fill the unsupported-size string.
        activity.showToast(activity.getString(R.string.codec_unsupported_size), codecName, size[0], size[1]);
        return false;
    }

    /** The chosen size as {width, height} in the chosen orientation. */
    public static int[] orientedSize(RecorderSettingActivity activity) {
        int[] size = activity.getSelectedResolution();
        // The chosen "WxH" is landscape; orientation position 0 (portrait) swaps it.
        boolean landscape = activity.orientationSpinner.getSelectedItemPosition() == 1;
        // For a chosen 1920x1080, position 0 gives {1080, 1920}. Position 1 returns the activity's
        // array unchanged, and any position other than 1 counts as portrait.
        return landscape ? size : new int[]{size[1], size[0]};
    }
}
