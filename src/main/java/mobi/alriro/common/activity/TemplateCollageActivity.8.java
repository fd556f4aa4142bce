package mobi.alriro.common.activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.TextDrawer;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.BaseSticker;
import midatix.github.com.base_libs.view.PatternAdjustLayout;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.Logger;
import mobi.alriro.common.bean.ItemState;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.ratio.RatioAdapter;
import mobi.alriro.common.widget.ratio.RatioBarView;
import mobi.alriro.common.widget.ratio.RatioItem;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_gpuimage.view.FilterBarView;
import mobi.alriro.newsticker.frame.FrameItem;
import mobi.alriro.newsticker.frame.FramerLayout;
import mobi.alriro.newsticker.frame.listener.FrameListener;
import mobi.alriro.pattern.PatternChangeBar;
import mobi.alriro.pattern.PatternListener;
import mobi.alriro.pattern.RandomImageViewPager;
import mobi.alriro.pattern.RandomLayout;
import mobi.alriro.pattern.bean.PatternBean;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import mobi.alriro.textsticker.newText.AddFontPathActvity;

/**
 * Collage editor screen for templates, diy and single-picture mode. It hosts the ratio, filter,
 * frame, pattern and text-sticker bars and receives their callbacks.
 */
public class TemplateCollageActivity extends PermissionBaseActivity implements FragmentManager.OnBackStackChangedListener, BannerUpdateListener, OnItemClickListener, StickerEditCallback {

    private int templateNumber;

    private RelativeLayout toorBar;
    private FrameLayout rootLayout;

    private RelativeLayout secondaryMenu;//二级菜单

    private CollageIconView iconListView;
    private BottomBarView bottomBarView;
    private View square_top_bar;
    /*scale*/
    RatioBarView scaleLayout;
    private RelativeLayout scalemenu;
    int scalepos;
    private String nowScale;
    /*filter*/
    private FilterBarView filterView;
    private RelativeLayout filtermenu;
    public Bitmap filterPreview = null;
    /*instatext*/
    private InstaTextView instaTextView;

    private View zhanwei1;

    private FilterType allSeletType = FilterType.NOFILTER;

    /*frame*/
    FrameListener frameListener;
    FramerLayout framerlayout;
    private RelativeLayout frameparent;

    CollageOperationView collageOperationView;

    /*random bg*/
    RandomLayout randombglayout;
    private RelativeLayout randombgparent;
    Bitmap randomBitmap;
    private boolean bgUriFlag;
    private boolean choose;
    int randomLayout;
    int randomColor;
    private PatternBean bean;
    private PatternAdjustLayout adjustPatternLayout;

    private ItemState backBg;

    public Bitmap blurBit;
    private boolean frameFlag;

    /**
     * Level passed with blurBit to setBlurBackground, 30 unless changed.
     */
    private int bgprogress = 30;
    private boolean isdiy = false;
    private boolean isonepic = false;

