/*
 * Receives the result of a camera permission request for a panel tile. On grant it builds an
 * explicit intent for QRCodeScanActivity from the tile's own context.
 */
package app.view.action;

import android.content.Intent;

import app.control.center.permission.PermissionCallback;

import com.cyrenex.controlcenter.main.QRCodeScanActivity;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

/**
 * Opens the QR scanner once the camera permission is granted; a denial leaves the panel as it is.
 */
public final class CameraPermissionCallback implements PermissionCallback {
    /**
     * The tile whose context starts the scanner.
     */
    public final ImageViewClickAnimation view;

    public CameraPermissionCallback(ImageViewClickAnimation view) {
        this.view = view;
    }

    @Override
    public final void onGranted() {
        Intent intent = new Intent(view.context, QRCodeScanActivity.class);
        // NEW_TASK is needed because the panel's context is a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.context.startActivity(intent);
    }

    @Override
    public final void onDenied() {
    }
}
