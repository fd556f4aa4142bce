/*
 * Keeps product ids as constants and store prices in static strings, and records ownership as one
 * boolean per product id in the private preferences file "purchase_records". save marks each owned
 * product true after the store answers, and isPurchased reads the flag back, defaulting to false.
 * Only an explicit savePurchased(false, ...) ever writes false, so a product missing from a later
 * list stays recorded as owned.
 */
package midatix.github.com.base_libs.billing;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppUtils;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The in-app products and which of them this device owns, as the store last answered.
 */
public class PurchaseRecords {
    /** The one-time pro unlock of each flavour, and the offer of the holiday screen. */
    public static final String SUB_ONETIME_ID_F = "fotocollage_onetime";
    public static final String SUB_ONETIME_ID_C = "collagemaker_onetime";
    public static String oneTimeSku = "fotocollage_onetime_holiday";
    public static String collageMakerOneTimeSku = "collagemaker_onetime_holiday";
    public static String stickerProductId = "buy_sticker";
    public static String tatooProductId = "brush_tatoo";
    public static String wingProductId = "brush_wing";
    /** Store prices, empty until the store gives them: the one-time unlock, and the offer. */
    public static String onetimePrice = "";
    public static String oneTimePrice = "";
    public static String oneTimeOriginalPrice = "";

    private static final String PREFS = "purchase_records";

    /**
     * apply writes to disk in the background, but the preferences' in-memory copy changes at once,
     * so an isPurchased right after this call sees the new value.
     */
    public static void savePurchased(boolean purchased, Context context, String productId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(productId, purchased).apply();
    }

    public static boolean isPurchased(String productId) {
        return isPurchased(AppUtils.appContext, productId);
    }

    static boolean isPurchased(Context context, String productId) {
        // A null id is never owned, and an id that was never saved reads as false.
        return productId != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(productId, false);
    }

    /**
     * Records every owned product of the list; nothing is recorded for a null list.
     */
    public static void save(List<Purchase> purchases, Context context) {
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            savePurchased(true, context, purchase.getSku());
        }
    }
}
