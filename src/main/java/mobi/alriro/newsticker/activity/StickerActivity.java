/*
 * Builds a pager of sticker pages plus a tab strip, and keeps the picks in static lists that the
 * pages and adapters change directly. Each page reports changes back through listeners that call
 * onPicksChanged. The tabs mirror the pages, and one extra tab opens the sort screen. type,
 * layoutId, loadBanners, onPicksChanged and onConfirm are the hooks a subclass overrides to reuse
 * this flow for another kind of sticker.
 */
package mobi.alriro.newsticker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.activity.ActivityState;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.activity.StickerBannerList;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.StickerAssetsManager2;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BannerRes;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerSource;
import midatix.github.com.base_libs.sticker2.StickerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.cache.StickerCache;
import mobi.alriro.newsticker.history.SizeListener;
import mobi.alriro.newsticker.history.StickerFragment;
import mobi.alriro.newsticker.history.StickerHistoryFragment;

/**
 * The sticker picker: the recents and one page per sticker pack, a tab strip with the sort
 * screen at its end. The user picks up to 20 stickers (nameList, resMap); OK hands them to the
 * editor through StickerCache, back hands over nothing.
 */
public class StickerActivity extends PermissionBaseActivity {

    /**
     * Chooses the page set and the sort screen, and is passed to the pages as their kind of
     * sticker.
     */
    public enum StickerType {Sticker, Brush}

    /** The open picker, used by the pack downloads. */
    public static Context context;
    /**
     * Static and shared with the pages: pick names in pick order, and each name's item. onCreate
     * clears both, so each picker starts empty.
     */
    public static List<String> nameList = new ArrayList<>();
    public static Map<String, StickerItem> resMap = new HashMap<>();
    /** The date sticker (today's date) and the day of the week of the day sticker. */
    public static Bitmap DateBitmap;
    /**
     * Calendar's day-of-week value, from 1 (Sunday) to 7 (Saturday).
     */
    public static int whitchday;

    private ViewPager pager;
    private LinearLayout tabs;
    private TextView countText;
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /** Draws today's date as the date sticker and notes the day of the week. */
    public static void create_datesticker() {
        Calendar now = Calendar.getInstance();
        whitchday = now.get(Calendar.DAY_OF_WEEK);
        String text = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(now.getTime());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(96);
        paint.setShadowLayer(6, 0, 0, Color.BLACK);
        // The bitmap is the measured text plus 12 px of margin on each side. Example: text 500 px
        // wide and ascent -90 / descent 24 give 524 x 138.
        int width = (int) Math.ceil(paint.measureText(text)) + 24;
        int height = (int) Math.ceil(paint.descent() - paint.ascent()) + 24;
        DateBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ascent is negative, so 12 - ascent puts the baseline low enough for the glyph tops to
        // sit 12 px below the top edge.
        new Canvas(DateBitmap).drawText(text, 12, 12 - paint.ascent(), paint);
    }

    protected StickerType type() {
        return StickerType.Sticker;
    }

    protected int layoutId() {
        return R.layout.activity_sticker;
    }

    protected List<ImageRes> loadBanners() {
        return StickerManager.getStickers(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the hook, so the views found below must exist in both the sticker
        // and brush layouts.
        setContentView(layoutId());
        context = this;
        nameList.clear();
        resMap.clear();
        // Clears the per-page pick marks and the recents marks along with the picks, so no cell
        // shows a stale mark.
        StickerForNewFragment.clickFlag = null;
        StickerHistoryFragment.selectedFlags = null;
        countText = findViewById(R.id.sticker_count);
        tabs = findViewById(R.id.sticker_tabs);
        pager = findViewById(R.id.sticker_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        findViewById(R.id.sticker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sticker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        // Pages come first so the count shown by onPicksChanged reflects the freshly cleared
        // picks, at first 0.
        buildPages();
        onPicksChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sort screen saved a new pack order.
        if (ActivityState.needRefresh) {
            // The flag is reset first so the rebuild happens once. The cached pack lists are
            // dropped so loadBanners reads the new order.
            ActivityState.needRefresh = false;
            StickerManager.stickers = null;
            StickerBannerList.items = null;
            buildPages();
        }
    }

    private void buildPages() {
        pages.clear();
        titles.clear();
        // Only the sticker picker has a recents page, which is then page 0 and shifts the pack
        // pages by one.
        if (type() == StickerType.Sticker) {
            StickerSource.HISTORY.setAssetsManager(new StickerAssetsManager2(this,
                    new File(ResourceDownloader.getStickerHistoryPath())));
            StickerHistoryFragment history = new StickerHistoryFragment();
            history.setType(StickerSource.HISTORY, 0);
            history.setSizeListener(new SizeListener() {
                @Override
                public void showSize() {
                    onPicksChanged();
                }
            });
            pages.add(history);
            titles.add(getString(R.string.sticker_recent));
        }
        List<ImageRes> banners = loadBanners();
        for (int i = 0; i < banners.size(); i++) {
            NewBannerBean banner = ((BannerRes) banners.get(i)).getBanner();
            // The entry with icon "setting" is skipped and gets no page; the sort screen is
            // reached through the extra tab instead.
            if ("setting".equals(banner.getIcon())) {
                continue;
            }
            StickerFragment page = new StickerFragment(this, type());
            // Passes the index from the unfiltered banner list, so page numbers can skip where a
            // "setting" entry was removed.
            page.setBanner(banner, i);
            page.setClickListener(new StickerFragment.StickerClickListener() {
                @Override
                public void OnClick() {
                    onPicksChanged();
                }
            });
            page.setUpdateListener(new StickerFragment.StickerUpdateListener() {
                @Override
                public void updateRcyView() {
                    onPicksChanged();
                }
            });
            pages.add(page);
            titles.add(banner.getItemName() != null ? banner.getItemName() : banner.getIcon());
        }
        // A new adapter on each rebuild, so the pager drops pages built for the old order.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        tabs.removeAllViews();
        // Runs to titles.size() inclusive: the extra last tab is the sort entry.
        for (int i = 0; i <= titles.size(); i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.sticker_tab, tabs, false);
            final int page = i;
            tab.setText(i < titles.size() ? titles.get(i) : getString(R.string.sort_manage));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every index below the page count moves the pager; only the extra tab opens
                    // the sort screen.
                    if (page < pages.size()) {
                        pager.setCurrentItem(page);
                    } else {
                        Intent intent = new Intent(StickerActivity.this, StickerSortActivity.class);
                        intent.putExtra("type", type() == StickerType.Sticker ? "sticker" : "brush");
                        startActivity(intent);
                    }
                }
            });
            tabs.addView(tab);
        }
        // Re-marks the current page, because removing all views lost the selection state.
        markTab(pager.getCurrentItem());
    }

    private void markTab(int page) {
        // Tab index equals page index, so exactly one tab is selected and the sort tab never is.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == page);
        }
    }

    /** The picks changed: shows their number. */
    protected void onPicksChanged() {
        // Called after every pick change, including from the recents and pack pages through their
        // listeners.
        countText.setText(getString(R.string.sticker_count, nameList.size()));
    }

    /** Hands the picks, in pick order, to the editor through StickerCache. */
    protected void onConfirm() {
        // Copies the list and builds a new map of only the current names, so the handed-over picks
        // stay intact when the next picker clears the static lists.
        StickerCache.resList = new ArrayList<>(nameList);
        StickerCache.resMap = new HashMap<>();
        for (String name : nameList) {
            StickerCache.resMap.put(name, resMap.get(name));
        }
        finish();
    }
}
