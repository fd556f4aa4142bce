/*
 * Builds MyFirebaseMessagingService with Robolectric and calls its two callbacks directly: a
 * received message must be logged at error level with its sender and shown as one notification
 * whose tap opens the launch activity, and a new token must be logged. Log lines are read by tag
 * from ShadowLog and notifications from the shadow NotificationManager.
 */
package mobi.alriro.common.pushsever;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void eachMessageIsLoggedAndShownAndEachNewTokenLogged() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage("sender-1", "Sale", "Half price today"));
        service.onNewToken("token-2");

        // The tag is the first 23 characters of the class name; both calls log under it, in call
        // order.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebaseMessagingServ");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("onMessageReceived: sender-1", logs.get(0).msg);
        assertEquals("Refreshed token: token-2", logs.get(1).msg);

        // The message is shown; a tap opens the launcher.
        List<Notification> shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Sale", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Half price today", shadowOf(shown.get(0)).getContentText());
        // The notification's pending intent is compared with the package's launch intent by
        // component only.
        assertEquals(service.getPackageManager().getLaunchIntentForPackage(service.getPackageName()).getComponent(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent());
    }
}
