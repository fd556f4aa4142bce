package com.example.loadad;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import com.debug.log.Logger;
import com.example.module_adview_google.ads.AdCache;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Wraps an Audience Network interstitial; showAd falls back to an AdCache when the interstitial
 * cannot be shown.
 */
public class InterstitialAdLoader {

    private InterstitialAd interstitialAd;
    private int loadAttempts = 0;

    /**
     * Shared instances; this class never assigns them: the start screen's (instance), the
     * editor's back and save ads, and the one the share screen shows next (pendingAd).
     */
    public static InterstitialAdLoader instanceA;
    public static InterstitialAdLoader instanceB;
    public static InterstitialAdLoader instance, backInterstitial, saveInterstitial, pendingAd;

    public void loadAd(String adUnit) {
        // When AdUnitKeys.enabled is true the unit id is sent with a fixed prefix, otherwise as
        // given. Each call replaces the previous interstitial.
        interstitialAd = new InterstitialAd(AppUtils.appContext, AdUnitKeys.enabled?"CAROUSEL_IMG_SQUARE_APP_INSTALL#"+adUnit:adUnit);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            //Set Audience Network Listener
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Logger.log("Interstitial ad displayed.");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Logger.log("Interstitial ad dismissed.");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Logger.log("Interstitial ad failed to load: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Logger.log("Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Logger.log("Interstitial ad clicked!");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Logger.log("Interstitial ad impression logged!");

            }
        });

        // The listener is attached before loading so that load results are reported.
        interstitialAd.loadAd();
    }


    /**
     * A null adCache with no usable interstitial means nothing is shown.
     */
    public void showAd(final AdCache adCache) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // An expired interstitial is never shown; adCache takes its place.
            if (interstitialAd.isAdInvalidated()) {
                // Ad expired
                if (adCache != null){
                    adCache.show();
                }

                return;
            } else {
                interstitialAd.show();
            }
        }else {
            if (adCache != null) {
                adCache.show();
            }
        }

    }
}
