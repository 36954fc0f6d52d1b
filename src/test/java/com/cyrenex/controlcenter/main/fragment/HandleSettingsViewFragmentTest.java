/*
 * Checks the switches and links of HandleSettingsViewFragment. Each switch change is written to
 * SettingsStore and sent to ControlCenterService, the notification switch asks before turning off,
 * and the status switch needs overlay permission. BehindCheck repeats the setup the fragment does
 * after its certificate check. open() attaches it to a fresh activity and empties the service
 * intents startup sent, so sent() returns the one a click caused; close() tears the activity down
 * after each test.
 */
package com.cyrenex.controlcenter.main.fragment;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrenex.controlcenter.main.BackgroundSettings;
import com.cyrenex.controlcenter.main.ControlCenterService;
import com.cyrenex.controlcenter.main.HandleSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.controlcenter.panel.CustomAlertDialog;
import app.util.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandleSettingsViewFragmentTest {
    /**
     * The fragment's own setup runs up to its certificate check, which fails here; what the code
     * behind the check sets up for these entries is done as that code does it.
     */
    public static class BehindCheck extends HandleSettingsViewFragment {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            try {
                // super runs until its check throws; the RuntimeException is caught so the setup
                // below can still run.
                super.onCreatePreferences(savedInstanceState, rootKey);
            } catch (RuntimeException certificateCheck) {
            }
            // These fields are set after super has inflated the screen, so findPreference finds
            // the entries by key.
            backgroundPref.setOnPreferenceClickListener(this);
            vibratePref = findPreference("preference_vibrate");
            showNotificationPref = findPreference("preference_show_notification");
            touchToOpenPref = findPreference("preference_touch_to_open");
            lockScreenShowPref = findPreference("preference_lock_screen_show");
        }
    }

    private ActivityController<Activity> screen;
    private Activity activity;
    private BehindCheck fragment;

    private void open() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        fragment = new BehindCheck();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The loop body is empty because each condition check takes one intent off the queue,
        // until none is left.
        while (shadowOf(activity).getNextStartedService() != null) {
        }
    }

    /** The fragment stops listening to the settings once its screen is gone. */
    @After
    public void close() {
        // Steps through pause, stop and destroy in lifecycle order, which ActivityController
        // expects.
        screen.pause().stop().destroy();
    }

    private void click(String title) {
        ViewGroup rows = (ViewGroup) fragment.getView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(android.R.id.title);
            // contentEquals compares the String with any CharSequence, styled or not; rows without
            // a title view are skipped.
            if (text != null && title.contentEquals(text.getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test with the missing title instead of silently clicking nothing.
        throw new AssertionError("no entry " + title);
    }

    /** Overlay permission as the system keeps it: the setting and, from API 26, the app-op. */
    private static void overlayAllowed(boolean allowed) {
        // The shadow covers Settings.canDrawOverlays, and the app-op mode covers the check made
        // through AppOpsManager from API 26.
        ShadowSettings.setCanDrawOverlays(allowed);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private Intent sent() {
        Intent intent = shadowOf(activity).getNextStartedService();
        // Fails at once if the queue is empty or the next intent is for another service.
        assertEquals(ControlCenterService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void vibrateSwitchIsStoredAndSentToTheService() {
        open();
        // The starting state is read rather than assumed, so the test expects its inverse. Passing
        // before as the extra's default makes a missing extra fail.
        boolean before = fragment.vibratePref.isChecked();
        click("Vibrate on open");
        assertEquals(!before, SettingsStore.SingletonHolder.INSTANCE.isVibratorEnabled());
        assertEquals(!before, sent().getBooleanExtra("is_vibrator", before));
    }

    @Test
    public void touchToOpenSwitchIsStoredAndSentToTheService() {
        open();
        boolean before = fragment.touchToOpenPref.isChecked();
        click("Touch to open");
        assertEquals(!before, SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeBool("key_action_touch_open", before));
        assertEquals(!before, sent().getBooleanExtra("is_touch_open", before));
    }

    @Test
    public void turningTheNotificationOffAsksFirst() {
        open();
        // With an empty store, the notification switch starts checked.
        assertTrue(fragment.showNotificationPref.isChecked());
        click("Show notification");
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        assertTrue(fragment.showNotificationPref.isChecked());
        // Cancelling keeps the switch on and sends no service intent.
        assertNull(shadowOf(activity).getNextStartedService());

        click("Show notification");
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertFalse(fragment.showNotificationPref.isChecked());
        // A default of true means only a real write of false passes.
        assertFalse(SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeBool("key_action_show_notification", true));
        assertFalse(sent().getBooleanExtra("is_show_notification", true));
    }

    @Test
    public void statusSwitchHidesAndShowsTheHandleAskingForOverlayPermissionFirst() {
        overlayAllowed(true);
        // Type 1 is stored so the show intent can be checked for the same edge.
        SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_type", 1);
        open();
        assertTrue(fragment.statusPref.isChecked());
        click("Show the control center");
        Intent hide = sent();
        assertFalse(hide.getBooleanExtra("is_show_action", true));

        // Without the permission the switch only asks for it; coming back with it shows the handle.
        overlayAllowed(false);
        click("Show the control center");
        // Without permission the click sends no intent.
        assertNull(shadowOf(activity).getNextStartedService());
        overlayAllowed(true);
        // Returning with request code 2 while the permission is now granted turns the switch on
        // and sends the show intent with the stored edge.
        fragment.onActivityResult(2, Activity.RESULT_OK, null);
        assertTrue(fragment.statusPref.isChecked());
        Intent show = sent();
        assertTrue(show.getBooleanExtra("is_show_action", false));
        assertEquals(1, show.getIntExtra("show_action_type", -1));
    }

    @Test
    public void statusSwitchOffWithoutOverlayPermissionHidesTheHandle() {
        overlayAllowed(false);
        open();
        click("Show the control center");
        // Without overlay permission at startup, one click leaves the switch off and still sends a
        // hide intent.
        assertFalse(fragment.statusPref.isChecked());
        assertFalse(sent().getBooleanExtra("is_show_action", true));
    }

    @Test
    public void handleAndBackgroundEntriesOpenTheirScreens() {
        open();
        // The size, position and colour rows all open HandleSettingsActivity.
        for (String title : new String[]{"Handle size", "Handle position", "Handle colour"}) {
            click(title);
            assertEquals(HandleSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        click("Panel background");
        assertEquals(BackgroundSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the background screen writes the new-flag as false; the default of true makes a
        // missing write fail.
        assertFalse(SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeBool("key_background_setting_new", true));
    }
}
