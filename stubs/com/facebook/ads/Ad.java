package com.facebook.ads;

/** Stand-in for an Audience Network ad (see AudienceNetworkAds: loads never fill). */
public interface Ad {
    void loadAd();

    void destroy();
}
