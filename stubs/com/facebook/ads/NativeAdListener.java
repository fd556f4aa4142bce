package com.facebook.ads;

/** Stand-in for Audience Network's native ad callbacks (see AudienceNetworkAds). */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
