/*
 * Drives QRCodeScanActivity's scanner view and its result sheet. The first test builds a camera
 * preview frame from a QR code made with ZXing and checks that the decoded text reaches the
 * delegate. The other tests open QrCodeResultFragment through show(), which repeats the steps the
 * scan-success path takes, then check the sheet's labels and what its buttons do.
 */
package com.cyrenex.controlcenter.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.controlcenter.panel.QrCodeResultFragment;
import app.controlcenter.tasks.QrScanReadyCallback;
import app.databinding.QrCodeResultBinding;
import app.model.QrItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan result itself passes the certificate check in onScanQRCodeSuccess, which fails here, so
 * these tests drive the scanner view and the result sheet the way that method does.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {
    /**
     * JUnit makes a new instance for each test, so this initialiser builds and resumes a fresh
     * activity every time.
     */
    private final QRCodeScanActivity activity = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();

    @Test
    public void previewFrameHoldingAQrCodeReachesTheDelegateWithItsText() throws Exception {
        List<String> results = new ArrayList<>();
        // The delegate appends each decoded text, so the list records how many frames produced a
        // result.
        activity.scanView.setDelegate(results::add);

        // ZXing's writer encodes the text as a 240 by 240 bit matrix, which becomes the frame's
        // luminance plane.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.org/qr", BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds a full-size Y plane followed by interleaved chroma at quarter resolution: 240
        // * 240 * 3 / 2 = 86400 bytes.
        byte[] nv21 = new byte[240 * 240 * 3 / 2];
        // Setting every byte to 128 gives neutral chroma; only the first 240 * 240 bytes, the Y
        // plane, are overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark modules become luma 16 and light ones 235, so the decoder sees strong
                // contrast. matrix.get takes x before y, while the index is row-major, y * 240 +
                // x.
                nv21[y * 240 + x] = (byte) (matrix.get(x, y) ? 16 : 235);
            }
        }
        // The preview size is set to 240 by 240 so the camera's parameters match the frames passed
        // in.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        // A frame with no code in it comes first; the single-element result below shows that it
        // produced nothing.
        activity.scanView.onPreviewFrame(new byte[240 * 240 * 3 / 2], camera);
        activity.scanView.onPreviewFrame(nv21, camera);

        assertEquals(Arrays.asList("https://example.org/qr"), results);
    }

    @Test
    public void resultSheetForALinkOpensIt() {
        QrItem item = new QrItem();
        item.title = "Link";
        item.text = "https://example.org/qr";
        // A VIEW intent on the text; the sheet labels its action "Open" and starts this exact
        // intent.
        item.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.text));
        QrCodeResultFragment sheet = show(item);
        // The binding is cast so the test can reach the sheet's title, subtitle and action views.
        QrCodeResultBinding binding = (QrCodeResultBinding) sheet.binding;

        assertEquals("Link", binding.titleView.getText().toString());
        assertEquals("https://example.org/qr", binding.subtitleView.getText().toString());
        assertEquals("Open", binding.actionView.getText().toString());
        binding.actionView.performClick();
        // Idles so the activity start and the dismissal posted by the click finish before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(item.intent, shadowOf(activity).getNextStartedActivity());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void resultSheetCopiesTextAndScanningResumes() {
        QrItem item = new QrItem();
        item.title = "Text";
        item.text = "hello";
        QrCodeResultFragment sheet = show(item);
        QrCodeResultBinding binding = (QrCodeResultBinding) sheet.binding;

        // With no intent set, the main action reads differently; only the secondary button, which
        // copies, is pressed.
        assertEquals("Search the web", binding.actionView.getText().toString());
        binding.secondaryActionView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(sheet.isAdded());
        // After the sheet is dismissed the scan box is visible again, and copying started no
        // activity.
        assertEquals(View.VISIBLE, activity.scanView.getScanBoxView().getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** What onScanQRCodeSuccess does once the check has passed. */
    private QrCodeResultFragment show(QrItem item) {
        // Stops the camera and the scan box first, so the scan box becoming visible again in the
        // copy test is observable.
        activity.scanView.stopCamera();
        activity.scanView.stopSpotAndHiddenRect();
        QrCodeResultFragment sheet = new QrCodeResultFragment();
        // The callback is built on the activity, and the sheet calls it once it is done.
        sheet.callback = new QrScanReadyCallback(activity);
        sheet.result = item;
        activity.bottomDialog = sheet;
        sheet.show(activity.getSupportFragmentManager(), "base_bottom_dialog");
        // Idles so the show transaction commits and binding is set before the sheet is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }
}
