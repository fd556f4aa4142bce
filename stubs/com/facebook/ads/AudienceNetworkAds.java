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

    /** What the stand-in ads share: their listener, and a load that ends in its onError. */
    abstract static class NoFillAd implements Ad {
        private AdListener listener;

        void listen(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onError(NoFillAd.this, AdError.NO_FILL);
                }
            });
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }
}
