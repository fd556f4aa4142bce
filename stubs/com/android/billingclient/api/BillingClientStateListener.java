package com.android.billingclient.api;

/** Stand-in for Play Billing's connection callback (see BillingClient). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
