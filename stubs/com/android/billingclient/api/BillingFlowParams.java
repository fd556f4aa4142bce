package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase-flow parameters (see BillingClient). */
public class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Drops its argument, so the built params carry no product, unlike Play Billing's.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
