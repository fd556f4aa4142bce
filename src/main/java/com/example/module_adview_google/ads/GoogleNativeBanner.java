/*
 * A GoogleAdaptiveBanner fixed at the SDK's standard BANNER size; loading starts in the
 * constructor, as in the parent.
 */
package com.example.module_adview_google.ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

/**
 * The small Google ad (320 x 50 dp) of the editors' bottom bar.
 */
public class GoogleNativeBanner extends GoogleAdaptiveBanner {
    public GoogleNativeBanner(Context context, String appId, String unitId) {
        super(context, AdSize.BANNER, appId, unitId);
    }
}
