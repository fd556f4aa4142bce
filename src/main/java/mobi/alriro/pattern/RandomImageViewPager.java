/*
 * Pairs a horizontal banner strip of patterns with a ViewPager that holds one RandomImageBar per
 * pattern, and keeps the strip's selected index and the pager's current item in step in both
 * directions. The constructor builds the strip. setBgclick must be called before initPager,
 * because the page adapter creates every page in its constructor and hands each page the listener
 * held at that moment. Static fields record the page and sticker index of the last pick plus two
 * saved integers, so this state is shared by every instance and survives rebuilding the pages. The
 * latest bitmap from any page is kept in resultBitmap, and onCleared from any page triggers
 * applyPendingSelection.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.resource.ImageRes;

import com.debug.log.Logger;

import mobi.alriro.pattern.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RandomImageViewPager extends RelativeLayout {
    private RecyclerView topBar;
    private ViewPager viewPager;
    private Context context;

    private PatternListener bgClickListener;


    private RandomImageViewPager.ImagePagerAdapter pageAdapter;
    private Bitmap resultBitmap = null;
    private List<RandomImageBar> pages;
    /**
     * -1 means no pick has been made yet; RandomImageBar writes both fields after each sticker
     * pick.
     */
    public static int currentPage = -1;
    public static int selectedItem = -1;
    /**
     * Slot 0 mirrors savedIndex and slot 1 mirrors savedOffset; applyCurrentSelection copies into
     * this array and restoreSavedPosition copies back out of it.
     */
    public static int[] savedPositions = new int[]{0, 0};
    private int pageIndex;
    public static int savedIndex;
    public static int savedOffset;
    BannerAdapter topAdapter;

    public RandomImageViewPager(Context context) {
        super(context);
        this.context = context;
        initTopBar();
    }

    public void initTopBar() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_random_img_viewpager, this, true);

        topBar = (RecyclerView) findViewById(R.id.rec_top_bar);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context, 0, false);
        topBar.setLayoutManager(linearLayoutManager1);
        topAdapter = new BannerAdapter(context, PatternManager.getPatterns(context));
        topAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                topAdapter.setSelectedIndex(position);
                viewPager.setCurrentItem(position, false);
                if (pages != null && pages.get(0) != null) {
                    // Only the first page leaves delete mode on a strip tap or a page change;
                    // other pages keep their mode.
                    pages.get(0).applySelectedColor();
                }
            }
        });
        // Both the strip and the pager start at index 1.
        topAdapter.setSelectedIndex(1);
        topBar.setAdapter(topAdapter);
    }

    public void initPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                topBar.smoothScrollToPosition(position);
                topAdapter.setSelectedIndex(position);
                if (pages != null && pages.get(0) != null) {
                    pages.get(0).applySelectedColor();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (pageAdapter == null) {
            pageAdapter = new RandomImageViewPager.ImagePagerAdapter();
        }
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(1, false);
    }

    public void refreshPageSelection() {
        if (pageAdapter != null) {
            pageAdapter.resetPageSelection();
        }
    }

    public List<Integer> getAutoColor() {
        // autoColors is static in RandomImageBar, so the page chosen here does not change which
        // list is returned.
        int curIndex = viewPager.getCurrentItem();
        return pages.get(curIndex).getAutoColor();
    }

    /**
     * Reports only whether any page has produced a bitmap, not the bitmap itself.
     */
    public boolean getBitmap() {
        return resultBitmap != null;
    }

    public void setResultBitmap(Bitmap bmp) {
        this.resultBitmap = bmp;
    }

    public void clearFirstSelection() {
        if (pages.get(0) != null) {
            pages.get(0).cancelSelection();
        }
    }

    public void applyCurrentSelection() {
        // There is nothing to re-apply until a sticker has been picked on some page.
        if (currentPage == -1) {
            return;
        }
        if (pages != null) {
            if (pages.get(currentPage) != null) {
                pages.get(currentPage).selectItem(selectedItem);
            }
        }
        savedPositions[0] = savedIndex;
        savedPositions[1] = savedOffset;
    }

    public void restoreSavedPosition() {
        savedIndex = savedPositions[0];
        savedOffset = savedPositions[1];
    }

    public RandomImageViewPager.ImagePagerAdapter getPageView() {
        return pageAdapter;
    }

    public void refreshPages() {
        topAdapter.setBanners(PatternManager.getPatterns(context));
        pageAdapter.initPages();
        pageAdapter.notifyDataSetChanged();
        // Moving to 5 first makes the move to 2 a real page change, so onPageSelected fires for 2
        // even when 2 was already current; ViewPager clamps 5 to the last page when there are
        // fewer pages.
        viewPager.setCurrentItem(5, false);
        viewPager.setCurrentItem(2, false);
    }

    public void setPager(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public void setPagePosition(int page, int position) {
        if (pages != null) {
            if (pages.get(page) != null) {
                pages.get(page).selectAndScroll(position);
            }
        }
    }

    class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
            initPages();
        }

        /**
         * Set when pages are rebuilt, so the next bindPage first empties the container of the old
         * page views.
         */
        private boolean needsRemove = false;


        @Override
        public int getCount() {
            // pages is built from this same pattern list in initPages, so the count and the pages
            // list stay in line only while the list is unchanged since the last initPages.
            return PatternManager.getPatterns(context).size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return bindPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the RandomImageBar stays in pages and bindPage adds it again
            // later.
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The object key returned by instantiateItem is the page view itself.
            return view == o;
        }

        public void initPages() {
            pages = new ArrayList<>();
            List<ImageRes> patterns = PatternManager.getPatterns(context);
            for (int i = 0; i < patterns.size(); i++) {
                // Each page gets its position, pattern data and listeners before initViews,
                // because initViews reads the data.
                RandomImageBar page = new RandomImageBar(context);
                PatternImageRes data;
                data = (PatternImageRes) PatternManager.getPatterns(context).get(i);
                page.setPosition(i);
                page.setDate(data);
                page.setBgclick(bgClickListener);
                page.setResultBitmap(new RandomImageBar.ImageResultListener() {
                    @Override
                    public void onBitmapReady(Bitmap bmp) {
                        // A pick on any page overwrites the single shared resultBitmap.
                        resultBitmap = bmp;
                    }

                    @Override
                    public void onCleared() {
                        applyPendingSelection();
                    }
                });
                page.initViews();
                pages.add(page);
            }
            needsRemove = true;
        }

        public View bindPage(ViewGroup parent, int position) {
            // drop stale views once after the pages were rebuilt
            if (needsRemove) {
                needsRemove = false;
                parent.removeAllViews();
            }
            parent.addView(pages.get(position));
            return pages.get(position);
        }

        public void applyPendingSelection() {
            if (pages != null) {
                // Returns when no pick has been recorded.
                if (currentPage == -1 && selectedItem == -1) {
                    return;
                }
                // Returns when the recorded pick is on the page now showing; otherwise the page
                // that holds the earlier pick gets selectIndex with the recorded index.
                if (currentPage == viewPager.getCurrentItem()) {
                    return;
                }
                Logger.log("更改选中状态 " + currentPage + "," + selectedItem);
                pages.get(currentPage).selectIndex(selectedItem);
            }
        }

        public void resetPageSelection() {
            if (pages != null) {
                // savedPositions[0] is used here as a page index.
                pages.get(savedPositions[0]).resetSelection();
            }
        }
    }

    public void setBgclick(PatternListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }
}
