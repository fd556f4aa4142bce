package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad callbacks (see AdRequest: loads never fill). */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
