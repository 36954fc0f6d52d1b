/*
 * Runs when the user finishes a rewarded ad. It writes false under "lock:" plus the action's
 * package in the settings store, then moves the action at actionIndex into the chosen list of the
 * screen that owns the manager.
 */
package app.ads;

import com.cyrenex.controlcenter.main.CustomActionActivity;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.model.MusicApp;
import app.util.SettingsStore;

/**
 * Grants the reward of a watched ad: the locked action stays unlocked from now on and is added to
 * the chosen actions.
 */
public class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final RewardedAdManager manager;
    public final int actionIndex;
    public final MusicApp action;

    public RewardEarnedListener(RewardedAdManager manager, int actionIndex, MusicApp action) {
        this.manager = manager;
        this.actionIndex = actionIndex;
        this.action = action;
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        // The lock flag is written first. The move after it needs manager.activity to be a
        // CustomActionActivity, or the cast throws ClassCastException.
        SettingsStore.SingletonHolder.INSTANCE.putBoolean("lock:" + action.pkg, false);
        ((CustomActionActivity) manager.activity).moveAppToChosen(actionIndex, action);
    }
}
