package com.facebook.ads;

import android.content.Context;

/** Stand-in for Audience Network's full-screen ad: it never loads (see AudienceNetworkAds). */
public class InterstitialAd extends AudienceNetworkAds.NoFillAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        listen(listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
