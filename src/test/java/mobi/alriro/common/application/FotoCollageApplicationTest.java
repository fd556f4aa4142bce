/*
 * Checks what FotoCollageApplication sets up when Robolectric creates it before each test: flavour
 * names in AppUtils, the default output size, one memory tier, shared typefaces, density values,
 * the shop lists built from shipped JSON, and a start counter in preferences. Since the
 * application already exists when a test body runs, the tests read its static fields directly;
 * only the last one calls onCreate a second time to see the counter step.
 */
package mobi.alriro.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
public class FotoCollageApplicationTest {

    /**
     * Each bean's icon in list order, so membership and index lookups work on plain strings.
     */
    private static List<String> icons(List<NewBannerBean> beans) {
        List<String> icons = new ArrayList<>();
        for (NewBannerBean bean : beans) {
            icons.add(bean.getIcon());
        }
        return icons;
    }

    @Test
    public void startSetsTheFlavourOutputSizeMemoryTierAndFonts() {
        FotoCollageApplication app = (FotoCollageApplication) RuntimeEnvironment.getApplication();

        assertEquals("FoTo", AppUtils.packageFolder);
        assertEquals("FoTo", FotoCollageApplication.getAppName());
        assertEquals("fotocollagepic_adjust.jpg", AppUtils.adjustedPicFileName);
        // The size mode defaults to AppUtils.autoMode and the pixel size to one and a half screen
        // widths; a 1080-pixel-wide display gives 1620, and integer division drops any half pixel.
        assertEquals(AppUtils.autoMode, PurchaseStore.getString(app, PurchaseStore.Key.OUTSIZE, ""));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels * 3 / 2,
                PurchaseStore.getInt(app, PurchaseStore.Key.OUTSIZE_INT, 0));
        // Exactly one memory tier, with the same flag under the application's other names.
        int tiers = (FotoCollageApplication.lowMemory ? 1 : 0) + (FotoCollageApplication.midMemory ? 1 : 0)
                + (FotoCollageApplication.highMemory ? 1 : 0);
        // Counting true flags catches both no tier and two tiers at once; isLowEnd,
        // isHighPerformance and AppUtils.lowMemory must then equal their tier flags.
        assertEquals(1, tiers);
        assertEquals(FotoCollageApplication.lowMemory, FotoCollageApplication.isLowEnd);
        assertEquals(FotoCollageApplication.highMemory, FotoCollageApplication.isHighPerformance);
        assertEquals(FotoCollageApplication.lowMemory, AppUtils.lowMemory);
        // assertSame checks identity: the default typeface is the one object behind all these
        // fields.
        assertSame(FotoCollageApplication.defaultTypeface, FotoCollageApplication.font);
        assertSame(FotoCollageApplication.defaultTypeface, FotoCollageApplication.textTypeface);
        assertSame(FotoCollageApplication.defaultTypeface, AppUtils.primaryTypeface);
        // size1 equals the display density within 0.001, and screenScale equals size1 exactly.
        assertEquals(app.getResources().getDisplayMetrics().density, FotoCollageApplication.size1, 0.001f);
        assertEquals(FotoCollageApplication.size1, FotoCollageApplication.screenScale, 0f);
    }

    @Test
    public void startFillsTheShopListsFromTheShippedJson() {
        // Each shop list holds at least the shipped entry checked here, found by its icon name.
        assertTrue(icons(PermissionBaseActivity.stickerList).contains("flowers"));
        assertTrue(icons(PermissionBaseActivity.bgList).contains("paper"));
        assertTrue(icons(PermissionBaseActivity.brushStickerList).contains("stars"));
        assertTrue(icons(PermissionBaseActivity.fontList).contains("Lobster.ttf"));
        assertTrue(icons(PermissionBaseActivity.patternList).contains("dots"));
        assertTrue(icons(PermissionBaseActivity.frameList).contains("basic"));
        // Only stickers and backgrounds are in the shop's "all" page; the home list takes the first
        // eight of every kind.
        List<String> all = icons(PermissionBaseActivity.allList);
        assertTrue(all.contains("flowers") && all.contains("paper"));
        assertFalse(all.contains("stars") || all.contains("Lobster.ttf"));
        assertTrue(icons(PermissionBaseActivity.homeList).contains("Lobster.ttf"));
        // The entry is found by its icon's index, and its online banner path sits under
        // /banner/sticker/ and is named after the icon.
        NewBannerBean flowers = PermissionBaseActivity.stickerList.get(icons(PermissionBaseActivity.stickerList).indexOf("flowers"));
        assertEquals("/banner/sticker/flowers.png", flowers.getBannerOnline());
    }

    @Test
    public void eachStartCountsUntilTheHomeScreenResetsIt() {
        FotoCollageApplication app = (FotoCollageApplication) RuntimeEnvironment.getApplication();
        // Robolectric's start of the application already counted once, so the count is 1 before
        // the second onCreate makes it 2.
        assertEquals(1, PrefUtils.getPref(app, "startError", "num", 0));

        app.onCreate();

        assertEquals(2, PrefUtils.getPref(app, "startError", "num", 0));
    }
}
