/*
 * Robolectric test of the screen-record entry activity. With storage and audio permissions
 * granted, it asks for capture consent. A granted consent is then forwarded to
 * ScreenRecorderService with the result code and data, and the activity finishes.
 * RecorderTestSupport supplies consent data that carries a usable projection binder.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DefaultScreenRecordActivityTest {

    /** With the permissions held, onCreate stops at its certificate check; the consent request follows it. */
    @Test
    public void grantedConsentStartsTheRecorderServiceWithIt() {
        // Both permissions are granted first, so onCreate moves past any permission request to its
        // later steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ActivityController<DefaultScreenRecordActivity> controller = Robolectric.buildActivity(DefaultScreenRecordActivity.class);
        // create is expected to throw, yet the activity object still exists afterwards, so the
        // consent step is called by hand.
        assertThrows(RuntimeException.class, controller::create);
        DefaultScreenRecordActivity activity = controller.get();
        activity.launchScreenCaptureIntent();

        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The result must come back under this same code for the activity to act on it;
        // receiveResult below delivers it that way.
        assertEquals(1, consent.requestCode);
        Intent data = RecorderTestSupport.consentData();
        // The result goes through onActivityResult, which starts the service; the code and data
        // extras checked below are what the service is handed.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, data);

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra("code", 0));
        assertNotNull(service.getParcelableExtra("data"));
        assertTrue(activity.isFinishing());
    }
}
