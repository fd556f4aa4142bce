/*
 * Checks AdUnitKeys, a singleton whose key table is chosen by the flavour number given to the
 * first init call; later init calls are ignored. The @After hook clears the private static
 * instance by reflection, so each test, and the second half of this one, starts with no instance.
 */
package midatix.github.com.base_libs.ad_keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

public class AdUnitKeysTest {

    @After
    public void forget() throws Exception {
        Field instance = AdUnitKeys.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void eachFlavourReadsItsOwnTableAndTheFirstInitStays() throws Exception {
        AdUnitKeys.init(3);
        AdUnitKeys.init(2);
        // Flavour 3's table is in use although init(2) came last. That table maps saveNativekey to
        // testNativeKey and has no entry for the onepic banner.
        assertEquals("YOUR_ADMOB_APP_ID", AdUnitKeys.getInstance().getKey("Appkey"));
        assertEquals(AdUnitKeys.testNativeKey, AdUnitKeys.getInstance().getKey("saveNativekey"));
        assertNull(AdUnitKeys.getInstance().getKey("editBannerkey_onepic"));

        // Resetting the singleton lets the next init(2) take effect, so the flavour 2 table is
        // read.
        forget();
        AdUnitKeys.init(2);
        assertEquals("app-pub-3940256099942544~3347511713", AdUnitKeys.getInstance().getKey("Appkey"));
        assertNull(AdUnitKeys.getInstance().getKey("editBannerkey_long"));
    }
}
