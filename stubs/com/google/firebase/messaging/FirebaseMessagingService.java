package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push service's base class (the push service can't be had here): a plain
 * Android service whose subclass is handed each message and each new token.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Firebase delivers messages here; this stub never does.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
