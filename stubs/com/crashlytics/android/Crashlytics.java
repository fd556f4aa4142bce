package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-report kit (the service can't be had here): what it is
 * given goes to the log.
 */
public class Crashlytics {
    public Crashlytics() {
        Log.i("Crashlytics", "kit created");
    }
}
