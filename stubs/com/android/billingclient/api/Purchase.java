package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for Play Billing's purchase record (see BillingClient): read from its JSON, with the
 * fields "productId", "purchaseToken" and "type" ("subs" or "inapp", default "inapp").
 */
public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    /**
     * The signature is dropped, unlike Play Billing's Purchase, which returns it from
     * getSignature.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    String getType() {
        return json.optString("type", BillingClient.SkuType.INAPP);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return result.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
