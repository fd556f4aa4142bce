package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (the service can't be had here): one random id for this
 * run, written to the log when it is read.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    /**
     * A new random id each run; Firebase's persists across restarts.
     */
    private final String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getId() {
        Log.i("FirebaseInstanceId", "getId " + id);
        return id;
    }
}
