package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Firebase's app entry point (the service can't be had here): initialising only
 * writes to the log.
 */
public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        Log.i("FirebaseApp", "initializeApp " + context.getPackageName());
        return instance;
    }
}