    private void addPatternAdjustLayout() {

        // The bar is built once, and its progress is seeded from bean only then, so bean must be
        // non-null on the first call. Later openings re-seed it in showadjust.
        if (adjustPatternLayout == null) {
            adjustPatternLayout = new PatternAdjustLayout(this, 0);
            // The static selectedTab picks which pattern property the single bar edits: 0 size, 1
            // spacing, 2 rotation, 3 scale.
            switch (PatternChangeBar.selectedTab) {
                case 0:
                    adjustPatternLayout.setProgress(bean.getSize());
                    break;
                case 1:
                    adjustPatternLayout.setProgress(bean.getSpacing());
                    break;
                case 2:
                    // rotation is stored in degrees, the seek bar runs from 0 to 100
                    int voice = (int) (bean.getRotation() / 3.6);
                    adjustPatternLayout.setProgress(voice);
                    break;
                case 3:
                    if (randomLayout == 2) {
                        // Layout 2 shows the scale multiplied by 3 (scale 10 shows as 30). This
                        // must stay the inverse of the division in onProgressChanged.
                        adjustPatternLayout.setProgress((int) bean.getScale() * 3);
                    } else {
                        adjustPatternLayout.setProgress((int) bean.getScale());
                    }

                    break;
            }

            adjustPatternLayout.setOnProgressChangeListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

                }

                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                    // Until a pattern bitmap has been picked, moving the bar changes neither bean
                    // nor the view.
                    if (randomBitmap != null) {
                        bean = getPatternBean();
                        switch (PatternChangeBar.selectedTab) {
                            case 0:
                                bean.setSize(i);
                                break;
                            case 1:
                                bean.setSpacing(i);
                                break;
                            case 2:
                                // Progress is turned back into degrees, so 50 gives 180 and 100
                                // gives 360.
                                bean.setRotation((int) (i * 3.6));
                                break;
                            case 3:
                                if (randomLayout == 2) {
                                    // In layout 2 the bar shows three times the stored scale, so
                                    // progress 30 stores a scale of 10. The division is done in
                                    // int before the float cast.
                                    bean.setScale((float) (i / 3));
                                } else {
                                    bean.setScale((float) i);
                                }

                                break;
                        }
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, bean);
                    }
                }
            });
            randombglayout.addAdjustLayout(adjustPatternLayout);
        }


    }

    private void addFramerLayout() {
        // The frame picker is built once. The other bars are hidden only on that first build.
        if (framerlayout == null) {
            hideAllBar();
            framerlayout = new FramerLayout(this);
            framerlayout.setClickPos(collageOperationView.clickPos);
        }
        if (frameListener == null) {
            frameListener = new FrameListener() {
                @Override
                public void onItemClick(int categoryIndex, int frameIndex) {
                    collageOperationView.setFrame(categoryIndex, frameIndex);
                    getSaveClickBean().setFrameUsed(true);
                }

                @Override
                public void back(int categoryIndex, int frameIndex) {
                    collageOperationView.restoreFrame(categoryIndex, frameIndex);
                    getSaveClickBean().setFrameUsed(true);
                }

                @Override
                public void close() {
                    AppUtils.getShareHolder().logEvent("[Edit Menu Frame] Click Yes");
                    frameparent.removeView(framerlayout);
                    // Only confirming keeps the selection. Cancel removes the picker without
                    // saving it.
                    framerlayout.saveSelection();
                    hidelistmenu();
                }

                @Override
                public void cancel() {
                    AppUtils.getShareHolder().logEvent("[Edit Menu Frame] Click No");
                    frameparent.removeView(framerlayout);
                    hidelistmenu();
                }

                // frameFlag is true only while the chosen frame is paid and nothing has been
                // purchased.
                public void Update(FrameItem frameItem) {
                    if (frameItem.isPaid() && !AppUtils.isPurchased) {
                        frameFlag = true;
                    } else {
                        frameFlag = false;
                    }
                }
            };
        }
        framerlayout.setFrameListener(frameListener);
        // addView throws when framerlayout still has a parent. The catch detaches it from
        // frameparent and adds it again.
        try {
            frameparent.addView(framerlayout);
            frameparent.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            frameparent.removeView(framerlayout);
            frameparent.addView(framerlayout);
        }


    }

    private void addRandomBg() {
        if (randombglayout == null) {
            randombglayout = new RandomLayout(this, false);
            randombglayout.setBgClick(new PatternListener() {
                @Override
                public void setRandomBackground(Bitmap bit, int color) {
                    getSaveClickBean().setPatternUsed(true);

                    bgUriFlag = true;
                    randomColor = color;
                    // A null bitmap keeps the last pattern, so a colour-only change redraws the
                    // same image.
                    if (bit != null) {
                        randomBitmap = bit;
                    }

                    if (randomBitmap != null) {
                        choose = true;
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
                    }

                }

                @Override
                public void setRandomLayout(int layout) {
                    Logger.log("layout:" + layout);
                    randomLayout = layout;
                    // Picking a layout starts from a fresh PatternBean, so earlier size, spacing,
                    // rotation and scale edits are dropped.
                    bean = new PatternBean();

                    if (randomBitmap != null) {
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
                    }
                }

                @Override
                public void setRandomColor(int index) {
                    randomColor = index;
                    if (randomBitmap != null) {
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
                    }

                }

                @Override
                public void close() {
                    hidepatternview();
                }

                @Override
                public void showadjust() {
                    Logger.log("点击了调节杆");
                    getPatternBean();
                    if (adjustPatternLayout != null) {
                        switch (PatternChangeBar.selectedTab) {
                            case 0:
                                adjustPatternLayout.setProgress(bean.getSize());
                                break;
                            case 1:
                                adjustPatternLayout.setProgress(bean.getSpacing());
                                break;
                            case 2:
                                // Same degrees-to-progress mapping as in addPatternAdjustLayout:
                                // 90 degrees shows as 25.
                                int voice = (int) (bean.getRotation() / 3.6);
                                adjustPatternLayout.setProgress(voice);
                                break;
                            case 3:
                                if (randomLayout == 2) {
                                    adjustPatternLayout.setProgress((int) bean.getScale() * 3);
                                } else {
                                    adjustPatternLayout.setProgress((int) bean.getScale());
                                }

                                break;
                        }
                    }

                    addPatternAdjustLayout();
                }

                @Override
                public void saveFinally() {
                    Logger.log("pattern " + randombglayout);
                    // The pattern state is kept in backBg's generic fields: scale holds the
                    // layout, selectedIndex the colour, padding the pager page and offset the
                    // selected item.
                    backBg.setBitmap(randomBitmap);
                    backBg.setScale(randomLayout);
                    backBg.setSelectedIndex(randomColor);
                    backBg.setPattern(getPatternBean());
                    backBg.setPadding(RandomImageViewPager.currentPage);
                    backBg.setOffset(RandomImageViewPager.selectedItem);
                    AppUtils.getShareHolder().logEvent("[Edit Menu Pattern] Use layout " + randombglayout);
                }

                @Override
                public void startFinally() {
                    randomBitmap = backBg.getBitmap();
                    randomLayout = backBg.getScale();
                    randomColor = backBg.getSelectedIndex();
                    bean = backBg.getPattern();
                    // The pager position is restored only when both page and item are above 0. A
                    // saved page or item of 0 leaves the pager where it is.
                    if (backBg.getPadding() > 0 && backBg.getOffset() > 0) {
                        randombglayout.pager.setCurrentItem(0, false);
                        randombglayout.setPager(backBg.getPadding());
                        randombglayout.restoreSelection(backBg.getPadding(), backBg.getOffset());
                    }
                    updateBg();
                }
            });
            randombgparent.addView(randombglayout);
        }
        randombglayout.setVisibility(View.VISIBLE);
        randombgparent.setVisibility(View.VISIBLE);
        ViewAnimUtils.showView(randombgparent, handler);
        // With no saved pattern bitmap, the pager goes back to its first page and the image page
        // result is cleared.
        if (backBg != null) {
            if (backBg.getBitmap() == null) {
                Logger.log("图案是空的");
                if (RandomLayout.imagePage != null) {
                    randombglayout.pager.setCurrentItem(0, false);
                    RandomLayout.imagePage.setResultBitmap(null);
                }
            }
        }
    }

    @Override
    public void editTextSticker(final TextDrawer textDrawer) {
        // The posted work runs after the current callback returns, on this thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(TemplateCollageActivity.this, true);
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void addfont() {
                        addfonts();
                    }

                    @Override
                    public void findshEditing() {
                        rootLayout.removeView(instaTextView);
                        square_top_bar.setVisibility(View.VISIBLE);
                        collageOperationView.showStickerSurface();
                        instaTextView = null;
                        BaseSticker sticker = collageOperationView.getselectsticker();
                        if (sticker == null) {
                            return;
                        }
                        // a text sticker left without text is removed
                        if (TextUtils.isEmpty(sticker.getTextDrawer().getText())) {
                            collageOperationView.getSurfaceView().removeCurrentSticker();
                        }
                    }

                    // Unlike findshEditing, closing never removes an empty text sticker.
                    public void closeInstaTextView() {
                        rootLayout.removeView(instaTextView);
                        square_top_bar.setVisibility(View.VISIBLE);
                        collageOperationView.showStickerSurface();
                        instaTextView = null;
                    }

                    @Override
                    public void startEditing() {
                    }
                });
                // The sticker surface and top bar stay hidden while the text editor is shown. Both
                // finish paths make them visible again.
                square_top_bar.setVisibility(View.GONE);
                rootLayout.addView(instaTextView);
                instaTextView.editText(textDrawer);
                instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    private void addfonts() {
        // The result comes back to onActivityResult under request code 236, which must match
        // there.
        startActivityForResult(new Intent(this, AddFontPathActvity.class), 236);
    }

    private class OnFilterAllListener implements FilterBarView.OnFilterChangeListener {
        @Override
        public void resourceFilterChanged(BaseImageRes designRes, String id, int allType, int type) {
            doFilter(designRes, type);
        }

        public void onFilterBarDisappear() {
        }
    }

    OnFilterAllListener filterAllListener;

    private void onClickAllFliter() {
        // The filter bar and its asset preview are created once and reused on later openings.
        if (filterView == null) {
            hideAllBar();
            if (filterPreview == null) {
                filterPreview = BitmapLoader.loadAssetBitmap(getResources(), "filter/filter.jpg");
            }
            filterView = new FilterBarView(this, filterPreview);
            filtermenu.addView(filterView);
        }
        if (filterAllListener == null) {
            filterAllListener = new OnFilterAllListener();
        }
        filterView.setmListener(filterAllListener);

        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
        filterView.setVisibility(View.VISIBLE);
        // Each opening reselects allSeletType in the bar.
        filterView.selectFilterType(allSeletType);
    }


    /**
     * Returns the shared CollageConfig. The canvas size used by the ratio code is static on it.
     */
    public static CollageConfig getCollage() {
        return CollageConfig.getInstance();
    }

    RatioAdapter.OnRatioClickListener scalelistener;

    private void addScaleLayout() {
        if (scalelistener == null) {
            scalelistener = new RatioAdapter.OnRatioClickListener() {
                @Override
                public boolean onClick(RatioItem item, int pos) {
                    AppUtils.getShareHolder().logEvent("[Edit Menu Ratio] click " + pos);
                    getSaveClickBean().setRatioUsed(true);
                    boolean DiyIsFull = false;
                    // Three ratio modes: diy resizes the canvas in place, templates rebuild the
                    // puzzle, and one-picture mode resizes with fill handling. Each ignores a
                    // click on the ratio already chosen.
                    if (isdiy) {
                        if (pos == scalepos) {
                            return false;
                        }
                        scalepos = pos;
                        // The canvas size is read before and after changesize so resizeCanvas
                        // receives both.
                        float oldCanvasWidth = CollageConfig.canvasWidth;
                        float oldCanvasHeight = CollageConfig.canvasHeight;
                        changesize(item.getWidthRatio(), item.getHeightRatio());
                        float newCanvasWidth = CollageConfig.canvasWidth;
                        float newCanvasHeight = CollageConfig.canvasHeight;
                        collageOperationView.prepareResize();
                        collageOperationView.resizeCanvas(oldCanvasWidth, oldCanvasHeight, newCanvasWidth, newCanvasHeight);
                    } else if (!isonepic) {
                        if (pos == scalepos) {
                            return false;
                        }
                        nowScale = item.getWidthRatio() + ":" + item.getHeightRatio();
                        scalepos = pos;
                        changesize(item.getWidthRatio(), item.getHeightRatio());
                        iconListView.setSelected(templateNumber);
                        iniPuzzle(3);
                        collageOperationView.requestLayout();
                        collageOperationView.refreshLayout();
                        // A tracking failure is swallowed so the ratio change still completes.
                        try {
                            EventTracker.track(EventTracker.EventType.Event_Click.toString(), EventTracker.EventType.Scale.toString(), nowScale);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (pos == scalepos) {
                            return false;
                        }
                        try {
                            // The logged name is 1-based: position 0 is sent as "ratio1".
                            Answers.getInstance().logCustom(new CustomEvent("onepic")
                                    .putCustomAttribute("ratio", "ratio" + (pos + 1)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        int oldscale = scalepos;
                        scalepos = pos;
                        float oldCanvasWidth = CollageConfig.canvasWidth;
                        float oldCanvasHeight = CollageConfig.canvasHeight;
                        changesize(item.getWidthRatio(), item.getHeightRatio());
                        float newCanvasWidth = CollageConfig.canvasWidth;
                        float newCanvasHeight = CollageConfig.canvasHeight;
                        // Leaving position 0 sets up the diy layout before resizing.
                        if (oldscale == 0) {
                            collageOperationView.initDiyLayout();
                            collageOperationView.setIsdiyeditor(true);
                        }

                        // The bottom menu is rebuilt only when entering or leaving position 0.
                        if (scalepos == 0 || oldscale == 0) {
                            bottomBarView.refreshMenu();
                        }
                        collageOperationView.prepareResize();

                        // Position 0 is the only ratio drawn in fill mode.
                        if (scalepos == 0) {
                            DiyIsFull = true;
                        }
                        collageOperationView.setFillMode(DiyIsFull);
                        collageOperationView.resizeCanvas(oldCanvasWidth, oldCanvasHeight, newCanvasWidth, newCanvasHeight);

                    }
                    // Every accepted ratio change reapplies the saved background to the resized
                    // canvas.
                    updateBg();

                    return true;
                }
            };

        }
        // The bar is built once, with the scalepos current at that moment.
        if (scaleLayout == null) {
            scaleLayout = new RatioBarView(getApplicationContext(), scalepos, isonepic, false);
            scaleLayout.setClick(scalelistener);
        }
        scaleLayout.setVisibility(View.VISIBLE);
        // The bar is attached only when it has no parent. Diy and one-picture modes use scalemenu,
        // templates use secondaryMenu.
        if (scaleLayout.getParent() == null) {
            if (isdiy) {
                scalemenu.addView(scaleLayout);
                changSecondMenuHeight(80);
            } else if (isonepic && !isdiy) {
                scalemenu.addView(scaleLayout);
                changSecondMenuHeight(80);
            } else {
                changSecondMenuHeight(80);
                secondaryMenu.addView(scaleLayout);
            }
        }


    }

    private void updateBg() {
        // Any exception here, including a null backBg, is printed and the current background
        // stays.
        try {
            // The backBg type selects the source: 0 a plain colour, 1 a background item, 2 a
            // pattern, 3 a thumbnail, 4 an image uri. Other values leave the background unchanged.
            switch (backBg.getType()) {
                case 0:
                    if (isdiy) {
                        // With no background chosen, diy mode uses a beige colour and templates
                        // use white.
                        collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
                    } else {
                        collageOperationView.setbgcolor(Color.WHITE);
                    }
                    break;
                case 1:
                    if (backBg.getBgItem() != null) {
                        collageOperationView.setBackground(backBg.getBgItem());
                    }

                    break;
                case 2:
                    if (backBg.getBitmap() != null) {
                        collageOperationView.setPatternBackground(backBg.getBitmap(), backBg.getScale(), backBg.getSelectedIndex(), backBg.getPattern());
                    }

                    break;
                case 3:
                    if (backBg.getThumbnail() != null) {
                        collageOperationView.setBackground(backBg.getThumbnail());
                    }
                    break;
                case 4:
                    if (backBg.getUri() != null) {
                        // A blurred bitmap takes precedence over the uri and is drawn with
                        // bgprogress.
                        if (blurBit != null) {
                            collageOperationView.setBlurBackground(blurBit, bgprogress);
                        } else {
                            collageOperationView.setImageBackground(backBg.getUri(), backBg.getDuration());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
