package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network (the ad service can't be had here): nothing to start, and
 * every ad load ends, on the main thread, in its listener's onError with AdError.NO_FILL; ad views
 * are plain, empty views.
 */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    /** Runs r on the main thread after the caller's current work (a load's answer). */
    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
