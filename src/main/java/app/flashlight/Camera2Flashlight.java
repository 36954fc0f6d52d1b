package app.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;

import app.util.AppSignature;

/**
 * Drives the torch with CameraManager.setTorchMode on the first camera id, without holding a
 * camera open.
 */
@TargetApi(23)
public final class Camera2Flashlight extends FlashlightController {

    public boolean available;
    public boolean torchOn = false;
    public String[] cameraIds;
    public CameraManager cameraManager = null;
    public CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {

        @Override
        public void onTorchModeUnavailable(String id) {
            super.onTorchModeUnavailable(id);
            // refuse to continue when the app signature does not match
            if (!AppSignature.getSha256().contains(":E8:B7:C0:43")) {
                throw new IndexOutOfBoundsException();
            }
            // reset state to false if the camera no longer is available
            if (cameraIds == null || cameraIds.length < 1) {
                return;
            }
            // setOn drives only the first camera id, so only its loss resets the state and
            // broadcasts to this package. The torch is already off then, so nothing is switched.
            if (id.equals(cameraIds[0]) && torchOn) {
                torchOn = false;
                final Context context = Camera2Flashlight.this.context;
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction("flash_state_changed_action");
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onTorchModeChanged(String id, boolean enabled) {
            super.onTorchModeChanged(id, enabled);
        }
    };

    public Camera2Flashlight(Context context) {
        super(context);
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Stays true when the service is null. setOn then falls back to the legacy path.
        available = true;
        if (cameraManager != null) {
            try {
                // With a null handler, callbacks use this thread's looper. A thread without a
                // looper throws, which marks the torch unavailable.
                cameraManager.registerTorchCallback(torchCallback, null);
                cameraIds = cameraManager.getCameraIdList();
            } catch (Throwable t) {
                available = false;
            }
        }
    }

    @Override
    public boolean isOn() {
        // Reports the last requested state, not the hardware state.
        return torchOn;
    }

    @Override
    public boolean setOn(boolean turnOn) {
        try {
            if (cameraManager != null && cameraIds != null && cameraIds.length >= 1) {
                // Set before the call. If setTorchMode throws, torchOn keeps the new value and the
                // legacy path runs.
                torchOn = turnOn;
                cameraManager.setTorchMode(cameraIds[0], turnOn);
                return true;
            }
        } catch (Exception e) {
        }
        // Reached when there is no camera id or setTorchMode failed.
        return super.setOn(turnOn);
    }

}
