/*
 * Keeps at most one loaded interstitial and refills it. The constructor starts the first load, and
 * each load callback stores or clears interstitialAd. tryShowAd takes the ad out, shows it,
 * records the time and count, then starts the next load. lastShowTime, cachedKey, showCount,
 * adMinuteMax and adInterval are only stored here; tryShowAd reads none of them and shows whenever
 * an ad is loaded.
 */
package app.ads;

import android.app.Activity;
import android.os.CancellationSignal;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Interstitial ads of the main screen. MainActivity paces them: at most adMinuteMax ads within one
 * "yyyy-MM-dd HH:mm" minute (cachedKey, showCount) and at least adInterval seconds after
 * lastShowTime; tryShowAd shows the loaded ad, if any, and loads the next one.
 */
public class AdManager {
    public static final String AD_UNIT_ID = "interstitial_main";

    public final Activity activity;
    /** The pending ad request; cancelling it drops its answer. */
    public CancellationSignal configCall;
    public InterstitialAd interstitialAd;
    public long lastShowTime;
    public String cachedKey;
    public int showCount;
    public int adMinuteMax = 1;
    /** Seconds. */
    public int adInterval = 30;

    public AdManager(Activity activity) {
        this.activity = activity;
        loadAd();
    }

    public void loadAd() {
        // Each load gets its own signal, also kept in configCall, so the callback checks the
        // signal of the request it belongs to, not whichever one is pending later.
        final CancellationSignal call = new CancellationSignal();
        configCall = call;
        InterstitialAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (!call.isCanceled()) {
                    interstitialAd = ad;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });
    }

    /** Shows the loaded ad and counts it; without one, asks for another and reports false. */
    public boolean tryShowAd(long now) {
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            loadAd();
            return false;
        }
        // Cleared before show so the same ad object is not handed out twice; a tryShowAd before
        // the next load lands finds null and starts another load.
        interstitialAd = null;
        ad.show(activity);
        lastShowTime = now;
        showCount++;
        loadAd();
        return true;
    }
}
