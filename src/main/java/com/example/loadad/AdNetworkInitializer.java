/*
 * Initializes Facebook Audience Network with the app context, only on API 24 and above, which are
 * the levels where the loaders try Facebook.
 */
package com.example.loadad;

import android.os.Build;

import midatix.github.com.base_libs.Utils.AppUtils;

import com.facebook.ads.AudienceNetworkAds;

public class AdNetworkInitializer {

    public static void initAudienceNetwork() {
        if (Build.VERSION.SDK_INT >= 24){
            AudienceNetworkAds.initialize(AppUtils.appContext);
        }

    }
}
