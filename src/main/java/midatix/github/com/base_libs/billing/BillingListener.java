/*
 * Callback base for the billing code, written as a class rather than an interface so a screen
 * overrides only what it needs; by default no purchase is consumed and consumptions are ignored.
 */
package midatix.github.com.base_libs.billing;

import com.android.billingclient.api.Purchase;

/**
 * What a screen hears from BillingHelper; it overrides the calls it cares about.
 */
public abstract class BillingListener {
    /**
     * A purchase went through; isSelf is true when this listener's screen started it. Returning
     * true consumes it (for products bought again and again).
     */
    public boolean onPurchaseSuccess(Purchase purchase, boolean isSelf) {
        return false;
    }

    public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
    }
}
