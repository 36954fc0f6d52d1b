package app.view.action;

import android.content.Intent;

import com.cyrenex.controlcenter.main.QRCodeScanActivity;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

import app.control.center.permission.PermissionCallback;

/**
 * Opens the QR scanner once camera access is granted.
 */
public class CameraPermissionCallback implements PermissionCallback {
    public final ImageViewClickAnimation view;

    public CameraPermissionCallback(ImageViewClickAnimation view) {
        this.view = view;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(view.context, QRCodeScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.context.startActivity(intent);
    }

    @Override
    public void onDenied() {
    }
}
