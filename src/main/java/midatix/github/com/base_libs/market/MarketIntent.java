/*
 * Builds Android view intents that open an app's store listing, and launches them with fallbacks.
 * openAppStore first checks whether the store app named by AppConfig.marketPackageName is
 * installed. If it is, it uses an intent pinned to that package; if not, it uses an unpinned
 * market: intent. If startActivity throws anything, it falls back to the https store page. Every
 * builder adds FLAG_ACTIVITY_NEW_TASK, and isInstalled and openMarket only forward to
 * isPackageInstalled and openAppStore.
 */
package midatix.github.com.base_libs.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import midatix.github.com.base_libs.config.AppConfig;

public class MarketIntent {
    public static String intentTag = "AppIntent";

    /**
     * Setting the package means only the configured store app can resolve this intent; if that app
     * is absent, startActivity throws ActivityNotFoundException.
     */
    public static Intent buildMarketIntent(String appId) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=" + appId));
        marketIntent.setPackage(AppConfig.marketPackageName);
        // The callers pass the application context, which can only start a new task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return marketIntent;
    }

    /**
     * Uses the same market: URI with no package, so any installed app that handles the scheme can
     * resolve it.
     */
    public static Intent buildMarketIntentAnyApp(String appId) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=" + appId));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return marketIntent;
    }

    /**
     * Points to the https listing page, which a browser can open when no app handles market:
     * links.
     */
    public static Intent buildWebStoreIntent(String appId) {
        Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return marketIntent;
    }

    /**
     * Returns false for a null name and for a name the PackageManager does not know, because
     * NameNotFoundException leaves info null.
     */
    public static Boolean isPackageInstalled(Context packageContext, String targetPackage) {
        if (targetPackage == null)
            return false;

        PackageInfo info = null;
        try {
            info = packageContext.getPackageManager().getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info != null;
    }

    /**
     * Failures in the browser fallback are swallowed, so callers never learn whether any screen
     * opened.
     */
    public static void openAppStore(Context packageContext, String packageName){
        try {
            // first try to open with the installed market app
            if (isPackageInstalled(packageContext, AppConfig.marketPackageName)){
                packageContext.startActivity(MarketIntent.buildMarketIntent(packageName));
            }
            else {
                packageContext.startActivity(MarketIntent.buildMarketIntentAnyApp(packageName));
            }
        }catch (Exception noMarket) {
            try {
                // no market app could open it, try the web store in a browser
                packageContext.startActivity(MarketIntent.buildWebStoreIntent(packageName));
            } catch (Throwable t){
                // nothing left to try
            }
        }catch (Throwable noMarket) {
            // Errors thrown by the first attempt get the same browser fallback as exceptions.
            try {
                packageContext.startActivity(MarketIntent.buildWebStoreIntent(packageName));
            } catch (Throwable t){
                // nothing left to try
            }
        }
    }

    public static boolean isInstalled(Context packageContext, String targetPackage) {
        return isPackageInstalled(packageContext, targetPackage);
    }

    public static void openMarket(Context packageContext, String packageName) {
        openAppStore(packageContext, packageName);
    }
}
