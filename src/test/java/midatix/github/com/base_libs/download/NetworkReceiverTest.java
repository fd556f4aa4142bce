/*
 * Drives NetworkReceiver.onReceive with a connectivity broadcast while the active network is set
 * through the ConnectivityManager shadow, then reads the static
 * ResourceDownloader.useGoogleBackend and useAliyunBackend flags. With no network, both flags are
 * off. A connected Wi-Fi network turns useAliyunBackend back on, while useGoogleBackend, off at
 * the start, stays off.
 */
package midatix.github.com.base_libs.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @Test
    public void backendsFollowTheNetworkAndTheStorageStaysOffWhereItWasOff() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Google services missing: only the HTTP server is used.
        ResourceDownloader.useGoogleBackend = false;
        ResourceDownloader.useAliyunBackend = true;

        shadowOf(manager).setActiveNetworkInfo(null);
        // The singleton receiver is called directly rather than through a registered broadcast, so
        // its effect can be checked at once.
        NetworkReceiver.getInstance().onReceive(context, change);
        assertFalse(ResourceDownloader.useGoogleBackend);
        assertFalse(ResourceDownloader.useAliyunBackend);

        // A Wi-Fi network that is connected and marked available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkReceiver.getInstance().onReceive(context, change);
        assertFalse(ResourceDownloader.useGoogleBackend);
        assertTrue(ResourceDownloader.useAliyunBackend);
    }
}
