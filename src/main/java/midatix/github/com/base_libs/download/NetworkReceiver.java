/*
 * Keeps one saved flag, googleBackend, across broadcasts. A disconnect stores the Google setting
 * there before switching both flags off, and a reconnect writes it back. useAliyunBackend serves
 * as the marker of whether the backends are currently on.
 */
package midatix.github.com.base_libs.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows connectivity; the application registers it for CONNECTIVITY_CHANGE. Without a network
 * both download backends are off, so the screens show their network message instead of starting a
 * download. When a network comes back they are on again as before (the storage stays off where
 * Google services are missing), and the shop and frame configs are checked for updates.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static NetworkReceiver instance;
    private boolean googleBackend = true;

    public static synchronized NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            if (ResourceDownloader.useAliyunBackend) {
                // The flag is saved only while the backends are on, so a second disconnect in a
                // row doesn't overwrite the saved value with the false set by the first.
                googleBackend = ResourceDownloader.useGoogleBackend;
            }
            ResourceDownloader.useGoogleBackend = false;
            ResourceDownloader.useAliyunBackend = false;
        } else {
            if (!ResourceDownloader.useAliyunBackend) {
                ResourceDownloader.useGoogleBackend = googleBackend;
                ResourceDownloader.useAliyunBackend = true;
            }
            // This runs on every connected broadcast, not just the first one after a disconnect;
            // ConfigLoader downloads only when a version is newer.
            ConfigLoader.checkUpdates(context);
        }
    }
}
