/*
 * Robolectric tests for the ad loaders and the screens that host ads, with no real ad network
 * available. Each loader run goes through AdChainLoaderTestHelper, which appends every callback to
 * the shared results list: the View on success or the string "error" on failure. After a load the
 * tests idle the main looper and check that exactly one callback arrived. setUp fills the static
 * app context and ad keys before any activity is built.
 */
package com.example.loadad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.example.module_adview_google.activity.HomeInsertActivity;
import com.example.module_adview_google.view.SquareQuickAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;

@RunWith(RobolectricTestRunner.class)
public class AdChainLoaderTest {
    private Activity activity;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Loaders and screens read this static context. Setting it first keeps them from seeing
        // null.
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AdUnitKeys.init(3);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A config that names all three networks, so the chain tries each one.
     */
    private static Map<String, String> everyNetwork() {
        Map<String, String> config = new HashMap<>();
        config.put("Facebook", "placement");
        config.put("GoogleNative", "native-unit");
        config.put("GoogleAdaptive", "banner-unit");
        return config;
    }

    @Test
    public void aChainWhoseNetworksAllFailEndsInLoadError() {
        // Every network fails here. The chain must still report exactly one loadError, not one per
        // network.
        new AdChainLoaderTestHelper(activity, everyNetwork(), results).load();
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertEquals("error", results.get(0));

        results.clear();
        // With a null config the error is already in results without idling the looper, so it is
        // delivered before load returns.
        new AdChainLoaderTestHelper(activity, null, results).load();
        assertEquals("error", results.get(0));
    }

    @Test
    public void theFallbackChainShowsTheHouseAdUnlessItsAppIsInstalled() {
        // With every network failing, the fallback loader ends on the house ad view rather than an
        // error.
        new AdChainLoaderTestHelper(activity, everyNetwork(), results).loadFallback();
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof SquareQuickAdView);

        PackageInfo info = new PackageInfo();
        info.packageName = "free.vpn.unblockwebsite";
        // Once the advertised package is installed the house ad is skipped, and an empty config
        // leaves nothing but the error. This assertion also runs without idling.
        shadowOf(activity.getPackageManager()).installPackage(info);
        results.clear();
        new AdChainLoaderTestHelper(activity, new HashMap<String, String>(), results).loadFallback();
        assertEquals("error", results.get(0));
    }

    @Test
    public void theHomeInsertScreenClosesWhenNoAdComes() {
        // The extras the insert screen reads. The background is a fully transparent colour.
        Intent intent = new Intent(activity, HomeInsertActivity.class)
                .putExtra(HomeInsertActivity.KEY_APP_ID, "app")
                .putExtra(HomeInsertActivity.KEY_UNIT_ID, "unit")
                .putExtra(HomeInsertActivity.KEY_BG_COLOR, "#00ffffff");
        HomeInsertActivity insert = Robolectric.buildActivity(HomeInsertActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // When no ad arrives the screen finishes itself instead of staying open and empty.
        assertTrue(insert.isFinishing());
    }

    @Test
    public void theGiftBoxScreenGoesOnWithoutAnAd() {
        // The gift box screen reads this static folder name.
        AppUtils.packageFolder = "FoTo";
        HomeGiftBoxActivity giftBox = Robolectric.buildActivity(HomeGiftBoxActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // No ad arrives, so the ad container stays empty while the screen stays open.
        assertEquals(0, ((android.view.ViewGroup) giftBox.findViewById(R.id.adView)).getChildCount());
        assertTrue(!giftBox.isFinishing());
    }

    /** Runs one loader and writes what its listener hears into results. */
    private static class AdChainLoaderTestHelper {
        private final Activity activity;
        private final Map<String, String> config;
        private final List<Object> results;

        AdChainLoaderTestHelper(Activity activity, Map<String, String> config, List<Object> results) {
            this.activity = activity;
            this.config = config;
            this.results = results;
        }

        /**
         * The chain loader and the fallback loader have separate listener interfaces, so each gets
         * its own adapter into results.
         */
        void load() {
            AdChainLoader loader = new AdChainLoader(activity, config);
            loader.setListener(new AdChainLoader.ChainLoadListener() {
                @Override
                public void loaded(View view) {
                    results.add(view);
                }

                @Override
                public void loadError() {
                    results.add("error");
                }
            });
            loader.loadAd();
        }

        void loadFallback() {
            FallbackAdLoader loader = new FallbackAdLoader(activity, config);
            loader.setListener(new FallbackAdLoader.AdLoadListener() {
                @Override
                public void loaded(View view) {
                    results.add(view);
                }

                @Override
                public void loadError() {
                    results.add("error");
                }
            });
            loader.loadAd();
        }
    }
}
