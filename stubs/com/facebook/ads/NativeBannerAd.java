package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Stand-in for Audience Network's small native ad (see NativeAdBase). */
public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /**
     * Registers nothing, so the views get no click handling, unlike Audience Network's native ad.
     */
    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }
}
