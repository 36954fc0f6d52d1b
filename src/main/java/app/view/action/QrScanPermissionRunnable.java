/*
 * When run, asks PermissionActivity for the camera permission with the QR-scan tip string. It
 * passes a CameraPermissionCallback built on the same view.
 */
package app.view.action;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.permission.PermissionActivity;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

public final class QrScanPermissionRunnable implements Runnable {
    public final ImageViewClickAnimation view;

    public QrScanPermissionRunnable(ImageViewClickAnimation view) {
        this.view = view;
    }

    @Override
    public final void run() {
        PermissionActivity.requestPermissions(view.context, new CameraPermissionCallback(view), new String[]{"android.permission.CAMERA"}, R.string.permission_tip_qrcode_scan);
    }
}
