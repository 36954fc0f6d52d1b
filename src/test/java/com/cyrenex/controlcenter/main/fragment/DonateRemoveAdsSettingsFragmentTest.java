/*
 * Checks which rows DonateRemoveAdsSettingsFragment shows and what each row opens. The fragment's
 * keep-running rows follow the static AutostartVendor.policy, so each test installs a VendorPolicy
 * from rom() whose open methods record a label in opened. @After puts back the policy that was in
 * place when the test instance was built. open() attaches a fresh fragment to a new activity and
 * returns the row titles, which click() then uses to find the row to press.
 */
package com.cyrenex.controlcenter.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.autostart.AutostartVendor;
import app.autostart.VendorPolicy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonateRemoveAdsSettingsFragmentTest {
    /**
     * Captured when the test instance is built, before any test replaces the static field.
     */
    private final VendorPolicy detected = AutostartVendor.policy;
    private final List<String> opened = new ArrayList<>();

    /** A ROM of the given version code whose keep-running screens all open. */
    private VendorPolicy rom(int versionCode) {
        // isAvailable always returns true. The autostart, keep-open and battery screens record
        // their label and return true through List.add, while the permission-editor and
        // float-window screens return false.
        return new VendorPolicy() {
            public int getVersionCode() { return versionCode; }
            public boolean isAvailable() { return true; }
            public boolean openAutostartSettings(Fragment host, Context context, int flags) { return opened.add("autostart"); }
            public boolean openPermissionEditor(Fragment host, Context context, int flags) { return false; }
            public boolean openFloatWindowSettings(Fragment host, Context context, int flags) { return false; }
            public boolean openKeepOpenSettings(Context context) { return opened.add("keep open"); }
            public boolean openBatterySettings(Context context) { return opened.add("battery"); }
        };
    }

    @After
    public void restorePolicy() {
        AutostartVendor.policy = detected;
    }

    private Activity activity;
    private DonateRemoveAdsSettingsFragment fragment;

    private List<String> open() {
        // Each call builds a new activity and fragment, so the rows come from the policy in place
        // at that moment.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new DonateRemoveAdsSettingsFragment();
        // commitNow attaches the fragment synchronously, so getView is ready when titles() reads
        // it; this is the platform FragmentManager, not the androidx one.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return titles();
    }

    /**
     * Every child of the fragment's view must carry an android.R.id.title TextView; its text
     * becomes one entry in the list, in row order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        ViewGroup rows = (ViewGroup) fragment.getView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        return titles;
    }

    private void click(String title) {
        ((ViewGroup) fragment.getView()).getChildAt(titles().indexOf(title)).performClick();
    }

    @Test
    public void keepRunningEntriesFollowTheRomAndOpenItsScreens() {
        // Version codes 116, 600 and 202 each lead to a different keep-running row under the "Keep
        // running" heading; 7 leads to none, and the heading goes too.
        AutostartVendor.policy = rom(116);
        assertEquals(List.of("Keep running", "Keep open in the background", "Start automatically", "About", "Rate the app", "Privacy policy"), open());
        click("Keep open in the background");
        AutostartVendor.policy = rom(600);
        assertEquals(List.of("Keep running", "Battery optimisation", "About", "Rate the app", "Privacy policy"), open());
        click("Battery optimisation");
        AutostartVendor.policy = rom(202);
        assertEquals(List.of("Keep running", "Autostart (MIUI V6)", "About", "Rate the app", "Privacy policy"), open());
        click("Autostart (MIUI V6)");
        // The labels appear in click order: keep open for 116, battery for 600, autostart for 202.
        assertEquals(List.of("keep open", "battery", "autostart"), opened);

        AutostartVendor.policy = rom(7);
        assertEquals(List.of("About", "Rate the app", "Privacy policy"), open());
    }

    @Test
    public void rateAndPolicyOpenTheStoreAndThePolicyPage() {
        // No policy is installed, so this runs with the detected one; the Rate and Privacy rows
        // are present for every version code tested above.
        open();
        click("Privacy policy");
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://app.example/README.md", policy.getDataString());
        click("Rate the app");
        // The Rate row opens the store page for the app's package through a market URI.
        assertEquals("market://details?id=com.cyrenex.controlcenter", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
