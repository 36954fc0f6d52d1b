package app.flashlight;

import android.widget.Toast;

import com.cyrenex.controlcenter.R;

import app.autostart.AutostartVendor;

import app.common.BlurUtils;

/**
 * Posted to the main looper when the torch cannot be controlled. It shows a toast, then opens the
 * vendor's permission screen for this app.
 */
public final class FlashlightFailureRunnable implements Runnable {

    public final FlashlightController controller;

    public FlashlightFailureRunnable(FlashlightController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        BlurUtils.showToast(R.string.dialog_info_flashlight, Toast.LENGTH_SHORT);
        AutostartVendor.policy.openPermissionEditor(null, controller.context, 0);
    }
}
