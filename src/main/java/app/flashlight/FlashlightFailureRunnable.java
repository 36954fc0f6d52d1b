package app.flashlight;

import android.content.Context;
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
        FlashlightController controller = this.controller;
        BlurUtils.showToast(R.string.dialog_info_flashlight, Toast.LENGTH_SHORT);
        Context context = controller.context;
        AutostartVendor.policy.openPermissionEditor(null, context, 0);
    }
}
