package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's native ad (see AudienceNetworkAds): it never loads, so it has no
 * texts and no media.
 */
public abstract class NativeAdBase extends AudienceNetworkAds.NoFillAd {
    public enum MediaCacheFlag {NONE, ALL}

    protected NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        listen(listener);
    }

    public void loadAd(MediaCacheFlag flag) {
        loadAd();
    }

    public void downloadMedia() {
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }
}
