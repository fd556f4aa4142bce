/*
 * A GoogleAdaptiveBanner fixed at the SDK's MEDIUM_RECTANGLE size; like its parent, it requests
 * the ad on construction.
 */
package com.example.module_adview_google.ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

/**
 * The large Google ad (300 x 250 dp) of the ad chains.
 */
public class GoogleNativeAd extends GoogleAdaptiveBanner {
    public GoogleNativeAd(Context context, String appId, String unitId) {
        super(context, AdSize.MEDIUM_RECTANGLE, appId, unitId);
    }
}
