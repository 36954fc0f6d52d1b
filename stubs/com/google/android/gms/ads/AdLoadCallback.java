package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's AdLoadCallback. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
