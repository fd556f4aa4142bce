package com.facebook.ads;

/** Stand-in for Audience Network's full-screen ad callbacks (see AudienceNetworkAds). */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
