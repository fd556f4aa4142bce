/*
 * Picks one ad network from a config map and works down a fixed chain of networks until one of
 * them produces a view. loadAd enters chooseAdPlatform, which uses the Android API level and the
 * non-empty config keys to pick the first network. Each network's listener either passes its view
 * to the ChainLoadListener on onAdLoaded, or starts the next network on onAdHidden. The config map
 * and the listener are read by every step, and a result that arrives while no listener is set is
 * dropped.
 */
package com.example.loadad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import com.debug.log.Logger;
import com.example.facebookads.BigNativeAdView;
import com.example.module_adview_google.ads.GoogleAdaptiveBanner;
import com.example.module_adview_google.ads.GoogleNativeAd;
import com.example.module_adview_google.listener.AdListener;

import java.util.Map;

public class AdChainLoader {


    /**
     * Each load method replaces the matching field with a new view, and that view's listener
     * passes the field to notifyLoaded.
     */
    private GoogleAdaptiveBanner googleAdaptiveAd;
    private GoogleNativeAd googleNativeAd;
    private BigNativeAdView facebookAd;
    private Context context;
    /**
     * May be null, in which case loadAd reports loadError at once without trying any network.
     */
    private Map<String, String> config;
    private ChainLoadListener listener;


    /**
     * loadError is raised when no config map was given or the chain ran out of networks.
     */
    public interface ChainLoadListener {

        void loaded(View view);

        void loadError();
    }

    public AdChainLoader(Context context, Map<String, String> config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Returns null for a missing key or an empty value, so callers treat absent and empty entries
     * the same way.
     */
    private String getConfigValue(String key) {
        if (config != null && !TextUtils.isEmpty(config.get(key))) {
            return config.get(key);
        }
        return null;
    }

    public void setListener(ChainLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        chooseAdPlatform();
    }

    /**
     * Order by API level: exactly 22 tries only GoogleAdaptive; 24 and above try Facebook, then
     * GoogleNative, then GoogleAdaptive; every other level skips Facebook. Example: on API 26 with
     * only GoogleNative and GoogleAdaptive set, GoogleNative loads first, and GoogleAdaptive
     * follows if it hides.
     */
    private void chooseAdPlatform() {

        if (config != null) {
            if (Build.VERSION.SDK_INT == 22) {
                if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                    loadGoogleAdaptiveAd();
                } else {
                    noAdAvailable();
                }
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    if (!TextUtils.isEmpty(getConfigValue("Facebook"))) {
                        loadFacebookAd();
                    } else if (!TextUtils.isEmpty(getConfigValue("GoogleNative"))) {
                        loadGoogleNativeAd();
                    } else if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                        loadGoogleAdaptiveAd();
                    } else {
                        noAdAvailable();
                    }
                } else {
                    if (!TextUtils.isEmpty(getConfigValue("GoogleNative"))) {
                        loadGoogleNativeAd();
                    } else if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                        loadGoogleAdaptiveAd();
                    } else {
                        noAdAvailable();
                    }
                }
            }
        } else {
            notifyError();
        }
    }

    private void loadFacebookAd() {
        facebookAd = new BigNativeAdView(context, getConfigValue("Facebook"));
        facebookAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded(facebookAd);

            }

            // onAdHidden continues the chain at GoogleNative, the same order chooseAdPlatform uses
            // after Facebook.
            @Override
            public void onAdHidden() {
                if (!TextUtils.isEmpty(getConfigValue("GoogleNative"))) {
                    loadGoogleNativeAd();
                } else if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                    loadGoogleAdaptiveAd();
                } else {
                    noAdAvailable();
                }
            }

            @Override
            public void onAdClicked() {
            }
        });
    }


    private void loadGoogleNativeAd() {
        Logger.log("加载原生");
        // The app key comes from the shared AdUnitKeys instance, while the unit id comes from this
        // loader's config.
        googleNativeAd = new GoogleNativeAd(context, AdUnitKeys.getInstance().getKey("Appkey"), getConfigValue("GoogleNative"));
        googleNativeAd.setAdaptiveAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded(googleNativeAd);

            }

            // Only GoogleAdaptive remains after this network, so the chain either moves there or
            // ends.
            @Override
            public void onAdHidden() {
                if (!TextUtils.isEmpty(getConfigValue("GoogleAdaptive"))) {
                    loadGoogleAdaptiveAd();
                } else {
                    noAdAvailable();
                }
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    protected void loadGoogleAdaptiveAd() {
        Logger.log("加载自适应");
        googleAdaptiveAd = new GoogleAdaptiveBanner(context, 320, 186, AdUnitKeys.getInstance().getKey("Appkey"), getConfigValue("GoogleAdaptive"));
        googleAdaptiveAd.setAdaptiveAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded(googleAdaptiveAd);
            }

            // GoogleAdaptive is the last link on every path, so hiding here ends the chain.
            @Override
            public void onAdHidden() {
                noAdAvailable();
            }

            @Override
            public void onAdClicked() {

            }
        });
    }


    /**
     * The view is dropped if no listener is set when the ad loads.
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

    /**
     * This is the path taken when the chain runs out, and it reports the same loadError as a null
     * config.
     */
    private void noAdAvailable() {
        notifyError();
    }
}
