package com.example.module_adview_google.activity;

import android.content.Context;

import com.example.module_adview_google.cache.AdCache;

/**
 * Lazily fills the five static slots in AdCache. Each ensure method builds its slot only while it
 * is null, so the first call's context, ref and value stay and later arguments are ignored.
 */
public class AdCacheLoader {

    public static void ensureFifthCache(Context context, String ref, String value) {
        if (AdCache.fifthCache == null) {
            AdCache.fifthCache = new AdCache(context, ref, value, true);
        }
    }

    public static void ensureFourthCache(Context context, String ref, String value) {
        if (AdCache.fourthCache == null) {
            AdCache.fourthCache = new AdCache(context, ref, value, true);
        }
    }

    public static void ensureFirstCache(Context context, String ref, String value) {
        if (AdCache.firstCache == null) {
            AdCache.firstCache = new AdCache(context, ref, value, true);
        }
    }

    public static void ensureSecondCache(Context context, String ref, String value) {
        if (AdCache.secondCache == null) {
            AdCache.secondCache = new AdCache(context, ref, value, true);
        }
    }

    public static void ensureThirdCache(Context context, String ref, String value) {
        if (AdCache.thirdCache == null) {
            AdCache.thirdCache = new AdCache(context, ref, value, true);
        }
    }
}
