package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.adjustbar.AdjustItemAdapter;
import midatix.github.com.base_libs.adjustbar.AdjustSeekView;
import midatix.github.com.base_libs.adjustbar.ColorAdjustView;
import midatix.github.com.base_libs.adjustbar.SeekBarView;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.view.SmartRadioButton;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.Logger;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.common.R;
import mobi.alriro.common.bean.ItemState;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.widget.ratio.RatioBarView;
import mobi.alriro.module_collage.view.CollageAdjustBarView;
import mobi.alriro.module_gpuimage.AdjustFilterSet;
import mobi.alriro.module_gpuimage.FilterProcessor;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.module_gpuimage.view.FilterBarView;

public class TemplateCollageActivity
        extends PermissionBaseActivity
        implements FragmentManager.OnBackStackChangedListener,
        BannerUpdateListener, OnItemClickListener,
        StickerEditCallback {

    public Bitmap filterPreview = null;
    OnFilterAllListener filterAllListener;
    public LinearLayout filtermenu_container;
    public SmartRadioButton filter, adjust;
    private RelativeLayout secondaryMenu;
    public ArrayList<FilterItem> list;
    CollageOperationView collageOperationView;
    private RelativeLayout filter_adjust_container;
    private FilterBarView filterView;
    private RelativeLayout filtermenu;
    private RelativeLayout toorBar;
    public AdjustSeekView adjustBarLayout;
    private CollageAdjustBarView adjustBarView;
    public ColorAdjustView adjustbar;
    private View zhanwei1;
    public List<Uri> mBgUrlList;
    public AdjustFilterSet adjustInfo;
    public Bitmap blurBit;
    private ItemState backBg;
    Bitmap sewenBit;
    Bitmap seektouchback;
    Bitmap seektouchbackcolor;
    RatioBarView scaleLayout;
    private Uri bguri;
    /**
     * 0 selects a separate background path in setFilter() instead of blurring.
     */
    private int bgprogress = 30;
    private boolean isonepic = false;
    private ArrayList<Uri> uriList;
    public boolean isAnimation;
    /**
     * Re-applied to the filter bar each time it is shown again.
     */
    private FilterType allSeletType = FilterType.NOFILTER;
    int scalepos;

    private void showFilterLayout() {
        // The first call builds the adjustment list; later calls only hide the adjust bar before
        // showing filters.
        if (adjustbar == null) {
            initadjustlist();
        } else {
            adjustbar.setVisibility(View.GONE);
        }

        addFilterView();
        filter = (SmartRadioButton) findViewById(R.id.filter);
        adjust = (SmartRadioButton) findViewById(R.id.adjust);
        adjust.setCheck(false);
        filter.setCheck(true);
        filtermenu_container.setVisibility(View.VISIBLE);
        toorBar.setVisibility(View.GONE);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjust.setCheck(false);
                filter.setCheck(true);
                if (adjustbar != null) {
                    adjustbar.setVisibility(View.GONE);
                }
                addFilterView();
            }
        });
        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toorBar.setVisibility(View.GONE);
                adjust.setCheck(true);
                filter.setCheck(false);
                if (filterView != null) {
                    filterView.setVisibility(View.GONE);
                }
                addFilterAdjustView();

            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidelistmenu();
            }
        });
        findViewById(R.id.filter_pro_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProSubActivity();
            }
        });


    }

    /**
     * Forwards adapter clicks to AdjustClick() with the same position and item.
     */
    public class AdjustClickListner implements AdjustItemAdapter.OnItemClickListener {

        @Override
        public void onClick(int pos, FilterItem bean) {
            AdjustClick(pos, bean);
        }
    }

    /**
     * Builds the adjust bar once; the two -1 layout values are MATCH_PARENT. A second call while
     * it is visible returns early.
     */
    private void addFilterAdjustView() {
        if (adjustbar == null) {
            hideAllBar();
            adjustbar = new ColorAdjustView(getApplicationContext());
            filtermenu.addView(adjustbar);
            adjustbar.setAdapterAndListener(new AdjustClickListner(), list);
            adjustbar.setChoosecolor(new ColorAdjustView.ColorChooseListener() {
                @Override
                public void choosered() {
                    // Positions 8, 9 and 10 are the red, green and blue entries appended last in
                    // initadjustlist(); reordering or inserting entries there makes these
                    // callbacks open the wrong item or go out of bounds.
                    AdjustClick(8, list.get(8));
                }

                @Override
                public void choosegreen() {
                    AdjustClick(9, list.get(9));
                }

                @Override
                public void chooseblue() {
                    AdjustClick(10, list.get(10));
                }
            });
            adjustbar.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }

        // Already visible: returning avoids toggling the other views again.
        if (adjustbar.getVisibility() == View.VISIBLE) {
            return;
        }
        adjustbar.setVisibility(View.VISIBLE);
        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
    }

    private void addFilterView() {
        if (filterView == null) {
            hideAllBar();
            // The preview is made once and reused. For a single picture it is scaled so the longer
            // side is 400, e.g. 800x600 gives 400x300 and 600x900 gives 266x400 after truncation.
            if (filterPreview == null) {
                if (isonepic && uriList != null && uriList.size() > 0) {
                    try {
                        Bitmap bitmap = collageOperationView.getBitmaps().get(0).getBitmap();
                        if (bitmap.getWidth() == bitmap.getHeight()) {
                            filterPreview = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                        } else if (bitmap.getWidth() > bitmap.getHeight()) {
                            float bs = 400f / (float) bitmap.getWidth();
                            filterPreview = Bitmap.createScaledBitmap(bitmap, 400, (int) ((float) bitmap.getHeight() * bs), true);
                        } else {
                            float bs = 400f / (float) bitmap.getHeight();
                            filterPreview = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() * bs), 400, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        filterPreview = BitmapLoader.loadAssetBitmap(getResources(), "filter/filter.jpg");
                    }
                } else {
                    filterPreview = BitmapLoader.loadAssetBitmap(getResources(), "filter/filter.jpg");
                }
            }
            filterView = new FilterBarView(this, filterPreview);
            filtermenu.addView(filterView);
        }
        if (filterAllListener == null) {
            filterAllListener = new OnFilterAllListener();
        }
        // The listener is reattached on every call, even when the bar already exists.
        filterView.setmListener(filterAllListener);
        // Returning here keeps a visible bar from being reset to allSeletType.
        if (filterView.getVisibility() == View.VISIBLE) {
            return;
        }
        filterView.setVisibility(View.VISIBLE);
        filterView.selectFilterType(allSeletType);

        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
    }


    /**
     * Only allFilterPos and the resource reach doFilter(); text and needCut are ignored.
     */
    private class OnFilterAllListener implements FilterBarView.FilterChangeListener {
        public void onFilterBarDisappear() {
        }

        @Override
        public void resourceFilterChanged(BaseImageRes resource, String text, int needCut, int allFilterPos) {
            doFilter(resource, allFilterPos);

        }

    }

    /**
     * Builds the list only on the first call; later calls re-apply the current adjustments through
     * setFilter().
     */
    private List<FilterItem> initadjustlist() {

        if (list == null) {
            list = new ArrayList<FilterItem>();
            // Entry order is relied on by index: AdjustClick picks track backgrounds for positions
            // 2, 4, 6, 7 and 8, and the color chooser opens 8, 9 and 10.
            list.add(new FilterItem(false, R.drawable.btn_brightness_pressed, FilterItem.TYPE_BRIGHTNESS, 200, 0, 0, R.drawable.btn_brightness));
            list.add(new FilterItem(false, R.drawable.btn_contrast_pressed, FilterItem.TYPE_CONTRAST, 200, 0, 0, R.drawable.btn_contrast));
            list.add(new FilterItem(false, R.drawable.btn_warmth_pressed, FilterItem.TYPE_WARMTH, 200, 0, 0, R.drawable.btn_warmth));
            list.add(new FilterItem(false, R.drawable.btn_saturation_pressed, FilterItem.TYPE_SATURATION, 200, 0, 0, R.drawable.btn_saturation));
            list.add(new FilterItem(false, R.drawable.btn_adjust_color_selected, FilterItem.TYPE_COLOR, 360, 0, 0, R.drawable.btn_adjust_color));

            list.add(new FilterItem(false, R.drawable.btn_highlights_pressed, FilterItem.TYPE_HIGHLIGHTS, 200, 100, 100, R.drawable.btn_highlights));
            list.add(new FilterItem(false, R.drawable.btn_sharpen_pressed, FilterItem.TYPE_SHARPEN, 100, 0, 0, R.drawable.btn_sharpen));
            list.add(new FilterItem(false, R.drawable.btn_vignette_pressed, FilterItem.TYPE_VIGNETTE, 100, 0, 0, R.drawable.btn_vignette));

            // These three stay at the end so the chooser indices 8 to 10 remain valid.
            list.add(new FilterItem(false, R.drawable.adjust_red, FilterItem.TYPE_COLOR, 360, 0, 0, R.drawable.adjust_redchange));
            list.add(new FilterItem(false, R.drawable.adjust_green, FilterItem.TYPE_COLOR, 100, 0, 0, R.drawable.adjust_greenchange));
            list.add(new FilterItem(false, R.drawable.adjust_blue, FilterItem.TYPE_COLOR, 100, 0, 0, R.drawable.adjust_bluechange));

        } else {
            setFilter();
        }

        return list;

    }

    private void setFilter() {
        getFilterGroup();
        // Nothing is filtered while getFilterGroup() leaves adjustInfo null.
        if (adjustInfo == null) {
            return;
        }
        // Pixels are reloaded from the cached picture on every call, so each run filters that
        // cached source with the full current group rather than stacking onto the previous result.
        AppUtils.bitmapAl = BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
        FilterProcessor.filterBitmap(AppUtils.bitmapAl, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                Logger.log("setFilter");
                // A null result leaves the sticker, preview and background unchanged.
                if (bitmap == null) {
                    return;
                }

                List<StickerRenderable> stickerRenderables = collageOperationView.getSurfaceView().getDiyStickers();
                // The mutable ARGB_8888 copy feeds the blurred background, while the uncopied
                // result goes through getOnepiccropandflip() for the sticker.
                Bitmap filterbit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Only the first DIY sticker receives the filtered image; with no stickers nothing
                // is updated, not even the invalidate.
                if (stickerRenderables.size() > 0) {
                    Bitmap b = getOnepiccropandflip(bitmap);
                    stickerRenderables.get(0).getSticker().setBitmap(b);
                    if (scalepos == 0) {
                        collageOperationView.setonepicshow(b);
                    }
                    // Only background type 4 is refreshed. bgprogress 0 takes the
                    // setProgress0bitmap() path, any other value blurs filterbit at that strength.
                    // A non-null mBgUrlList of any size other than 2 leaves the background as it
                    // was.
                    if (backBg.getType() == 4) {
                        if (mBgUrlList == null) {
                            blurBit = filterbit;
                            if (bgprogress == 0) {
                                getFilterGroup();
                                setProgress0bitmap(bguri, mBgUrlList);
                            } else {

                                collageOperationView.setBlurBackground(filterbit,bgprogress);
                            }
                        } else if (mBgUrlList != null && mBgUrlList.size() == 2) {
                            blurBit = filterbit;
                            if (bgprogress == 0) {
                                getFilterGroup();
                                setProgress0bitmap(bguri, mBgUrlList);
                            } else {
                                collageOperationView.setBlurBackground(filterbit,bgprogress);

                            }
                        }
                    }
                    collageOperationView.getSurfaceView().invalidate();
                }
            }
        });


    }

    public void AdjustClick(final int pos, final FilterItem bean) {

        Answers.getInstance().logCustom(new CustomEvent("Adjust")
                .putCustomAttribute("adjust_click", bean.getName()));

        // A seek view is built only when none exists, so a click while one is showing only logs.
        // hidefor200() clears the field once the slide-out ends, so the next click builds a fresh
        // view.
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustSeekView(AppUtils.appContext);
            // It stays invisible until the delayed runnable, so the slide-in can start from the
            // view's laid-out height instead of appearing at its final place first.
            adjustBarLayout.setVisibility(View.INVISIBLE);
            filter_adjust_container.addView(adjustBarLayout);
            filter_adjust_container.setVisibility(View.VISIBLE);
            adjustBarLayout.getAdjust_seek_bar().setCenterrect(true);
            // Each special track background bitmap is loaded once and kept in a field for later
            // clicks.
            if (pos == 2) {
                if (sewenBit == null) {
                    sewenBit = BitmapLoader.loadResourceBitmap(getResources(), R.drawable.sewen);
                }
                adjustBarLayout.getAdjust_seek_bar().setSpecialBackground(true, sewenBit);
            } else if (pos == 4) {
                if (seektouchbackcolor == null) {
                    seektouchbackcolor = BitmapLoader.loadResourceBitmap(getResources(), R.drawable.yanse);
                }
                adjustBarLayout.getAdjust_seek_bar().setSpecialBackground(true, seektouchbackcolor);
            } else if (pos == 6 || pos == 7 || pos == 8) {
                if (seektouchback == null) {
                    seektouchback = BitmapLoader.loadResourceBitmap(getResources(), R.drawable.seekfiltertouchback);
                }
                adjustBarLayout.getAdjust_seek_bar().setSpecialBackground(true, seektouchback);
            } else {
                adjustBarLayout.getAdjust_seek_bar().setSpecial(false);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                        translateAnimation.setDuration(300);
                        adjustBarLayout.startAnimation(translateAnimation);
                    }
                }
            }, 10);


            if (bean.getMax() == 200) {
                adjustBarLayout.setRightdian(true);
            } else {
                adjustBarLayout.setRightdian(false);
            }
            // Progress -1 marks an untouched item: the bar starts at the default and the text
            // shows 0.
            if (bean.getProgress() == -1) {
                adjustBarLayout.setProgress(bean.getDefaultProgress());
                adjustBarLayout.showProgressText(0);
            } else if (bean.getMax() == 200) {
                adjustBarLayout.showProgressText(bean.getProgress() / 2);
                adjustBarLayout.setProgress(bean.getProgress());
            } else {
                adjustBarLayout.setmax(bean.getMax());
                adjustBarLayout.showProgressText(bean.getProgress());
                adjustBarLayout.setProgress(bean.getProgress());
            }

            adjustBarLayout.setCentertv(bean.getName());

            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnProgressChangeListener() {
                @Override
                public void onFinished(int progress) {
                    //设定不同类型的滤镜
                    Logger.log("progress   = " + progress);
                    // The changed flag is true exactly when the released value differs from the
                    // default.
                    if (progress != bean.getDefaultProgress()) {
                        bean.setChanged(true);
                    } else {
                        bean.setChanged(false);
                    }
                    bean.setProgress(progress);

                    // Every release re-runs the whole filter pipeline.
                    setFilter();
                }

                @Override
                public void onProgress(int progress) {
                    if (bean.getMax() == 200) {
                        // Values from -2 to 2 snap to 0 and the thumb is moved there, so the
                        // neutral point is easy to hit. This only changes the display; the stored
                        // progress is set in onFinished().
                        if (-3 < progress && progress < 3) {
                            progress = 0;
                            adjustBarLayout.setProgress(0);
                        }
                        adjustBarLayout.showProgressText(progress / 2);
                    } else {
                        adjustBarLayout.showProgressText(progress);
                    }
                }
            });
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while the slide-out runs, so enter or cancel cannot run
                    // twice on one view.
                    if (isAnimation) {
                        return;
                    }

                    // Enter makes the current value the one cancel will return to.
                    bean.setSavedProgress(bean.getProgress());
                    if (bean.getProgress() != bean.getDefaultProgress()) {
                        // A progress of -1 that differs from the default leaves the changed flag
                        // as it was.
                        if (bean.getProgress() != -1) {
                            bean.setChanged(true);
                            try {
                                adjustbar.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        bean.setChanged(false);
                        try {
                            adjustbar.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    hidefor200();
                }
            });
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimation) {
                        return;
                    }
                    // Cancel rebuilds the changed flag from the saved value, not the current one.
                    if (bean.getSavedProgress() != bean.getDefaultProgress()) {
                        if (bean.getSavedProgress() != -1) {
                            list.get(pos).setChanged(true);
                            try {
                                adjustbar.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        list.get(pos).setChanged(false);
                        try {
                            adjustbar.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The filter is re-run only when the saved value differs from the current one;
                    // otherwise the image already matches it.
                    if (bean.getProgress() != bean.getSavedProgress()) {
                        list.get(pos).setProgress(bean.getSavedProgress());
                        setFilter();
                    } else {
                        list.get(pos).setProgress(bean.getSavedProgress());
                    }

                    hidefor200();
                }
            });
        }
    }

    public void hidefor200() {
        if (adjustBarLayout == null) {
            return;
        }

        try {
            // Slides the view down by its own height over 300 ms; isAnimation is true for that
            // time.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, adjustBarLayout.getHeight());
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimation = false;
                    filtermenu_container.setVisibility(View.VISIBLE);
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.GONE);
                        filter_adjust_container.setVisibility(View.GONE);
                        // Clearing the field lets the next AdjustClick build a new seek view.
                        adjustBarLayout = null;

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            adjustBarLayout.startAnimation(translateAnimation);
        } catch (Exception e) {
            e.printStackTrace();
            isAnimation = false;
            if (adjustBarLayout == null) {
                return;
            }
            adjustBarLayout.setVisibility(View.GONE);
            filter_adjust_container.setVisibility(View.GONE);
            adjustBarLayout = null;
            filtermenu_container.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes the other secondary bars before a filter or adjust bar is first added; it is called
     * only when those bars are created.
     */
    private void hideAllBar() {
        if (adjustBarView != null) {
            secondaryMenu.removeView(adjustBarView);
        }

        if (scaleLayout != null) {
            secondaryMenu.removeView(scaleLayout);
        }
    }

}
