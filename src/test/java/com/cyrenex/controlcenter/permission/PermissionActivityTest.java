/*
 * Robolectric tests of the permission flow. A static request on PermissionActivity starts
 * PermissionMainActivity. That activity shows a guide dialog when given a message resource, asks
 * the system for the permissions, and reports to the caller's PermissionCallback before finishing.
 * The request helper drives one full launch and records each callback outcome as a string in the
 * shared results list, so tests read both the kind and the count of reports from it. Robolectric
 * never answers a permission request on its own, so tests act on the dialog or feed
 * onRequestPermissionsResult directly.
 */
package com.cyrenex.controlcenter.permission;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.cyrenex.controlcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.control.center.permission.PermissionCallback;
import app.controlcenter.panel.AlertDialogBuilder;
import app.controlcenter.panel.CustomAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The one permission every test asks for, reused as the expected array of the system request
     * and as the permissions argument when results are fed back.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a fresh instance per test, so the list starts empty each time and a single entry
     * means exactly one report.
     */
    private final List<String> results = new ArrayList<>();

    /** Asks the way the panel's QR tile does and starts the activity the request sent. */
    private PermissionActivity request(int guideRes) {
        // The callback records its outcome instead of asserting, so a test can check both that a
        // report happened and that it happened only once.
        PermissionActivity.requestPermissions(app, new PermissionCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied() {
                results.add("denied");
            }
        }, CAMERA, guideRes);
        // requestPermissions only starts an activity on the application, and Robolectric does not
        // launch it, so the test builds the activity from the captured intent; the assertion
        // proves the target is PermissionMainActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionMainActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionMainActivity.class, intent).setup().get();
        // Idling runs work the activity posted during setup, such as showing the guide, before the
        // test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void guideConfirmedLeadsToTheSystemRequestAndAGrantReachesTheCaller() {
        PermissionActivity activity = request(R.string.permission_tip_qrcode_scan);
        CustomAlertDialog guide = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_tip_qrcode_scan), guide.messageText.getText().toString());

        // Confirming the guide must lead to the system request; tests later pass its request code
        // back into onRequestPermissionsResult.
        guide.positiveButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1911, asked.requestCode);
        assertArrayEquals(CAMERA, asked.requestedPermissions);

        // Granting on the shadow first keeps the app's real permission state in line with the
        // granted result passed in next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1911, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("granted"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideIgnoresOtherKeysAndADialogWithOnlyCancelShowsIt() {
        request(R.string.permission_tip_qrcode_scan);
        CustomAlertDialog guide = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // A volume key must leave the guide open; only its buttons decide the outcome.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(guide.isShowing());

        // A builder given only a negative button must still leave the button row visible, so a
        // cancel-only dialog can be answered.
        AlertDialogBuilder builder = new AlertDialogBuilder(app);
        builder.setNegativeButton(R.string.common_cancel, null);
        assertEquals(View.VISIBLE, builder.create().buttonContainer.getVisibility());
    }

    @Test
    public void cancelOnTheGuideReportsADenial() {
        PermissionActivity activity = request(R.string.permission_tip_qrcode_scan);
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();

        assertEquals(Arrays.asList("denied"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialWithARationaleIsReportedAndOneWithoutSendsTheUserToTheAppDetails() {
        // With 0 as the guide resource no dialog is clicked, and the system result is fed straight
        // in.
        PermissionActivity activity = request(0);
        // While the system would still show a rationale, a denial is only reported to the caller.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(1911, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied"), results);

        // The second request shares the results list, so the final check also covers what this
        // second denial adds to it.
        activity = request(0);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(1911, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        // The settings screen is started for a result, so its outcome comes back to this activity.
        assertEquals(8, details.requestCode);
        // Still one entry: the denial without a rationale is not reported at once, because the
        // flow is waiting on the settings screen.
        assertEquals(Arrays.asList("denied"), results);
    }

    @Test
    public void startedWithoutItsExtrasItFinishesAndAsksForNothing() {
        // Built without the request's intent, so no callback or permissions arrive; it must finish
        // without a guide or a request.
        PermissionActivity activity = Robolectric.buildActivity(PermissionMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
