/*
 * Exercises MainActivity's interstitial pacing and its options menu without running onCreate:
 * buildActivity(...).get() only constructs the activity, and the tests call lifecycle and menu
 * methods directly. Ads come from loadedAd(), whose show adds the ad to shown instead of
 * displaying anything. Pacing is then read from that list and from AdManager.showCount.
 */
package com.cyrenex.controlcenter.main;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.cyrenex.controlcenter.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity.onCreate fails its certificate check here, so these begin behind it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every ad whose show was called, in call order; JUnit creates a new test instance per test,
     * so the list starts empty each time.
     */
    private final List<InterstitialAd> shown = new ArrayList<>();

    /**
     * An InterstitialAd whose only overridden behaviour is to record itself in shown when show is
     * called.
     */
    private InterstitialAd loadedAd() {
        return new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                shown.add(this);
            }
        };
    }

    @Test
    public void interstitialsArePacedPerMinute() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Assigned by hand because onCreate never runs here.
        activity.adManager = new AdManager(activity);
        InterstitialAd first = loadedAd();
        activity.adManager.interstitialAd = first;

        activity.onResume(); // arms the next resume
        assertTrue(shown.isEmpty());
        activity.onResume();
        assertEquals(List.of(first), shown);
        assertEquals(1, activity.adManager.showCount);

        // The stand-in has no ad: the next one must come from the test.
        activity.adManager.interstitialAd = loadedAd();
        // The same stop and double resume are repeated with a new ad ready, so the count staying
        // at 1 comes from pacing rather than from a missing ad.
        activity.onStop();
        activity.onResume();
        activity.onResume();
        // Still the same minute (or too soon): adMinuteMax 1 and adInterval 30 s hold it back.
        assertEquals(1, shown.size());
    }

    @Test
    public void menuSharesAndOpensTheStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // MenuBuilder gives a real Menu that onCreateOptionsMenu can inflate into and that
        // performIdentifierAction can dispatch to the activity.
        Menu menu = new MenuBuilder(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Checked before any item is chosen, so building the menu shows no toast.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(menu.performIdentifierAction(R.id.action_share, 0));
        // Share starts a chooser; the ACTION_SEND intent it wraps is read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id="
                + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_vote)));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // An item with an id the activity does not handle makes onOptionsItemSelected return
        // false.
        assertFalse(activity.onOptionsItemSelected(menu.add("other")));
    }
}
