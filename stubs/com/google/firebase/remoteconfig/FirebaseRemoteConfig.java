package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config (the service can't be had here): nothing is ever fetched,
 * so a value is the static default of its type.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public long getLong(String key) {
        // Ignores key; Firebase returns its fetched value.
        return 0L;
    }
}
