/*
 * Runs BillingHelper, AdChecker, PurchaseRecords and NoAdsProducts against the test BillingClient,
 * whose owned purchases are set with setOwnedPurchasesForTest and cleared after each test.
 * connect() initialises the singleton helper with a listener that sets heard[0] on any reported
 * purchase, then starts the connection. queryPurchases returns what the client owns, save and
 * setPro store that state, and the isPro checks read it back.
 */
package midatix.github.com.base_libs.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.ads.NoAdsProducts;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private Activity activity;
    private final boolean[] heard = new boolean[1];

    @Before
    public void setUp() {
        // These statics are set before every test, so the code run below always finds them filled.
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.packageFolder = "FoTo";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The owned list is static on the client, so clearing it keeps one test's purchases from
        // leaking into the next.
        BillingClient.setOwnedPurchasesForTest(null);
    }

    private BillingHelper connect() {
        return BillingHelper.getInstance().init(activity, new BillingListener() {
            @Override
            public boolean onPurchaseSuccess(Purchase purchase, boolean isSelf) {
                // heard[0] turns true only if the helper reports a purchase.
                heard[0] = true;
                return false;
            }
        }).startConnection(activity);
    }

    /**
     * Builds a Purchase from its JSON form with productId, purchaseToken and type. The token is
     * derived from the sku so each purchase is distinct, and the signature is empty.
     */
    private static Purchase purchase(String sku, String type) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\",\"type\":\"" + type + "\"}", "");
    }

    @Test
    public void theStoreAnswersUnpaidAndNoFlowEndsInAPurchase() {
        BillingHelper helper = connect();
        assertTrue(BillingHelper.isReady());
        assertEquals(0, helper.queryPurchases(activity).size());
        assertFalse(helper.isSubscribed(activity));
        // No product has a price here, so the buy screens show none and no flow can start.
        assertEquals("", AdChecker.yearPrice);
        assertEquals("", PurchaseRecords.onetimePrice);
        // With no product prices loaded, neither call starts a flow, so the listener is never
        // called and heard stays false.
        helper.subscribe(activity, "fotocollage_subscribe_year");
        helper.launchPurchase(activity, PurchaseRecords.oneTimeSku);
        assertFalse(heard[0]);
        PurchaseRecords.save(helper.queryPurchases(activity), activity);
        AdChecker.setPro(helper.isSubscribed(activity), activity);
        assertFalse(AdChecker.isPro(activity));
        assertFalse(AdChecker.isAdFree(activity));
        assertFalse(NoAdsProducts.hasNoAdsPurchase(helper.queryPurchases(activity)));
    }

    @Test
    public void ownedPurchasesMakeProOnlyForTheProProducts() throws Exception {
        BillingHelper helper = connect();
        BillingClient.setOwnedPurchasesForTest(Collections.singletonList(purchase(PurchaseRecords.stickerProductId, "inapp")));
        List<Purchase> owned = helper.queryPurchases(activity);
        PurchaseRecords.save(owned, activity);
        assertTrue(PurchaseRecords.isPurchased(PurchaseRecords.stickerProductId));
        // Owning the sticker product is recorded as purchased but does not make the user pro.
        assertFalse(AdChecker.isPro(activity));

        // handlePurchase with the one-time pro product makes isProUser true without any store
        // query.
        AdChecker.handlePurchase(purchase(PurchaseRecords.SUB_ONETIME_ID_F, "inapp"), activity);
        assertTrue(AdChecker.isProUser(activity));

        // Any owned purchase with this product id is enough for hasNoAdsPurchase.
        BillingClient.setOwnedPurchasesForTest(Collections.singletonList(purchase("fotocollage_noads", "inapp")));
        assertTrue(NoAdsProducts.hasNoAdsPurchase(helper.queryPurchases(activity)));
    }

    @Test
    public void aSubscriptionIsProUntilTheStoreNoLongerHasIt() throws Exception {
        BillingHelper helper = connect();
        BillingClient.setOwnedPurchasesForTest(Collections.singletonList(purchase("fotocollage_subscribe_year", "subs")));
        AdChecker.setPro(helper.isSubscribed(activity), activity);
        // An owned subscription makes isSubscribed true, and setPro(true) marks the user VIP. Once
        // the store list is cleared, isSubscribed turns false and setPro(false) removes pro again.
        assertTrue(AdChecker.isVip(activity));
        BillingClient.setOwnedPurchasesForTest(null);
        AdChecker.setPro(helper.isSubscribed(activity), activity);
        assertFalse(AdChecker.isPro(activity));
    }
}
