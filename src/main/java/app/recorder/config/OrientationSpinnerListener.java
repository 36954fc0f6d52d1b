/*
 * Re-checks the size whenever the orientation spinner changes, using the shared check in
 * ResolutionSpinnerListener.
 */
package app.recorder.config;

import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;
import com.cyrenex.controlcenter.view.NamedSpinner;

/**
 * Turning the chosen size checks it again against the selected encoder, which toasts when the
 * turned size is not supported.
 */
public final class OrientationSpinnerListener implements NamedSpinner.NamedSpinnerItemListener {

    public final RecorderSettingActivity activity;

    public OrientationSpinnerListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(NamedSpinner spinner, int position) {
        // The result is ignored, so only the toast shows; this spinner's own selection never moves
        // back.
        ResolutionSpinnerListener.isSizeSupported(activity);
    }
}
