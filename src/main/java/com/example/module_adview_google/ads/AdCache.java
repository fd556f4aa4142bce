/*
 * Wraps a Google InterstitialAd so it can be loaded early and shown later, and passes its load,
 * failure and click events on to the app's own AdListener. The public static fields are shared
 * slots where screens keep such preloaded ads between uses. A caller builds one (optionally
 * loading at once), calls load or prepare, calls show once the ad has loaded, and calls destroy
 * when done.
 */
package com.example.module_adview_google.ads;

import android.content.Context;

import com.example.module_adview_google.listener.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * A full-screen ad loaded ahead of the moment it is shown. The slots below keep the ads that the
 * screens load early (AdCacheLoader fills them) and show later.
 */
public class AdCache {
    public static AdCache cachedNative, secondCache, cachedInter, editBackAd, saveInterstitial;
    public static AdCache displayTarget, onepicAd, collageAd, diyAd;

    private InterstitialAd interstitial;
    private AdListener listener;
    /**
     * True from loadAd until the SDK reports loaded or failed; it keeps prepare from stacking a
     * second request.
     */
    private boolean loading;

    public AdCache(Context context, String appId, String unitId) {
        MobileAds.initialize(context, appId);
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(unitId);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                // A failure is passed on as onAdHidden, the same event the banners use when no ad
                // came.
                if (listener != null) listener.onAdHidden();
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onAdClicked();
            }
        });
    }

    /**
     * With loadNow, the ad starts loading at once.
     */
    public AdCache(Context context, String appId, String unitId, boolean loadNow) {
        this(context, appId, unitId);
        if (loadNow) prepare();
    }

    /**
     * Loads the ad; the listener hears that it loaded, that it failed (onAdHidden) or was clicked.
     */
    public void load(AdListener listener) {
        this.listener = listener;
        prepare();
    }

    /**
     * Starts loading unless the ad is loaded or loading.
     */
    public void prepare() {
        // After destroy the interstitial is null, so prepare and show do nothing.
        if (interstitial == null || loading || interstitial.isLoaded()) return;
        loading = true;
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the ad if it has loaded. */
    public void show() {
        if (interstitial != null && interstitial.isLoaded()) interstitial.show();
    }

    public void destroy() {
        listener = null;
        interstitial = null;
    }
}
