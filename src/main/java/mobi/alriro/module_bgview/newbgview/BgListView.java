/*
 * Hosts the background picker: a horizontal thumbnail strip on top and a ViewPager below with one
 * BgPageView per background set, each kept in step with the other. The set list comes from
 * BannerRegistry, and its last entry is not a page but a thumbnail that opens BgSortActivity, so
 * the pager has one page fewer than the strip. Thumbnail taps move the pager, page swipes move the
 * strip's highlight, and item clicks inside pages reach the host through BgActionListener. The
 * host constructs the view, calls initView to build the pager, and feeds images to page 0 with
 * setLayoutList, addImage and updateImage; release drops both adapters.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.resource.ImageRes;
import mobi.alriro.module_bgview.res.BgImageRes;

import com.debug.log.Logger;
import com.example.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BgListView extends RelativeLayout {
    public RecyclerView topList;
    public BgThumbAdapter thumbAdapter;
    public ViewPager viewPager;
    public BgPagerAdapter pagerAdapter;

    Context context;
    View finishButton;
    BgActionListener bgListener;
    private BgBuyListener buyListener;
    private View proIcon;
    private View closeButton;
    /**
     * savedPage and savedItem record the page and item of the last item click inside a page, so
     * that the next click on another page can clear it. They start at page 1 with no item.
     */
    private int savedPage = 1;
    private int savedItem = -1;

    private boolean hideFinish;

    /**
     * Index of the page last selected by a swipe or by setCurrentItem; only the page-change
     * listener writes it.
     */
    public int currentPosition;

    /**
     * Thumbnail last chosen by a tap. changeMenu fires only when a tap picks a different
     * thumbnail. It starts at 1, matching the first selection of both the strip and the pager.
     */
    public int selectedIndex = 1;

    /**
     * Inflates the layout and builds the thumbnail strip at once; the pager is not built until
     * initView.
     */
    public BgListView(Context context, AttributeSet attrs, boolean hideFinishBtn) {
        super(context, attrs);
        this.context = context;
        hideFinish = hideFinishBtn;
        initViews();
    }

    /**
     * Each page receives the buy listener only when the pages are built, so set it before initView
     * or refreshData.
     */
    public void setClickByAd(BgBuyListener bgBuyListener) {
        buyListener = bgBuyListener;
    }

    /**
     * Reloads every existing page in place without rebuilding it, so each page again chooses
     * between showing its list and showing its download banner.
     */
    public void refresh() {
        pagerAdapter.loadAllPages();
    }

    public void initView() {
        initViewPager();
    }

    /**
     * After a purchase: the strip drops its pro badges and every page reloads, so locked sets
     * show their lists.
     */
    public void unlockProBackgrounds() {
        thumbAdapter.notifyDataSetChanged();
        refresh();
    }

    /**
     * Rebuilds everything from the current registry: the strip gets the new list, every page is
     * recreated, and the pager is moved to page 7 and then to page 2, both without animation. The
     * new pages take the listeners that are set at the moment of this call.
     */
    public void refreshData() {
        thumbAdapter.setBanners(BannerRegistry.getItems(context));
        pagerAdapter.buildPages();
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(7, false);
        viewPager.setCurrentItem(2, false);
    }

    public BgListView(Context context,boolean hideFinishBtn) {
        this(context, null,hideFinishBtn);
    }

    /**
     * viewPager and pagerAdapter are created only in initView. Call it before thumbnails are
     * tapped or refresh, refreshData, resetSelection, setLayoutList, addImage or updateImage are
     * used.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot set to true makes the layout's views children of this view,
        // which lets the findViewById calls below find them.
        inflater.inflate(R.layout.newbglistview, this, true);
        topList = (RecyclerView) findViewById(R.id.list_top);

        // A selection change rebinds thumbnails through notifyItemChanged; with animations off,
        // those rebinds update in place.
        disableAnimations(topList);

        finishButton = findViewById(R.id.finish_bglist);
        closeButton = findViewById(R.id.close_bglist);
        proIcon = findViewById(R.id.icon_pro);
        // The shop badge follows a static flag, which is cleared once the shop is opened.
        if (AppUtils.showBgPro) {
            proIcon.setVisibility(View.VISIBLE);
        } else {
            proIcon.setVisibility(View.GONE);
        }

        findViewById(R.id.bg_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 消耗点击事件
            }
        });
        TextView textView = (TextView)findViewById(R.id.title);
        textView.setText(R.string.bottom_4background);
        if (hideFinish) {
            finishButton.setVisibility(GONE);
        }
        initTopList();
        ViewUtils.applyTouchEffect(finishButton);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bgListener != null) {
                    bgListener.close();
                }
            }
        });
        findViewById(R.id.shop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the badge is saved under Show_Pro/ShowBgPro and copied to the static
                // flag, so the badge also stays hidden in instances created later.
                PrefUtils.putPref(context, "Show_Pro", "ShowBgPro", false);
                AppUtils.showBgPro = false;
                proIcon.setVisibility(View.GONE);
                AppUtils.startShopActivity(context, 2);
            }
        });
    }

    /**
     * Sets all four durations to zero and turns off change animations, so rebinds are instant. The
     * cast works for RecyclerView's default DefaultItemAnimator, which extends SimpleItemAnimator.
     */
    public void disableAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.mypager);
        // Swipes drive the strip: the new page's thumbnail is scrolled into view and highlighted,
        // and the host's hideadjust is called.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                topList.smoothScrollToPosition(position);
                thumbAdapter.setSelected(position);
                if(bgListener != null)
                    bgListener.hideadjust();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter = new BgPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Starts on page 1, the same index the strip highlights first. The call must come after
        // setAdapter so that the page exists.
        viewPager.setCurrentItem(1);
    }

    public void loadBgData() {
        BannerRegistry.getItems(context);
    }

    public void initTopList() {
        loadBgData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false);
        topList.setLayoutManager(layoutManager);
        // The adapter holds the registry list as returned, including the last entry, which has no
        // page.
        thumbAdapter = new BgThumbAdapter(context, BannerRegistry.getItems(context));
        topList.setAdapter(thumbAdapter);

        thumbAdapter.setSelected(1);
        // The last thumbnail opens BgSortActivity and leaves the selection unchanged. With five
        // registry items, position 4 opens the activity and positions 0 to 3 switch pages.
        thumbAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 自定义点击事件
                if(BannerRegistry.getItems(AppUtils.appContext).size()==position+1){
                    // 跳转
                    Intent intent = new Intent(context, BgSortActivity.class);
                    context.startActivity(intent);
                }else {
                    // Selects the thumbnail and jumps to the matching page without animation.
                    // bgListener must already be set, because changeMenu is called on it directly.
                    thumbAdapter.setSelected(position);
                    viewPager.setCurrentItem(position,false);
                    // 判断是不是更换了底部菜单栏
                    if(selectedIndex !=position){
                        selectedIndex =position;
                        bgListener.changeMenu();
                    }
                }
            }
        });

    }

    /**
     * Clears the selection on page 0 only, the page that holds the image list.
     */
    public void resetSelection() {
        pagerAdapter.clearPageSelection();
    }

    /**
     * Pages copy this reference when they are built, so pages built earlier keep the previous
     * listener.
     */
    public void setBgClick(BgActionListener bgClick) {
        bgListener = bgClick;
    }

    /**
     * All pages are built up front and kept in items. instantiateItem and destroyItem only attach
     * and detach those same views, so page state survives paging.
     */
    public class BgPagerAdapter extends PagerAdapter {
        /**
         * One view per page, where the list index equals the pager position. buildPages replaces
         * it with a new list.
         */
        public List<BgPageView> items;

        /**
         * layoutUris is the list last given to setLayoutUris and pageUris is a copy of it.
         * prependUris holds the images added by prependUri, newest first, and mergedUris is
         * prependUris followed by pageUris, which is the list page 0 shows.
         */
        private ArrayList<Uri> layoutUris;
        private ArrayList<Uri> pageUris;
        private ArrayList<Uri> mergedUris;
        private ArrayList<Uri> prependUris;

        /**
         * Set after each build so that the first attach afterwards removes the views left in the
         * pager by the previous build.
         */
        private boolean pagesBuilt = false;

        public BgPagerAdapter() {
            buildPages();
        }

        @Override
        public int getCount() {
            // One page per registry entry except the last, which the strip shows as the thumbnail
            // that opens BgSortActivity.
            return BannerRegistry.getItems(context).size() - 1;
        }

        // (数据变更时统一重建页面)
        public void buildPages() {
            long startTime = System.currentTimeMillis();
            items = new ArrayList<>();
            List<ImageRes> banners = BannerRegistry.getItems(context);
            // Stops before the last entry, so page indexes equal thumbnail positions 0 to count-1.
            for (int i = 0; i < banners.size() - 1; i++) {
                BgPageView pageView = new BgPageView(context, null);
                ImageRes imageRes = BannerRegistry.getItems(context).get(i);

                // Page 0 also receives layoutUris, when it is set, before its list loads.
                if(i==0) {
                    pageView.setBena(((BgImageRes)imageRes).getBannerBean());
                    if(layoutUris != null)
                        pageView.setLayoutList(layoutUris);
                }
                else pageView.setBena(((BgImageRes)imageRes).getBannerBean());
                // loadBanner runs before the listeners below are set. This works because the
                // adapter callbacks read those fields only when an item is clicked.
                pageView.loadBanner();
                pageView.setBgClick(bgListener);
                pageView.setClickItemListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Clears the previous click's item if it was on another page, then records
                        // this click. Example: after item 4 on page 3, a click on page 0 calls
                        // selectItem(4) on page 3, then stores page 0 and the new item.
                        applyPendingSelection();
                        savedPage = viewPager.getCurrentItem();
                        savedItem = position;
                    }
                });
                pageView.setClickBuy(buyListener);
                items.add(pageView);
            }
            pagesBuilt = true;
            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime; // 计算耗时
            Logger.log("use time "+elapsedTime);
        }

        /**
         * Returns the page view itself as the key object, which isViewFromObject compares by
         * identity.
         */
        public View addPageView(ViewGroup container, int position) {
            if (pagesBuilt) {
                pagesBuilt = false;
                // Only the first attach after a build clears the container, so old pages are
                // removed while later attaches keep the neighbouring pages.
                container.removeAllViews(); // 首次添加前清空容器
            }
            container.addView(items.get(position));
            return items.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns early when no click is saved (both values -1) or when the saved click is on the
         * current page, so a selection on the visible page is kept. From the initial state of page
         * 1 and item -1, a first click on page 3 calls selectItem(-1) on page 1.
         */
        public void applyPendingSelection() {
            if (items != null) {
                if (savedPage == -1 && savedItem == -1) {
                    return;
                }
                if(savedPage == viewPager.getCurrentItem()){
                    return;
                }
                items.get(savedPage).selectItem(savedItem);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in items and is added again when the page comes
            // back.
            container.removeView(items.get(position));
        }

        /**
         * Example: with layout uris [a, b], calling prependUri(x) and then prependUri(y) gives
         * prependUris [y, x], and page 0 gets [y, x, a, b]. pageUris is copied from layoutUris
         * only the first time it is needed.
         */
        public void prependUri(Uri uri) {

            if (pageUris == null) {
                pageUris = new ArrayList<>();
                if (layoutUris != null) {
                    pageUris.addAll(layoutUris);
                }
            }

            if (prependUris == null) {
                prependUris = new ArrayList<>();
            }

            prependUris.add(0, uri);  // 插到前面

            mergedUris = new ArrayList<>();
            mergedUris = new ArrayList<>();
            mergedUris.addAll(prependUris);
            mergedUris.addAll(pageUris);
            setPageUris(mergedUris);
        }

        /**
         * Replaces the base list but keeps the prepended images in front: with prependUris [x] and
         * new uris [c, d], page 0 gets [x, c, d].
         */
        public void setLayoutUris(ArrayList<Uri> uris) {
            this.layoutUris = uris;

            // 重建 pageUris：基于最新的 layoutUris
            this.pageUris = new ArrayList<>();
            if (uris != null) {
                this.pageUris.addAll(uris);
            }

            // prependUris 仅在为空时创建
            if (prependUris == null) {
                prependUris = new ArrayList<>();
            }

            // 重建 mergedUris：将 prepend + pageUris 合并
            mergedUris = new ArrayList<>();
            mergedUris.addAll(prependUris);
            mergedUris.addAll(pageUris);

            // 最终传给页面使用
            setPageUris(mergedUris);
        }


        public void setPageUris(ArrayList<Uri> uris) {
            // Only page 0 takes uris. items must not be empty, because get(0) throws on an empty
            // list.
            if (items.get(0) != null)
                items.get(0).setLayoutList(uris);
        }


        /**
         * Forwards to highlightItem on page 0, which uses that page's image adapter, so page 0
         * must have built its image list.
         */
        public void selectPage(int position) {
            if (items != null) {  //  数据已经准备好
                if(items.get(0)!=null){
                    items.get(0).highlightItem(position);
                }
            }
        }

        public void clearPageSelection() {
            if (items != null) {  //  数据已经准备好
                if(items.get(0)!=null){
                    items.get(0).refreshList();
                }
            }
        }

        /**
         * Calls reload, which runs loadBanner, on each page in turn.
         */
        public void loadAllPages() {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null) {
                        items.get(i).reload();
                    }
                }
            }
        }
    }

    /**
     * Detaches both adapters and clears the references. After this call, no method that uses
     * topList, thumbAdapter or pagerAdapter may be called.
     */
    public void release() {
        // 释放ViewPager资源
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        // 释放RecyclerView资源
        if (topList != null) {
            topList.setAdapter(null);
        }
        // 清理引用
        topList = null;
        bgListener = null;
        thumbAdapter = null;
        pagerAdapter = null;
    }


    /**
     * Callbacks to the host: close comes from the finish button, setBackground from non-image
     * pages, chooseimg, setbgblur and showadjust from the image page, hideadjust from every page
     * change, and changeMenu from a tap on a different thumbnail.
     */
    public interface BgActionListener {
        void close();

        public void setBackground(int index, BgImageRes bgImageRes);

        public void setbgblur(Uri uri, int index, String name, List<Uri> uris);

        public void chooseimg();

        public void showadjust(List<Uri> blurList, Uri uri);

        public void hideadjust();

        public void changeMenu();
    }

    public interface BgBuyListener {
        void updateView();

        void setBuyID(String buyID);
    }

    /**
     * Reverses a copy, so the caller's list is not changed: [a, b, c] reaches the adapter as [c,
     * b, a]. A null list is ignored.
     */
    public void setLayoutList(ArrayList<Uri> uris) {
        if (uris != null) {
            ArrayList<Uri> reversedUris = (ArrayList<Uri>) uris.clone();
            Collections.reverse(reversedUris); // 反转
            pagerAdapter.setLayoutUris(reversedUris);
        }
    }

    /**
     * The new image goes in front of all the images added before it.
     */
    public void addImage(Uri newUri) {
        pagerAdapter.prependUri(newUri);
    }

    /**
     * index is an item position in page 0's image list, not a page index.
     */
    public void updateImage(int index) {
        pagerAdapter.selectPage(index);
    }

}
