/*
 * Wraps one BillingClient inside a singleton. startConnection (also reached by build and connect)
 * creates the client, connects it, and on success asks for the details of every subscription and
 * product id. Those details fill a map that updatePrices copies into the price fields of AdChecker
 * and PurchaseRecords; launch needs the map before a purchase can start. Purchase results reach
 * the one current listener through onPurchasesUpdated, and the purchase is consumed when the
 * listener returns true.
 */
package midatix.github.com.base_libs.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ContextHolder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one connection to the store: it connects at start, fetches the products' prices,
 * answers what this device owns, and starts a purchase for the screen that listens now.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    /**
     * The ids isSubscription checks; a purchase of any other id counts as a product.
     */
    public static final String[] subscriptionIds = {"fotocollage_subscribe_year", "fotocollage_subscribe_month",
            "fotocollage_subscribe_oneyear", "collagemaker_subscribe_year", "collagemaker_subscribe_month"};
    /**
     * Queried as in-app products, reading the array at the moment of connection.
     */
    public static String[] productIds = {PurchaseRecords.SUB_ONETIME_ID_F, PurchaseRecords.SUB_ONETIME_ID_C,
            PurchaseRecords.oneTimeSku, PurchaseRecords.collageMakerOneTimeSku, PurchaseRecords.stickerProductId,
            PurchaseRecords.tatooProductId, PurchaseRecords.wingProductId};

    /**
     * Created by the first getInstance call.
     */
    private static BillingHelper instance;
    private static boolean debug;
    private BillingClient client;
    private BillingListener listener;
    /**
     * Filled only after a connection succeeds; until then prices are "" and launch starts nothing.
     */
    private final Map<String, SkuDetails> details = new HashMap<>();

    /** Whether the helper writes what it does to the log. */
    public static void init(boolean debug) {
        BillingHelper.debug = debug;
    }

    public static BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    public static boolean isReady() {
        // False before startConnection and while disconnected.
        return instance != null && instance.client != null && instance.client.isReady();
    }

    static boolean isSubscription(String sku) {
        return Arrays.asList(subscriptionIds).contains(sku);
    }

    /** The screen that hears about purchases from now on. */
    public BillingHelper init(Activity activity, BillingListener listener) {
        // Only one listener is held: each call replaces the previous screen's listener.
        this.listener = listener;
        return this;
    }

    public BillingHelper addListener(Activity activity, BillingListener listener) {
        return init(activity, listener);
    }

    public BillingHelper setListener(Activity activity, BillingListener listener) {
        return init(activity, listener);
    }

    public BillingHelper startConnection(Context context) {
        if (client == null) {
            // The application context keeps the long-lived client from holding a screen;
            // setListener(this) sends purchase results to onPurchasesUpdated.
            client = BillingClient.newBuilder(context.getApplicationContext()).setListener(this)
                    .enablePendingPurchases().build();
        }
        // Does nothing while connected; after a disconnect, the same client connects again.
        if (!client.isReady()) {
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Any other answer fetches nothing, so the prices stay empty.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryDetails(BillingClient.SkuType.SUBS, subscriptionIds);
                        queryDetails(BillingClient.SkuType.INAPP, productIds);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Nothing reconnects here; the next startConnection or connect does it.
                    log("billing disconnected");
                }
            });
        }
        return this;
    }

    public BillingHelper build(Context context) {
        return startConnection(context);
    }

    public void connect() {
        startConnection(ContextHolder.context);
    }

    private void queryDetails(String type, String[] skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(type).build();
        client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null list is ignored; each answer merges into the map, so subscriptions and
                // products coexist whichever arrives first.
                if (list == null) return;
                for (SkuDetails d : list) {
                    details.put(d.getSku(), d);
                }
                // Runs after each of the two answers, so after the first one the other type's
                // prices may still be "".
                updatePrices();
            }
        });
    }

    private void updatePrices() {
        // The package folder picks the ids: "CollageMaker" reads the collagemaker_ ids, any other
        // value the fotocollage_ ids.
        boolean collageMaker = "CollageMaker".equals(AppUtils.packageFolder);
        String app = collageMaker ? "collagemaker" : "fotocollage";
        AdChecker.yearPrice = price(app + "_subscribe_year");
        // The original price is set equal to the current one; no separate list price is read.
        AdChecker.yearOriginalPrice = AdChecker.yearPrice;
        AdChecker.monthPrice = price(app + "_subscribe_month");
        PurchaseRecords.onetimePrice = price(collageMaker ? PurchaseRecords.SUB_ONETIME_ID_C : PurchaseRecords.SUB_ONETIME_ID_F);
        PurchaseRecords.oneTimeOriginalPrice = PurchaseRecords.onetimePrice;
        PurchaseRecords.oneTimePrice = price(collageMaker ? PurchaseRecords.collageMakerOneTimeSku : PurchaseRecords.oneTimeSku);
    }

    private String price(String sku) {
        SkuDetails d = details.get(sku);
        // A missing sku gives "" rather than null, so screens show a blank price.
        return d == null ? "" : d.getPrice();
    }

    public List<Purchase> queryPurchases(Context context) {
        return queryBilling(BillingClient.SkuType.INAPP, null);
    }

    public List<Purchase> querySubscriptions(Context context) {
        return queryBilling(BillingClient.SkuType.SUBS, null);
    }

    public boolean isSubscribed(Context context) {
        List<Purchase> subscriptions = querySubscriptions(context);
        // Any owned subscription counts; a null result (not ready) counts as false.
        return subscriptions != null && !subscriptions.isEmpty();
    }

    /**
     * The owned purchases of a type ("inapp" or "subs"), only those of product sku unless it is
     * empty; null when the store can't be asked.
     */
    public List<Purchase> queryBilling(String type, String sku) {
        if (!isReady()) return null;
        // Returns at once from the client, with no callback.
        Purchase.PurchasesResult result = client.queryPurchases(type);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || result.getPurchasesList() == null) {
            return null;
        }
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : result.getPurchasesList()) {
            // A sku of "x" keeps only purchases whose getSku is "x"; null or "" keeps them all.
            if (TextUtils.isEmpty(sku) || sku.equals(p.getSku())) list.add(p);
        }
        return list;
    }

    public void subscribe(Activity activity, String sku) {
        launch(activity, sku);
    }

    public void purchase(Activity activity, String sku) {
        launch(activity, sku);
    }

    public void launchSubscription(Activity activity, String sku) {
        launch(activity, sku);
    }

    public void launchPurchase(Activity activity, String sku) {
        launch(activity, sku);
    }

    /** Nothing starts while the store has not given the product's details. */
    private void launch(Activity activity, String sku) {
        SkuDetails d = details.get(sku);
        if (!isReady() || d == null) {
            log("no product details for " + sku);
            return;
        }
        // The outcome arrives later in onPurchasesUpdated.
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(d).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        log("purchase result " + billingResult.getResponseCode());
        // Cancels and errors stop here and the listener is not told.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (Purchase p : purchases) {
            // The listener decides: true consumes the purchase so it can be bought again, false
            // leaves it owned.
            if (listener != null && listener.onPurchaseSuccess(p, true)) {
                consume(AppUtils.appContext, p.getPurchaseToken());
            }
        }
    }

    public void consume(Context context, String purchaseToken) {
        if (!isReady()) return;
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // The listener is read when the answer arrives, so a screen that has released by
                // then is not told.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && listener != null) {
                    listener.onConsumeSuccess(token, true);
                }
            }
        });
    }

    /** The listening screen goes away. */
    public void release() {
        // The client stays connected; only the listener is dropped.
        listener = null;
    }

    private static void log(String message) {
        // Logs only after init(true).
        if (debug) Logger.log("[Billing] " + message);
    }
}
