/*
 * Builds the background panel in a plain activity and checks the sizes of its thumbnail strip and
 * pager. It then taps items in the colour and texture pages and records what reaches the listener.
 * tap binds a fresh holder from the adapter and clicks it, so no layout pass is needed. picked and
 * slots record each setBackground call in order.
 */
package mobi.alriro.module_bgview.newbgview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.example.resources.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_bgview.res.BgImageRes;

/** The background panel as the editor builds it: a colour, the eyedropper colour and a texture. */
@RunWith(RobolectricTestRunner.class)
public class BgListViewTest {
    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
    private final List<BgImageRes> picked = new ArrayList<>();
    private final List<Integer> slots = new ArrayList<>();

    @After
    public void tearDown() {
        BannerRegistry.items = null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void tap(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void pagesHandColoursAndTexturesToTheEditor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.appContext = activity.getApplicationContext();
        BgListView panel = new BgListView(activity, false);
        panel.setBgClick(new BgListView.BgActionListener() {
            public void close() { }
            public void setBackground(int index, BgImageRes res) { slots.add(index); picked.add(res); }
            public void setbgblur(Uri uri, int index, String name, List<Uri> uris) { }
            public void chooseimg() { }
            public void showadjust(List<Uri> blurList, Uri uri) { }
            public void hideadjust() { }
            public void changeMenu() { }
        });
        panel.initView();
        activity.setContentView(panel);
        // The strip lists brush, colour, the five bundled sets, the shown shop sets that the
        // application's onCreate put into bgList, and the sort button; one page each but the
        // sort button.
        int shop = 0;
        for (NewBannerBean bean : PermissionBaseActivity.bgList) {
            if (bean.isShow()) shop++;
        }
        assertTrue(shop > 0);
        // Worked example: with one shown shop set, the strip has 9 items (brush, colour, five
        // sets, one shop set and sort) and the pager has 8 pages.
        assertEquals(8 + shop, panel.thumbAdapter.getItemCount());
        assertEquals(7 + shop, panel.pagerAdapter.getCount());

        // Page 1 is the colour page; its list_second holds the swatches.
        RecyclerView colours = panel.pagerAdapter.items.get(1).findViewById(R.id.list_second);
        tap(colours, 3);
        assertEquals("#bbbbbb", picked.get(0).getValue());
        // The eyedropper writes its colour into slot 1, which then hands it on.
        panel.pagerAdapter.items.get(1).setColor(0xff112233);
        tap(colours, 1);
        assertEquals(1, (int) slots.get(1));
        assertEquals("#ff112233", picked.get(1).getValue());

        // Page 2 is the first texture page. Its position 0 is handed on as a TiledBgRenderer for
        // newbackgroud/gradient/1.jpg.
        RecyclerView textures = panel.pagerAdapter.items.get(2).findViewById(R.id.list_second);
        tap(textures, 0);
        BgImageRes texture = picked.get(2);
        assertEquals("newbackgroud/gradient/1.jpg", texture.getValue());
        assertTrue(texture instanceof TiledBgRenderer);
        Bitmap tile = texture.getBitmap();
        assertNotNull(tile);
        // The host's small memory class puts the application in the low-memory tier, where the
        // 48 px texture loads at a quarter.
        assertTrue(AppUtils.lowMemory);
        // A 48 px texture at a quarter is 12 px, the width checked here.
        assertEquals(12, tile.getWidth());
    }
}
