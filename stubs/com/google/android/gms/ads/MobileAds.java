package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' start (see AdRequest): nothing to start here. */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
