/*
 * Answers the pro question from local records only: a stored subscription flag, or any of four
 * one-time products recorded by PurchaseRecords. handlePurchase writes those records, so later
 * isPro calls see them without asking the store. All the isXxx and check methods return isPro, so
 * their callers always agree.
 */
package midatix.github.com.base_libs.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;

/**
 * Whether this user is pro (subscribed, or owns the one-time unlock): a pro user sees no ads and
 * has every pro item. Unpaid until the store reports a purchase.
 */
public class AdChecker {
    /** Store prices of the yearly and monthly subscriptions, empty until the store gives them. */
    public static String yearPrice = "";
    public static String monthPrice = "";
    public static String yearOriginalPrice = "";
    /** A buy screen just returned with a purchase. */
    public static boolean purchased;
    public static boolean proPurchased;

    private static final String PREFS = "ad_checker";
    private static final String KEY_SUBSCRIBED = "subscribed";

    /**
     * Stops at the first record that is true; the preferences are read on every call.
     */
    public static boolean isPro(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SUBSCRIBED, false)
                || PurchaseRecords.isPurchased(context, PurchaseRecords.SUB_ONETIME_ID_F)
                || PurchaseRecords.isPurchased(context, PurchaseRecords.SUB_ONETIME_ID_C)
                || PurchaseRecords.isPurchased(context, PurchaseRecords.oneTimeSku)
                || PurchaseRecords.isPurchased(context, PurchaseRecords.collageMakerOneTimeSku);
    }

    /** Keeps whether a subscription is active, as the store answered. */
    public static void setPro(boolean subscribed, Context context) {
        // apply writes to disk later, but isPro in this process sees the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SUBSCRIBED, subscribed).apply();
    }

    /** A buy screen's purchase went through: a subscription, or a product kept as owned. */
    public static void handlePurchase(Purchase purchase, Context context) {
        // Matches the exact ids in BillingHelper.subscriptionIds; every other sku is kept as an
        // owned product.
        if (BillingHelper.isSubscription(purchase.getSku())) {
            setPro(true, context);
        } else {
            // Any product is recorded, sticker packs included, though only four of them count for
            // isPro.
            PurchaseRecords.savePurchased(true, context, purchase.getSku());
        }
    }

    /**
     * Same as handlePurchase.
     */
    public static void recordPurchase(Purchase purchase, Context context) {
        handlePurchase(purchase, context);
    }

    public static boolean isProUser(Context context) {
        return isPro(context);
    }

    public static boolean isProUnlocked(Context context) {
        return isPro(context);
    }

    public static boolean isVip(Context context) {
        return isPro(context);
    }

    public static boolean check(Context context) {
        return isPro(context);
    }

    public static boolean isAdFree(Context context) {
        return isPro(context);
    }

    public static boolean isAdRemoved(Context context) {
        return isPro(context);
    }

    public static boolean isAdDisabled(Context context) {
        return isPro(context);
    }
}
