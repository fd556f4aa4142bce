package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's native ad (see AudienceNetworkAds): it never loads, so it has no
 * texts and no media.
 */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {NONE, ALL}

    private NativeAdListener listener;

    protected NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AudienceNetworkAds.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(NativeAdBase.this, AdError.NO_FILL);
            }
        });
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

    @Override
    public void destroy() {
        listener = null;
    }
}
