/*
 * Restarts QR scanning on the scan activity when the result fragment hands control back. It starts
 * the camera, resumes spotting codes and makes the scan box visible again when the view has one.
 */
package app.controlcenter.tasks;

import android.view.View;

import com.cyrenex.controlcenter.main.QRCodeScanActivity;

import app.controlcenter.panel.QrCodeResultFragment;

public final class QrScanReadyCallback implements QrCodeResultFragment.Callback {
    public final QRCodeScanActivity activity;

    public QrScanReadyCallback(final QRCodeScanActivity activity) {
        this.activity = activity;
    }

    public final void resumeScanning() {
        final cn.bingoogolapple.qrcode.core.QRCodeView scanView = activity.scanView;
        scanView.startCamera();
        scanView.startSpot();
        // Show the scan frame again if the view has one
        final View scanBox = scanView.getScanBoxView();
        if (scanBox != null) {
            scanBox.setVisibility(View.VISIBLE);
        }
    }
}
