/*
 * Tests the order in which BannerRegistry lists background sets: the saved sort file first, then
 * unlocked downloaded sets placed after brush and colour, and a set already listed moved up rather
 * than added twice. downloaded parses a bean from JSON and creates an empty zip at the path
 * ResourceDownloader gives for its icon, so the registry finds the set's file. icons reads back
 * the icon of each registry item in order.
 */
package mobi.alriro.module_bgview.newbgview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.ImageRes;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_bgview.res.BgImageRes;

/** The order of the background sets: saved order first, then sets the shop hands in. */
@RunWith(RobolectricTestRunner.class)
public class BannerRegistryTest {

    /**
     * items is static, so setting it to null makes the next getItems rebuild. Deleting the sort
     * file keeps this test's saved order out of the next test.
     */
    @After
    public void tearDown() {
        BannerRegistry.items = null;
        new File(ResourceDownloader.getBgSortPath()).delete();
    }

    /**
     * Also used by BgSortActivityTest. The zip is empty because only its existence is checked.
     */
    static NewBannerBean downloaded(String json) throws Exception {
        NewBannerBean bean = new Gson().fromJson(json, NewBannerBean.class);
        // The parent folder is made first, because createNewFile throws if it is missing.
        File zip = new File(ResourceDownloader.getBackgroundZipPath(bean.getIcon()));
        zip.getParentFile().mkdirs();
        zip.createNewFile();
        return bean;
    }

    private static List<String> icons() {
        List<String> icons = new ArrayList<>();
        for (ImageRes res : BannerRegistry.items) {
            icons.add(((BgImageRes) res).getBannerBean().getIcon());
        }
        return icons;
    }

    /** The shown bg sets of the shop json, as the application's onCreate put them into bgList. */
    private static List<String> shopSets() {
        List<String> icons = new ArrayList<>();
        // Only entries with isShow true are collected, matching the sets the registry lists.
        for (NewBannerBean bean : PermissionBaseActivity.bgList) {
            if (bean.isShow()) {
                icons.add(bean.getIcon());
            }
        }
        return icons;
    }

    @Test
    public void keepsTheSavedOrderAndInsertsUnlockedSetsAfterBrushAndColour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.appContext = app;
        // The file lists sets from last shown to first, each followed by a comma, so
        // "dark,golden," puts golden before dark.
        FileUtils.writeFile("dark,golden,", ResourceDownloader.getBgSortPath());
        // The shop json's shown bg sets follow the bundled ones. bgList is static and outlives
        // each test's application, so it holds "paper" once per onCreate run in this JVM.
        List<String> shop = shopSets();
        assertTrue(shop.contains("paper"));
        String shopText = String.join(", ", shop) + ", ";
        BannerRegistry.getItems(app);
        // Expected order: brush and color, then the saved golden and dark, the other bundled sets,
        // the shown shop sets, and setting last.
        assertEquals("[brush, color, golden, dark, gradient, valentine, valentine2, " + shopText + "setting]", icons().toString());

        BannerRegistry.insertBanner(app, downloaded("{\"group\":\"bg\",\"icon\":\"spring\"}"));
        // Index 2 is right after brush and color.
        assertEquals("spring", icons().get(2));
        // A locked set, or one whose files are missing, stays out.
        BannerRegistry.insertBanner(app, downloaded("{\"group\":\"bg\",\"icon\":\"lux\",\"pro\":true}"));
        BannerRegistry.insertBanner(app, new Gson().fromJson("{\"group\":\"bg\",\"icon\":\"gone\"}", NewBannerBean.class));
        // Count check: brush, color, golden, dark, gradient, valentine, valentine2, setting and
        // spring make 9, so the locked lux and the fileless gone added nothing.
        assertEquals(9 + shop.size(), BannerRegistry.items.size());
        // A set already listed moves up instead of doubling.
        BannerRegistry.insertBanner(app, BannerRegistry.banners.get("valentine"));
        assertEquals("[brush, color, valentine, spring, golden, dark, gradient, valentine2, " + shopText + "setting]", icons().toString());
    }
}
