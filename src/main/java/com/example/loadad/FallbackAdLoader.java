/*
 * Chooses an ad network from a config map in the same order as AdChainLoader, but ends its chain
 * with a SquareQuickAdView that needs no config entry instead of reporting an error.
 * chooseAdPlatform picks the first network by API level and non-empty keys. Each network's
 * onAdHidden starts the next one, and onAdLoaded passes its view to the AdLoadListener. loadError
 * reaches the listener only when the config map is null or when the square view also reports
 * onAdHidden. The view classes and size values differ from those in AdChainLoader.
 */
package com.example.loadad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import com.example.facebookads.NativeBannerAdView;
import com.example.module_adview_google.ads.GoogleAdaptiveBanner;
import com.example.module_adview_google.ads.GoogleNativeBanner;
import com.example.module_adview_google.view.SquareQuickAdView;
import com.example.module_adview_google.listener.AdListener;

import java.util.Map;

public class FallbackAdLoader {

    private NativeBannerAdView facebookAd;
    private GoogleNativeBanner googleNativeAd;
    private GoogleAdaptiveBanner googleAdaptiveAd;
    /**
     * This is the last link of every chain. It is built from the context alone, so it is tried
     * even when the config has no usable keys.
     */
    private SquareQuickAdView fallbackAd;
    private Context context;
    /**
     * A null map makes loadAd report loadError at once, while a non-null map with no usable keys
     * still reaches the fallback view.
     */
    private Map<String, String> config;
    private AdLoadListener listener;


    public interface AdLoadListener {

        void loaded(View view);
        void loadError();
    }

    public FallbackAdLoader(Context context, Map<String, String> config) {
        this.context = context;
        this.config = config;

    }

    /**
     * Returns null for a missing key or an empty value, so an empty string counts as not
     * configured.
     */
    private String getConfigValue(String key) {
        if (config != null && !TextUtils.isEmpty(config.get(key))) {
            return config.get(key);
        }
        return null;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        chooseAdPlatform();
    }

    public void dismiss() {
    }

    /**
     * Example: on API 23 with an empty map, GoogleNative and GoogleAdaptive are both empty, so
     * loadFallbackAd runs. On API 22, only GoogleAdaptive is checked before the fallback.
     */
    private void chooseAdPlatform() {

        if (config != null) {
            if (Build.VERSION.SDK_INT == 22){
                if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                    loadGoogleAdaptiveAd();
                } else {
                    loadFallbackAd();
                }
            }else {
                if (Build.VERSION.SDK_INT >= 24){
                    if (!TextUtils.isEmpty(getConfigValue("Facebook"))) {
                        loadFacebookAd();
                    } else if (!TextUtils.isEmpty(getConfigValue("GoogleNative"))) {
                        loadGoogleNativeAd();
                    } else if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                        loadGoogleAdaptiveAd();
                    } else {
                        loadFallbackAd();
                    }
                }else {
                    if (!TextUtils.isEmpty(getConfigValue("GoogleNative"))) {
                        loadGoogleNativeAd();
                    } else if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                        loadGoogleAdaptiveAd();
                    } else {
                        loadFallbackAd();
                    }
                }
            }
        } else {
            // A null map is the only case that skips the fallback view and reports an error
            // directly.
            notifyError();
        }
    }

    private void loadFacebookAd() {
        facebookAd = new NativeBannerAdView(context, getConfigValue("Facebook"));
        facebookAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded(facebookAd);
            }

            // Continues the chain in the order chooseAdPlatform uses after Facebook: GoogleNative,
            // then GoogleAdaptive, then the fallback.
            @Override
            public void onAdHidden() {
                if (!TextUtils.isEmpty(getConfigValue("GoogleNative"))) {
                    loadGoogleNativeAd();
                } else if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                    loadGoogleAdaptiveAd();
                } else {
                    loadFallbackAd();
                }
            }

            @Override
            public void onAdClicked() {
            }
        });
    }



    private void loadGoogleNativeAd() {
        googleNativeAd = new GoogleNativeBanner(context,AdUnitKeys.getInstance().getKey("Appkey"), getConfigValue("GoogleNative"));
        googleNativeAd.setAdaptiveAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                notifyLoaded(googleNativeAd);
            }

            @Override
            public void onAdHidden() {
                // With no GoogleAdaptive entry the chain jumps straight to the fallback view.
                if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                    loadGoogleAdaptiveAd();
                } else {
                    loadFallbackAd();
                }
            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * This is the last network before the fallback, and hiding here always moves to the square
     * view.
     */
    protected void loadGoogleAdaptiveAd() {
        googleAdaptiveAd = new GoogleAdaptiveBanner(context,340,50,AdUnitKeys.getInstance().getKey("Appkey"), getConfigValue("GoogleAdaptive"));
        googleAdaptiveAd.setAdaptiveAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                notifyLoaded(googleAdaptiveAd);
            }

            @Override
            public void onAdHidden() {
                loadFallbackAd();
            }

            @Override
            public void onAdClicked() {

            }
        });
    }



    /**
     * The final fallback. If this view also hides, nothing is left, and the listener gets
     * loadError.
     */
    private void loadFallbackAd() {
        fallbackAd = new SquareQuickAdView(context);
        fallbackAd.setAdaptiveAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded(fallbackAd);
            }

            @Override
            public void onAdHidden() {
                notifyError();
            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * The view is dropped when no listener is set.
     */
    private void notifyLoaded(View view) {
        if (listener != null) {
            listener.loaded(view);
        }
    }
    private void notifyError() {
        if (listener != null) {
            listener.loadError();
        }
    }
}
