/*
 * Keeps one rewarded ad per entry of AD_UNIT_IDS, in the slot with the same index. The constructor
 * loads every slot, and a loaded ad gets a dismiss callback before it is stored. Dismissing it
 * empties the slot and loads that unit again. Nothing here shows an ad, and a null slot means none
 * is ready.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Rewarded ads that unlock a locked action on the custom actions screen. One slot per ad unit in
 * loadedAds; a slot holds a loaded ad until it has been shown, then loads the next one.
 */
public class RewardedAdManager {
    public static final String[] AD_UNIT_IDS = {"rewarded_action_0", "rewarded_action_1"};

    public final Activity activity;
    public final RewardedStateListener listener;
    /**
     * Same length and order as AD_UNIT_IDS, so slot i always belongs to AD_UNIT_IDS[i].
     */
    public final RewardedAd[] loadedAds = new RewardedAd[AD_UNIT_IDS.length];

    /** Has nothing to implement yet; the screen passes an empty one. */
    public interface RewardedStateListener {
    }

    public RewardedAdManager(Activity activity, RewardedStateListener listener) {
        this.activity = activity;
        this.listener = listener;
        for (int i = 0; i < loadedAds.length; i++) {
            loadAd(i);
        }
    }

    public void loadAd(final int index) {
        RewardedAd.load(activity, AD_UNIT_IDS[index], new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // A shown ad cannot be shown again: once closed, its slot loads a fresh one.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadedAds[index] = null;
                        loadAd(index);
                    }
                });
                // The callback is attached before the ad goes into its slot, so any ad read from a
                // slot already refills that slot when dismissed.
                loadedAds[index] = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // After a failed load the slot stays empty until loadAd(index) is called again.
                loadedAds[index] = null;
            }
        });
    }
}
