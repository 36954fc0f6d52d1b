/*
 * Runs the QR tile's ShortcutAnimationListener end callback twice. Without the camera permission
 * it opens PermissionMainActivity. After the permission is granted, it opens QRCodeScanActivity
 * with the new-task flag.
 */
package app.view.action;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.cyrenex.controlcenter.main.QRCodeScanActivity;
import com.cyrenex.controlcenter.permission.PermissionMainActivity;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR tile's fade-in end asks for the camera; CameraPermissionCallback opens the scanner. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void qrTileOpensTheScannerOnceTheCameraIsAllowed() {
        ImageViewClickAnimation tile = new ImageViewClickAnimation(app, null);
        new ShortcutAnimationListener(tile, "com.cyrenex.qrcode").onAnimationEnd(null);
        assertEquals(PermissionMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Granting on the shadow application changes what the second callback's permission check
        // sees.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        new ShortcutAnimationListener(tile, "com.cyrenex.qrcode").onAnimationEnd(null);
        Intent scanner = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), scanner.getComponent().getClassName());
        // The new-task flag is required because the scanner is started from the application
        // context, not an activity.
        assertTrue((scanner.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
