package app.controlcenter.tasks;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.CustomActionActivity;

import app.ads.RewardedAdManager;
import app.ads.RewardEarnedListener;
import app.model.MusicApp;

import com.google.android.gms.ads.rewarded.RewardedAd;

public class ActionRewardClickListener implements DialogInterface.OnClickListener
{
    public final CustomActionActivity activity;
    public final int actionIndex;
    public final MusicApp action;
    
    public ActionRewardClickListener(final CustomActionActivity activity, final int actionIndex, final MusicApp action) {
        super();
        this.activity = activity;
        this.actionIndex = actionIndex;
        this.action = action;
    }
    
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final RewardedAdManager adLoader = this.activity.adLoader;
        int index = 0;
        int adShown = 0;
        // Show the first loaded ad; request a load for every empty slot
        while (index < adLoader.loadedAds.length) {
            RewardedAd ad = adLoader.loadedAds[index];
            if (ad == null) {
                adLoader.loadAd(index);
            }
            // adShown records that an ad was used. The loop still runs to the end so every empty slot
            // gets a load request.
            if (ad != null && adShown == 0) {
                ad.show(adLoader.activity, new RewardEarnedListener(adLoader, actionIndex, action));
                adShown = 1;
            }
            ++index;
        }
        // The load-failure tip, with duration 1, appears only when no slot held an ad.
        if (adShown == 0) {
            app.common.BlurUtils.showToast(R.string.ads_reward_load_failed_tip, Toast.LENGTH_LONG);
        }
    }
}
