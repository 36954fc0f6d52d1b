package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's FullScreenContentCallback: events of a shown full-screen ad. */
public abstract class FullScreenContentCallback {
    /**
     * Only the dismiss event exists in this stub, unlike the SDK's class, which also reports
     * showing, failing to show, clicks and impressions.
     */
    public void onAdDismissedFullScreenContent() {
    }
}
