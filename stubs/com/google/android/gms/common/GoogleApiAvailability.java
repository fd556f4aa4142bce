package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Play services check (the library is not served here). The Google services the
 * app calls are the stand-ins in stubs/, which are all present, so the check answers SUCCESS (0).
 */
public class GoogleApiAvailability {
    public static final int SUCCESS = 0;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }
}
