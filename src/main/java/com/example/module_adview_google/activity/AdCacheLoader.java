package com.example.module_adview_google.activity;

import android.content.Context;

import com.example.module_adview_google.ads.AdCache;

/**
 * Lazily fills five static slots in AdCache: the home screen's native, banner and interstitial ads,
 * the editor's back ad and the save ad. Each method builds its slot only while it
 * is null, so the first call's context, ref and value stay and later arguments are ignored.
 */
public class AdCacheLoader {

    public static void loadSaveAd(Context context, String ref, String value) {
        if (AdCache.saveInterstitial == null) {
            AdCache.saveInterstitial = new AdCache(context, ref, value, true);
        }
    }

    public static void loadBackAd(Context context, String ref, String value) {
        if (AdCache.editBackAd == null) {
            AdCache.editBackAd = new AdCache(context, ref, value, true);
        }
    }

    public static void cacheNative(Context context, String ref, String value) {
        if (AdCache.cachedNative == null) {
            AdCache.cachedNative = new AdCache(context, ref, value, true);
        }
    }

    public static void cacheBanner(Context context, String ref, String value) {
        if (AdCache.secondCache == null) {
            AdCache.secondCache = new AdCache(context, ref, value, true);
        }
    }

    public static void cacheInterstitial(Context context, String ref, String value) {
        if (AdCache.cachedInter == null) {
            AdCache.cachedInter = new AdCache(context, ref, value, true);
        }
    }
}
