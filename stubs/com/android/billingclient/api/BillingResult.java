package com.android.billingclient.api;

/** Stand-in for Play Billing's result code holder (see BillingClient). */
public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
