/*
 * Drives the shop screen with three fixed packs that are put in the shared static lists of
 * PermissionBaseActivity before each test: two stickers, one of them pro, and one background. The
 * tests check how many tabs and pages the screen builds, how many packs each page lists, and which
 * activity and request code a tapped pack starts. They also check how an activity result and the
 * back key end the screen. page scrolls the pager and finds the page that is laid out, tap binds
 * one list row and clicks it, and both drain the main looper so posted work has run before the
 * next assertion.
 */
package mobi.alriro.common.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.BannerLayoutActivity;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
public class ShopActivityTest {
    /**
     * The JSON uses unquoted keys and single quotes, which Gson's fromJson reads in lenient mode.
     */
    private final NewBannerBean hearts = bean("{icon:'hearts', group:'sticker'}");
    /**
     * gold is the only pack marked pro, so tapping it leads to the buy-pro screen instead of the
     * pack details.
     */
    private final NewBannerBean gold = bean("{icon:'gold', group:'sticker', pro:true}");
    private final NewBannerBean wood = bean("{icon:'wood', group:'bg'}");

    private static NewBannerBean bean(String json) {
        NewBannerBean bean = new Gson().fromJson(json, NewBannerBean.class);
        // Each bean is initialised with the group it just read from its own JSON before any list
        // holds it.
        bean.initBanner(bean.getGroup());
        return bean;
    }

    @Before
    public void setLists() {
        // The flag is static and outlives a single test, so it is set here and every test starts
        // with taps accepted.
        AppUtils.clickReady = true;
        // These lists are static and the screen reads them directly, so each one is cleared before
        // it is filled or it would grow from test to test; allList puts hearts, gold and wood at
        // positions 0, 1 and 2.
        PermissionBaseActivity.allList.clear();
        PermissionBaseActivity.allList.addAll(Arrays.asList(hearts, gold, wood));
        PermissionBaseActivity.stickerList.clear();
        PermissionBaseActivity.stickerList.addAll(Arrays.asList(hearts, gold));
        PermissionBaseActivity.bgList.clear();
        PermissionBaseActivity.bgList.add(wood);
        // The font list is left empty.
        PermissionBaseActivity.fontList.clear();
    }

    /** The page at position, brought on screen. */
    private static ShopItem page(ShopActivity shop, int position) {
        ViewPager pager = shop.findViewById(R.id.viewpager);
        // Moving without smooth scrolling and then draining the looper gives the pager time to lay
        // out the page before it is searched for.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Pager children are not kept in page order, so a page is found by its left edge, which is
        // position times the pager width: with a 480 px pager, page 1 starts at 480.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return (ShopItem) pager.getChildAt(i);
            }
        }
        throw new AssertionError("page " + position + " is not shown");
    }

    /** Taps the pack at position of the page. */
    private static void tap(ShopItem page, int position) {
        RecyclerView list = page.findViewById(R.id.shop_item_list);
        // A fresh holder is created and bound rather than taken from the laid-out rows, so the
        // click reaches whatever the adapter attached when binding that position, even when the
        // row is not on screen.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.performClick();
        // Taps closer than 500 ms apart count once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void tabsShowTheirListsAPackOpensItsDetailsAndALockedOneThePro() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The tab bar and the pager both have four entries, one for each tab.
        assertEquals(4, ((RecyclerView) shop.findViewById(R.id.bar)).getAdapter().getItemCount());
        assertEquals(4, ((ViewPager) shop.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Page 0 shows all three packs and page 1 shows the two stickers.
        assertEquals(3, ((RecyclerView) page(shop, 0).findViewById(R.id.shop_item_list)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) page(shop, 1).findViewById(R.id.shop_item_list)).getAdapter().getItemCount());

        // Position 2 on page 0 is wood, a free background, so the details screen opens with
        // request code 1003 and gets the bean and its position as extras.
        tap(page(shop, 0), 2);
        ShadowActivity.IntentForResult details = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(BannerLayoutActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(1003, details.requestCode);
        assertEquals("wood", ((NewBannerBean) details.intent.getSerializableExtra("list")).getIcon());
        assertEquals(2, details.intent.getIntExtra("position", -1));

        // Position 1 on page 0 is gold, the pro pack.
        tap(page(shop, 0), 1);
        ShadowActivity.IntentForResult pro = shadowOf(shop).getNextStartedActivityForResult();
        // The buy-pro activity is named by its class name string, as it is in another package.
        assertEquals("mobi.alriro.fotocollage.BuyProActivity", pro.intent.getComponent().getClassName());
        assertEquals(AppUtils.proRequestCode, pro.requestCode);

        // The details screen asks the shop to close (the pack is in use).
        shadowOf(shop).receiveResult(details.intent, 1006, new Intent());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void oneListByStatusAndBackHandsTheRefreshFlag() {
        // Status 2 shows only the background list; isFinish is passed on to the details screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("status", 2).putExtra("isFinish", true);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        assertEquals(View.GONE, shop.findViewById(R.id.bar).getVisibility());
        assertEquals(1, ((ViewPager) shop.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(shop.getString(R.string.bottom_4background), ((TextView) shop.findViewById(R.id.title_name)).getText().toString());

        // The only pack on the single page is wood.
        tap(page(shop, 0), 0);
        Intent details = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals("wood", ((NewBannerBean) details.getSerializableExtra("list")).getIcon());
        assertTrue(details.getBooleanExtra("isFinish", false));

        // Back hands result code 1101 with the re extra set to false, and the shop finishes.
        shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1101, shadowOf(shop).getResultCode());
        assertFalse(shadowOf(shop).getResultIntent().getBooleanExtra("re", true));
        assertTrue(shop.isFinishing());
    }
}
