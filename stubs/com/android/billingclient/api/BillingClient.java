package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing (the store can't be had here). It connects, but answers unpaid:
 * no purchases are owned, no product has details or a price, and every purchase flow ends with
 * ITEM_UNAVAILABLE. Only a test's own call to {@link #setOwnedPurchasesForTest} makes a purchase
 * appear as owned.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static final List<Purchase> ownedForTest = new ArrayList<>();

    /** Test hook only: the purchases a query answers from now on (type "subs" or "inapp"). */
    public static void setOwnedPurchasesForTest(List<Purchase> purchases) {
        ownedForTest.clear();
        if (purchases != null) ownedForTest.addAll(purchases);
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // The callback runs before startConnection returns, unlike Play Billing, which reports
        // setup after the call.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE), null);
        }
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : ownedForTest) {
            if (skuType.equals(p.getType())) list.add(p);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), Collections.<SkuDetails>emptyList());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        // The listener hears ITEM_UNAVAILABLE with a null list before this returns; Play Billing
        // reports a flow's outcome later.
        if (listener != null) listener.onPurchasesUpdated(result, null);
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int code = BillingResponseCode.ITEM_UNAVAILABLE;
        for (Purchase p : ownedForTest) {
            if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                // Consuming removes the purchase from the test list, so later queries no longer
                // return it; the answer comes before consumeAsync returns.
                ownedForTest.remove(p);
                code = BillingResponseCode.OK;
                break;
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
    }
}
