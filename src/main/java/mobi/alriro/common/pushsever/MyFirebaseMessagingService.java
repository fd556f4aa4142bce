/*
 * Receives push messages and turns any message that carries a notification payload into a system
 * notification; every message's sender is logged, and messages without a payload go no further.
 * New registration tokens are only logged, not stored or sent anywhere. Posting creates the "push"
 * channel on Android O and later, then notifies with the fixed id 0, so a newer push replaces the
 * one still in the tray.
 */
package mobi.alriro.common.pushsever;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mobi.alriro.common.R;
import mobi.alriro.fotocollage.StartPageActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingServ";
    /**
     * The same id is used to create the channel and to build the notification, so on O and later
     * both uses must match or the notification is not shown.
     */
    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "onMessageReceived: " + remoteMessage.getFrom() );

        // Both arguments come from the message's notification; the first is passed as the title,
        // the second as the body.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            sendNotification(notification.getTitle(), notification.getBody());
        }
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);

    }


    // Shows the title and body as a notification; a tap opens the start page.
    private void sendNotification(String messageTitle,String messageBody) {
        Intent intent = new Intent(this, StartPageActivity.class);
        // The intent has no extras, so every notification opens the start page the same way,
        // whatever the message said.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every notification; creating a channel whose id already exists does not
            // reset settings the user changed for it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.homelogo)
                .setContentTitle(messageTitle).setContentText(messageBody).setAutoCancel(true).setContentIntent(pendingIntent).build());
    }
}
