package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads (the ad service can't be had here): a request that never fills.
 * Every load of an AdView or InterstitialAd ends, on the main thread, in the listener's
 * onAdFailedToLoad(ERROR_CODE_NO_FILL); ad views are plain, empty views.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Runs r on the main thread after the caller's current work (a load's answer). */
    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
