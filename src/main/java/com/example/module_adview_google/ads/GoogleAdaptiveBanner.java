/*
 * A FrameLayout that hosts a Google AdView of a fixed size and starts the ad request from its
 * constructor. The AdView becomes the frame's only child when the ad loads, so the frame stays
 * empty until then. Load, failure and click events go to an optional AdListener that is set
 * afterwards.
 */
package com.example.module_adview_google.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.example.module_adview_google.listener.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * A Google banner of the given size in dp that loads as it is made; the listener hears
 * onAdLoaded once it shows, onAdHidden when no ad came.
 */
public class GoogleAdaptiveBanner extends FrameLayout {
    private AdListener adListener;
    private AdView adView;

    public GoogleAdaptiveBanner(Context context, int width, int height, String appId, String unitId) {
        this(context, new AdSize(width, height), appId, unitId);
    }

    GoogleAdaptiveBanner(Context context, AdSize size, String appId, String unitId) {
        super(context);
        MobileAds.initialize(context, appId);
        adView = new AdView(context);
        adView.setAdSize(size);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing first keeps a second loaded event from adding the same AdView twice,
                // which a view that already has a parent does not allow.
                removeAllViews();
                addView(adView);
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adListener != null) adListener.onAdHidden();
            }

            @Override
            public void onAdClicked() {
                if (adListener != null) adListener.onAdClicked();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setAdaptiveAdListener(AdListener adListener) {
        // Events that arrive while no listener is set are dropped.
        this.adListener = adListener;
    }

    public void destroy() {
        adListener = null;
        adView.destroy();
    }
}
