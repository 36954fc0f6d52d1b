package app.controlcenter.tasks;

import android.view.View;

import com.cyrenex.controlcenter.main.QRCodeScanActivity;

import app.controlcenter.panel.QrCodeResultFragment;

/**
 * Callback for the QR result fragment. It acts only on the scan activity's scanView, in the order
 * written.
 */
public final class QrScanReadyCallback implements QrCodeResultFragment.Callback {
    public final QRCodeScanActivity activity;

    public QrScanReadyCallback(final QRCodeScanActivity activity) {
        this.activity = activity;
    }

    public final void resumeScanning() {
        final QRCodeScanActivity activity = this.activity;
        final i.a.a.a.h_2 scanView = activity.scanView;
        scanView.h();
        scanView.t = true;
        scanView.h();
        scanView.f();
        // Show the scan frame again if the view has one
        final View p = scanView.p;
        if (p != null) {
            p.setVisibility(0);
        }
    }
}
