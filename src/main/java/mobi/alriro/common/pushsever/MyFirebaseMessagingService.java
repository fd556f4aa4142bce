package mobi.alriro.common.pushsever;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "onMessageReceived: " + remoteMessage.getFrom() );

        // Both arguments come from the message's notification; the first is passed as the title,
        // the second as the body.
        sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
    }

    @Override
    public void onNewToken(String s) {
        // The token is only logged here.
        Log.d(TAG, "Refreshed token: " + s);

    }


    // Receives the notification title and body; nothing is shown.
    private void sendNotification(String messageTitle,String messageBody) {
    }
}
