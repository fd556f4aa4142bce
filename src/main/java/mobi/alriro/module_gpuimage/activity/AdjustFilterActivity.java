/*
 * Shows a bitmap taken from AppUtils.adjustBitmap through a GPU filter chain and lets the user
 * pick a preset filter or tune eleven adjustment sliders, then renders the chain onto the full
 * bitmap and saves it. The chain lives in the static sharedFilters, so it outlives one instance of
 * the screen and is restored by initViews on the next visit; back and cancel paths set it to null
 * to start fresh. onCreate loads the source and wires the buttons, and the first onResume builds
 * both bars and, after a short delay, sizes the preview. Filter taps go through applyFilter,
 * slider moves through applyAdjustValues or updateFilterIntensity, and confirm goes through
 * applyAndSave.
 */
package mobi.alriro.module_gpuimage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.adjustbar.AdjustItemAdapter;
import midatix.github.com.base_libs.adjustbar.AdjustSeekView;
import midatix.github.com.base_libs.adjustbar.ColorAdjustView;
import midatix.github.com.base_libs.adjustbar.SeekBarView;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.view.SmartRadioButton;

import com.debug.log.Logger;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.AdjustFilterFactory;
import mobi.alriro.module_gpuimage.AdjustFilterSet;
import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.res.AsyncFilterTask;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import mobi.alriro.module_gpuimage.view.FilterBarView;

/*
 * 滤镜页面，包含所有的可选择和设定的filter
 * filterType：调节类型，可以在枚举变量FilterType中查到。
 */
public class AdjustFilterActivity extends PermissionBaseActivity {
    /**
     * True only while hideSeekBar's slide-out runs; the panel's enter and cancel buttons return
     * early while it is set, so a second tap cannot act on a panel being removed.
     */
    private boolean animating = false;

    /**
     * 实例化一个handler对象，用于处理消息
     */
    private Handler handler = new Handler();
    /**
     * 静态保存的滤镜组合对象
     */
    public static AdjustFilterSet sharedFilters;
    /**
     * 调节类型枚举对象
     */
    public FilterType filterType = FilterType.NOFILTER;
    /**
     * 用于保存调节项的容器。
     */
    public ArrayList<FilterItem> adjustItems;
    private RelativeLayout toolBar;
    private String resultKey;
    private View chooseColorView;
    private View btnSureColor;
    /**
     * -1 means no width has been recorded yet; loadSource fills it once from the first bitmap it
     * accepts.
     */
    private int sourceWidth = -1;
    /**
     * 滤镜调节的强度
     */
    private int currentProgress;
    /**
     * 用于记录当前选择的tab：0或1
     */
    private int currentTab = 0;
    /**
     * 滤镜页面tab标志
     */
    private int filterTab = 0;
    /**
     * 调节页面tab标志
     */
    private int adjustTab = 1;

    /**
     * Stays true until the delayed fitPreviewSize posted by onResume has run, so later resumes do
     * not build the filter and adjust bars again.
     */
    boolean needsLayout = true;
    /**
     * 滤镜列表容器
     */
    private FilterBarView filterListView;
    /**
     * 调节列表容器
     */
    private ColorAdjustView adjustListView;
    /**
     * Looked up in loadSource and again in setupFilterView if still null; both bars are added to
     * this container and swapped by switchTab.
     */
    private RelativeLayout filterRecParent;

    private RelativeLayout previewParent;
    /**
     * 带拖动条的强度调节面板
     */
    private AdjustSeekView adjustSeekPanel;
    private SmartRadioButton adjustRadio;
    private SmartRadioButton filterRadio;
    private View btnSure;
    private View btnBack;
    public RelativeLayout menuParent;

    /**
     * The same bitmap object as AppUtils.adjustBitmap, not a copy; both the preview and the final
     * render in applyAndSave read from it.
     */
    private Bitmap sourceBitmap;
    /**
     * 记录当前选择的滤镜
     */
    AsyncFilterTask currentFilter;
    /**
     * Slider backgrounds decoded only on first use in showSeekBar and then kept, so reopening the
     * same slider reuses the bitmap.
     */
    Bitmap touchBackBitmap;
    Bitmap colorBitmap;
    Bitmap warmthBitmap;
    /**
     * applyFilter compares the new position with this one to tell a repeat tap on the same filter
     * from a new choice.
     */
    public int lastFilterIndex;
    public int filterIndex;
    ImageView resultImage;
    GPUImageView previewView;
    /**
     * pro按钮
     */
    public ImageView proButton;

    /**
     * setContentView must come before initState, because loadSource already calls findViewById; if
     * loadSource finishes the activity, initViews still runs in this call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);

        // setNavigationBarColor exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        this.initState();
        this.initViews();
    }

    /**
     * resultKey has to be set before loadSource, which saves the source bitmap under that key.
     */
    private void initState() {
        resultKey = AppUtils.adjustedPicFileName;
        this.loadSource();
    }

    /**
     * If sharedFilters survived from an earlier visit, the slider list, filter type and intensity
     * are restored from it; otherwise a new empty set is created. The filter tab starts checked to
     * match currentTab being 0.
     */
    private void initViews() {
        adjustRadio = findViewById(R.id.adjust);
        filterRadio = findViewById(R.id.filter);
        btnSure = findViewById(R.id.btn_sure);
        proButton = findViewById(R.id.filter_pro_button);
        btnBack = findViewById(R.id.btn_back);
        menuParent = findViewById(R.id.menuparent);
        toolBar = findViewById(R.id.toorBar);
        previewParent = findViewById(R.id.rlp);
        btnSureColor = findViewById(R.id.btn_surecolor);
        resultImage = findViewById(R.id.img);
        previewView = findViewById(R.id.mygpuimg);
        previewView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
        Logger.log(sharedFilters == null);
        if (sharedFilters == null) {
            sharedFilters = new AdjustFilterSet();
        } else {
            adjustItems = sharedFilters.getTuneItems();
            filterType = sharedFilters.getFilterType();
            currentProgress = sharedFilters.getIntensity();
        }
        filterRadio.setCheck(true);
        adjustRadio.setCheck(false);
        this.bindListeners();

    }

    /**
     * The bars are built here rather than in onCreate; the 50 ms delay lets previewParent be laid
     * out first, since its width and height are 0 before layout and fitPreviewSize divides by
     * them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsLayout) {
            this.setupFilterView();
            previewParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fitPreviewSize();
                    needsLayout = false;
                }
            }, 50);
        }
    }

    /**
     * Fits the preview inside previewParent while keeping the bitmap's aspect ratio. Example: a
     * 1000x500 bitmap (ratio 2.0) in a 1080x1500 parent (ratio 0.72) takes the first branch,
     * giving 1080x540. Equal ratios keep the parent size. It returns early with no bitmap, and it
     * reapplies the shared filter group so a restored chain shows at once.
     */
    private void fitPreviewSize() {
        if (sourceBitmap == null) {
            return;
        }
        float bmpRatio = (float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
        float screenRatio = (float) previewParent.getWidth() / (float) previewParent.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
        params.width = previewParent.getWidth();
        params.height = previewParent.getHeight();
        if (bmpRatio > screenRatio) {
            params.height = (int) ((float) params.width / bmpRatio);
        } else if (bmpRatio < screenRatio) {
            params.width = (int) ((float) params.height * bmpRatio);
        }
        previewView.setLayoutParams(params);
        previewView.setImage(sourceBitmap);
        if (sharedFilters != null) {
            previewView.setFilter(sharedFilters.getFilterGroup());
        }
        previewView.setVisibility(View.VISIBLE);
    }

    /**
     * Both bars are 96 dp high and share filter_recparent; the adjust bar starts hidden because
     * the filter tab is selected first.
     */
    private void setupFilterView() {
        filterListView = new FilterBarView(getApplicationContext(), sourceBitmap);
        filterListView.setmListener(new AdjustFilterActivity.ResourceFilterListener());
        filterListView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (96 * AppUtils.density)));
        filterListView.setPadding(0, (int) (12 * AppUtils.density), 0, 0);
        Logger.log(filterType.name());
        if (filterRecParent == null) {
            filterRecParent = (RelativeLayout) findViewById(R.id.filter_recparent);
        }
        filterRecParent.addView(filterListView);
        // Must run before the adjust view is built, since its adapter takes adjustItems; when the
        // list was restored, this call instead pushes the stored values into the filters.
        this.initAdjustItems();
        adjustListView = new ColorAdjustView(getApplicationContext());
        adjustListView.setAdapterAndListener(new AdjustFilterActivity.AdjustClickListener(), adjustItems);

        // Red, green and blue in the colour chooser open sliders for list positions 8, 9 and 10,
        // so those positions must hold the colour items built in initAdjustItems.
        adjustListView.setChoosecolor(new ColorAdjustView.ColorChooseListener() {
            @Override
            public void choosered() {
                showSeekBar(8, adjustItems.get(8));
            }

            @Override
            public void choosegreen() {
                showSeekBar(9, adjustItems.get(9));
            }

            @Override
            public void chooseblue() {
                showSeekBar(10, adjustItems.get(10));
            }
        });
        adjustListView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (96 * AppUtils.density)));
        adjustListView.setVisibility(View.GONE);
        chooseColorView = adjustListView.getChoosecolorview();
        filterRecParent.addView(adjustListView);
    }

    private void bindListeners() {
        ViewUtils.addClickAnim(btnSure);
        ViewUtils.addClickAnim(btnBack);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAndSave();
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProActivity();
            }
        });
        // Leaving by the back button clears sharedFilters, so the next opening starts from a fresh
        // chain rather than restoring this one.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                sharedFilters = null;
                overridePendingTransition(0, 0);
            }
        });
        adjustRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(adjustTab);
            }
        });
        filterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(filterTab);
            }
        });
        btnSureColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideColorPanel();
            }
        });
    }

    /**
     * Both views hide through ViewAnimUtils with this activity's handler; onKeyDown calls this
     * while chooseColorView is visible.
     */
    public void hideColorPanel() {
        ViewAnimUtils.hideWithAnim(toolBar, handler);
        ViewAnimUtils.hideWithAnim(chooseColorView, handler);
    }

    //读取待调节的bitmap，并以resultKey保存一份
    private void loadSource() {
        // Looked up here too, because this runs from initState before initViews and
        // setupFilterView.
        filterRecParent = (RelativeLayout) findViewById(R.id.filter_recparent);
        Bitmap result = AppUtils.adjustBitmap;
        // A null or recycled bitmap shows an error toast, clears the shared set and finishes; the
        // return skips the save below.
        if (result != null && !result.isRecycled()) {
            sourceBitmap = result;
            if (sourceWidth == -1) {
                sourceWidth = sourceBitmap.getWidth();
            }
        } else {
            Toast.makeText(AdjustFilterActivity.this, getString(R.string.errortoast),
                    Toast.LENGTH_SHORT).show();
            sharedFilters = null;
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        // The unfiltered source is written under resultKey first; applyAndSave overwrites it only
        // when the preview has a filter.
        BitmapFiles.saveBitmap(resultKey, result);
    }

    /**
     * 点击确定按钮：渲染滤镜后保存结果
     */
    private void applyAndSave() {
        // The result is rendered off screen by a new GPUImage on sourceBitmap, so it has the
        // source's resolution, not the preview's size. The preview's filter is only checked for
        // null; the chain rendered is the one in sharedFilters. Without a filter no RESULT_OK is
        // set and the shared set is cleared. Any exception is only printed, and the activity
        // finishes in every case.
        try {
            GPUImageFilter filter = previewView.getFilter();
            if (filter != null) {
                GPUImage gpuImage = new GPUImage(getApplicationContext());
                gpuImage.setImage(sourceBitmap);
                gpuImage.setFilter(sharedFilters.getFilterGroup());
                Bitmap result = gpuImage.getBitmapWithFilterApplied();
                resultImage.setImageBitmap(result);
                BitmapFiles.saveBitmap(resultKey, result);
                setResult(RESULT_OK, new Intent());
                // Storing the slider list in the shared set lets initViews restore the same slider
                // values on the next visit.
                sharedFilters.setTuneItems(adjustItems);
            } else {
                sharedFilters = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * index is filterTab (0) or adjustTab (1); a tap on the tab already shown returns early and
     * changes nothing.
     */
    private void switchTab(int index) {
        Logger.log(index);
        if (index == currentTab) {
            return;
        }
        if (index == filterTab) {
            filterListView.setVisibility(View.VISIBLE);
            adjustListView.setVisibility(View.GONE);
            filterRadio.setCheck(true);
            adjustRadio.setCheck(false);
        } else {
            adjustListView.setVisibility(View.VISIBLE);
            filterListView.setVisibility(View.GONE);
            filterRadio.setCheck(false);
            adjustRadio.setCheck(true);
        }
        currentTab = index;
    }

    public class ResourceFilterListener implements FilterBarView.FilterChangeListener {
        @Override
        public void resourceFilterChanged(BaseImageRes filterItem, String filterName, int type, int filterPos) {
            // The cast assumes every item the filter bar reports is an AsyncFilterTask; any other
            // BaseImageRes would throw ClassCastException here.
            applyFilter((AsyncFilterTask) filterItem, filterPos);
        }
    }

    public class AdjustClickListener implements AdjustItemAdapter.OnItemClickListener {
        @Override
        public void onClick(int index, FilterItem item) {
            showSeekBar(index, item);
        }
    }

    /**
     * 构建调节页面的滑动条
     *
     * @param index 调节项index:0-10
     * @param items 具体的某个调节项对象
     */
    public void showSeekBar(final int index, final FilterItem items) {
        // Each slider opening is logged to Answers with the item's name.
        Answers.getInstance().logCustom(new CustomEvent("Adjust").putCustomAttribute("adjust_click", items.getName()));
        // The panel is built only when none exists; hideSeekBar sets it to null after its
        // slide-out, so taps while a panel is shown do nothing.
        if (adjustSeekPanel == null) {
            adjustSeekPanel = new AdjustSeekView(AppUtils.appContext);
            adjustSeekPanel.setVisibility(View.INVISIBLE);
            menuParent.addView(adjustSeekPanel);
            adjustSeekPanel.getAdjust_seek_bar().setCenterrect(true);
            // Positions 2 and 4 and positions 6 to 8 get a picture behind the slider; every other
            // position turns the special background off.
            if (index == 2) {
                if (warmthBitmap == null) {
                    warmthBitmap = BitmapLoader.decodeResource(getResources(), R.drawable.sewen);
                }
                adjustSeekPanel.getAdjust_seek_bar().setSpecialBackground(true, warmthBitmap);
            } else if (index == 4) {
                if (colorBitmap == null) {
                    colorBitmap = BitmapLoader.decodeResource(getResources(), R.drawable.yanse);
                }
                adjustSeekPanel.getAdjust_seek_bar().setSpecialBackground(true, colorBitmap);
            } else if (index == 6 || index == 7 || index == 8) {
                if (touchBackBitmap == null) {
                    touchBackBitmap = BitmapLoader.decodeResource(getResources(), R.drawable.seekfiltertouchback);
                }
                adjustSeekPanel.getAdjust_seek_bar().setSpecialBackground(true, touchBackBitmap);
            } else {
                adjustSeekPanel.getAdjust_seek_bar().setSpecial(false);
            }
            // Posted 10 ms later so the panel, just added to menuParent, has a height; it then
            // slides up from its own height to its place over 300 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustSeekPanel != null) {
                        adjustSeekPanel.setVisibility(View.VISIBLE);
                        adjustSeekPanel.clearAnimation();
                        TranslateAnimation anim = new TranslateAnimation(0, 0, adjustSeekPanel.getHeight(), 0);
                        anim.setDuration(300);
                        adjustSeekPanel.startAnimation(anim);
                    }
                }
            }, 10);
            // A max of 200 marks a slider whose shown number is half the raw progress;
            // setRightdian is switched on for those items only.
            if (items.getMax() == 200) {
                adjustSeekPanel.setRightdian(true);
            } else {
                adjustSeekPanel.setRightdian(false);
            }
            // A value of -1 means the item was never set: the slider shows its default and the
            // text shows 0. For max 200, a stored 150 is shown as 75; other items also set their
            // own max, such as 360 or 100.
            if (items.getValue() == -1) {
                adjustSeekPanel.setProgress(items.getDefaultValue());
                adjustSeekPanel.showProgressText(0);
            } else if (items.getMax() == 200) {
                adjustSeekPanel.showProgressText(items.getValue() / 2);
                adjustSeekPanel.setProgress(items.getValue());
            } else {
                adjustSeekPanel.setmax(items.getMax());
                adjustSeekPanel.showProgressText(items.getValue());
                adjustSeekPanel.setProgress(items.getValue());
            }
            adjustSeekPanel.setCentertv(items.getName());
            adjustSeekPanel.setAdjust_seek_bar(new SeekBarView.OnSeekChangeListener() {
                @Override
                public void onProgress(int progress) {
                    if (items.getMax() == 200) {
                        // On a max 200 slider, raw progress from -2 to 2 snaps to 0, so the thumb
                        // can rest at zero: 2 becomes 0, while 3 stays and shows 1.
                        if (-3 < progress && progress < 3) {
                            progress = 0;
                            adjustSeekPanel.setProgress(0);
                        }
                        adjustSeekPanel.showProgressText(progress / 2);
                    } else {
                        adjustSeekPanel.showProgressText(progress);
                    }
                    // The modified flag tracks whether the live value differs from the default;
                    // the value is written and the whole chain is reapplied on every move.
                    if (progress != items.getDefaultValue()) {
                        items.setModified(true);
                    } else {
                        items.setModified(false);
                    }
                    items.setValue(progress);
                    applyAdjustValues();
                }

                @Override
                public void onFinished(int progress) {

                }
            });
            adjustSeekPanel.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) {
                        return;
                    }
                    // Enter makes the live value the saved one, which cancel later falls back to;
                    // the list is refreshed so its marker matches the flag. A value of -1 that is
                    // not the default leaves flag and list unchanged.
                    int intnsity = items.getValue();
                    items.setSavedValue(intnsity);
                    if (items.getValue() != items.getDefaultValue()) {
                        if (items.getValue() != -1) {
                            items.setModified(true);
                            try {
                                adjustListView.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        items.setModified(false);
                        try {
                            adjustListView.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hideSeekBar();
                }
            });
            adjustSeekPanel.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) {
                        return;
                    }
                    // Cancel sets the modified flag from the saved value, not the live one, then
                    // restores the saved value; the chain is only re-rendered when the live value
                    // had moved away from it.
                    if (items.getSavedValue() != items.getDefaultValue()) {
                        if (items.getSavedValue() != -1) {
                            adjustItems.get(index).setModified(true);
                            try {
                                adjustListView.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        adjustItems.get(index).setModified(false);
                        try {
                            adjustListView.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (items.getValue() != items.getSavedValue()) {
                        int temp = items.getSavedValue();
                        adjustItems.get(index).setValue(temp);
                        applyAdjustValues();
                    } else {
                        adjustItems.get(index).setValue(items.getSavedValue());
                    }
                    hideSeekBar();
                }
            });
        }
    }

    /**
     * Positions are fixed because applyAdjustValues and the colour chooser read items by index: 0
     * brightness, 1 contrast, 2 warmth, 3 saturation, 4 colour, 5 highlights, 6 sharpen, 7
     * vignette, 8 to 10 the red, green and blue items. The fourth argument is the slider max;
     * highlights is the only item whose next two numbers are 100 rather than 0.
     */
    private List<FilterItem> initAdjustItems() {
        if (adjustItems == null) {
            adjustItems = new ArrayList<FilterItem>();
            adjustItems.add(new FilterItem(false, R.drawable.btn_brightness_pressed, FilterItem.BRIGHTNESS, 200, 0, 0, R.drawable.btn_brightness));
            adjustItems.add(new FilterItem(false, R.drawable.btn_contrast_pressed, FilterItem.CONTRAST, 200, 0, 0, R.drawable.btn_contrast));
            adjustItems.add(new FilterItem(false, R.drawable.btn_warmth_pressed, FilterItem.WARMTH, 200, 0, 0, R.drawable.btn_warmth));
            adjustItems.add(new FilterItem(false, R.drawable.btn_saturation_pressed, FilterItem.SATURATION, 200, 0, 0, R.drawable.btn_saturation));
            adjustItems.add(new FilterItem(false, R.drawable.btn_adjust_color_selected, FilterItem.COLOR, 360, 0, 0, R.drawable.btn_adjust_color));
            adjustItems.add(new FilterItem(false, R.drawable.btn_highlights_pressed, FilterItem.HIGHLIGHTS, 200, 100, 100, R.drawable.btn_highlights));
            adjustItems.add(new FilterItem(false, R.drawable.btn_sharpen_pressed, FilterItem.SHARPEN, 100, 0, 0, R.drawable.btn_sharpen));
            adjustItems.add(new FilterItem(false, R.drawable.btn_vignette_pressed, FilterItem.VIGNETTE, 100, 0, 0, R.drawable.btn_vignette));
            adjustItems.add(new FilterItem(false, R.drawable.adjust_red, FilterItem.COLOR, 360, 0, 0, R.drawable.adjust_redchange));
            adjustItems.add(new FilterItem(false, R.drawable.adjust_green, FilterItem.COLOR, 100, 0, 0, R.drawable.adjust_greenchange));
            adjustItems.add(new FilterItem(false, R.drawable.adjust_blue, FilterItem.COLOR, 100, 0, 0, R.drawable.adjust_bluechange));
        } else {
            // An existing list is kept and its values are pushed into the filters, so a list
            // restored from sharedFilters is applied to the preview.
            applyAdjustValues();
        }
        return adjustItems;
    }

    private void applyFilter(AsyncFilterTask filterItem, int filterIndex) {
        this.filterIndex = filterIndex;
        currentFilter = filterItem;
        // The previous position is copied before lastFilterIndex is overwritten; the test below
        // compares the new position with this copy.
        int lastIndex = lastFilterIndex;
        lastFilterIndex = filterIndex;
        // A filter counts as pro when its type name contains "TwoColorbit"; for users who are not
        // pro, the confirm button is replaced by the pro button.
        boolean isProFilter = filterItem.getFilterType().toString().contains("TwoColorbit");
        if (isProFilter && !AdChecker.isProUser(this)) {
            proButton.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.GONE);
        } else {
            proButton.setVisibility(View.GONE);
            btnSure.setVisibility(View.VISIBLE);
        }
        // 再次点击同一个滤镜时显示强度调节条，否则重置并应用新滤镜
        if (filterIndex == 0 || lastFilterIndex != lastIndex) {
            // A new choice, or any tap on position 0, throws away the slider list and builds a
            // fresh one, so all sliders reset. Example: previous 3 and tap 3 opens the strength
            // slider, while previous 3 and tap 5 resets.
            adjustItems = null;
            initAdjustItems();
            if (sharedFilters == null) {
                sharedFilters = new AdjustFilterSet();
            }
            sharedFilters.applyAdjustments();
            adjustListView.setList(adjustItems);
            // A newly chosen filter starts at full strength, 100, which updateFilterIntensity maps
            // to 1.0.
            currentProgress = 100;
            sharedFilters.setBaseFilter(
                    GPUFilterFactory.createFilter(AppUtils.appContext, filterItem.getFilterType()));
            sharedFilters.setFilterType(filterItem.getFilterType());
            sharedFilters.setIntensity(100);
            previewView.setFilter(sharedFilters.getFilterGroup());
        } else {
            showFilterSeekBar();
        }
    }

    private void showFilterSeekBar() {
        // The strength at the time the panel opens is kept so cancel can put it back.
        final int temp = currentProgress;
        if (adjustSeekPanel == null) {
            adjustSeekPanel = new AdjustSeekView(getApplicationContext());
            ViewUtils.setupPanel(adjustSeekPanel);
            adjustSeekPanel.setVisibility(View.INVISIBLE);
            menuParent.addView(adjustSeekPanel);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustSeekPanel != null) {
                        adjustSeekPanel.setVisibility(View.VISIBLE);
                        adjustSeekPanel.clearAnimation();
                        TranslateAnimation anim = new TranslateAnimation(0, 0, adjustSeekPanel.getHeight(), 0);
                        anim.setDuration(300);
                        adjustSeekPanel.startAnimation(anim);
                    }
                }
            }, 10);
            adjustSeekPanel.showProgressText(currentProgress);
            adjustSeekPanel.setProgress(currentProgress);
            adjustSeekPanel.setCentertv(getResources().getString(R.string.bottom_8filter));
            adjustSeekPanel.setAdjust_seek_bar(new SeekBarView.OnSeekChangeListener() {
                @Override
                public void onProgress(int progress) {
                    // Each move updates currentProgress before updateFilterIntensity, which stores
                    // that field in the shared set.
                    currentProgress = progress;
                    adjustSeekPanel.showProgressText(currentProgress);
                    updateFilterIntensity(currentProgress);
                }

                @Override
                public void onFinished(int progress) {
                }
            });
            adjustSeekPanel.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentProgress is reset before updateFilterIntensity runs, because that
                    // method stores the field and not its argument.
                    currentProgress = temp;
                    adjustSeekPanel.showProgressText(temp);
                    updateFilterIntensity(temp);
                    hideSeekBar();
                }
            });
            adjustSeekPanel.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSeekBar();
                }
            });
        }
    }

    /**
     * Slides the panel down by its own height over 300 ms, then removes it and sets it to null so
     * the next slider builds a new panel with new listeners. If starting the animation throws, the
     * panel is removed at once instead.
     */
    public void hideSeekBar() {
        if (adjustSeekPanel == null) {
            return;
        }
        try {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, adjustSeekPanel.getHeight());
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    if (adjustSeekPanel != null) {
                        adjustSeekPanel.setVisibility(View.GONE);
                        menuParent.removeView(adjustSeekPanel);
                        adjustSeekPanel = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            adjustSeekPanel.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
            animating = false;
            if (adjustSeekPanel == null) {
                return;
            }
            adjustSeekPanel.setVisibility(View.GONE);
            menuParent.removeView(adjustSeekPanel);
            adjustSeekPanel = null;
        }
    }

    /**
     * Assumes element 0 of the shared chain is the group for the chosen preset; every filter in it
     * gets the same strength from lerp, for example progress 60 gives 0.6. The preview is
     * re-rendered afterwards.
     */
    private void updateFilterIntensity(int progress) {
        GPUImageFilterGroup filterGroup =
                (GPUImageFilterGroup) sharedFilters.getFilters().get(0);
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            GPUFilterFactory.setIntensity(filter, lerp(progress, 0.0f, 1.0f));
        }
        previewView.requestRender();
        sharedFilters.setIntensity(currentProgress);
    }

    /**
     * Maps a percentage onto the range from start to end without clamping: lerp(25, 1, 3) is 2 *
     * 25 / 100 + 1 = 1.5, and a percent above 100 goes past end.
     */
    public static float lerp(int percent, float start, float end) {
        return (end - start) * percent / 100.0f + start;
    }

    /**
     * Each filter in the shared chain reads its slider by list position, through the
     * AdjustFilterFactory conversions; the colour item's value is passed to setHue unchanged.
     * Nothing happens while the list is null, and a missing shared set is created first.
     */
    private void applyAdjustValues() {
        if (adjustItems == null) {
            return;
        }
        if (sharedFilters == null) {
            sharedFilters = new AdjustFilterSet();
        }
        sharedFilters.getBrightnessFilter()
                .setBrightness(AdjustFilterFactory.brightnessFromValue(adjustItems.get(0).getValue()));
        sharedFilters.getContrastFilter()
                .setContrast(AdjustFilterFactory.contrastFromValue(adjustItems.get(1).getValue()));
        sharedFilters.getWhiteBalanceFilter()
                .setTemperature(AdjustFilterFactory.whiteBalanceFromValue(adjustItems.get(2).getValue()));
        sharedFilters.getSaturationFilter()
                .setSaturation(AdjustFilterFactory.saturationFromValue(adjustItems.get(3).getValue()));
        sharedFilters.getHueFilter()
                .setHue(adjustItems.get(4).getValue());
        sharedFilters.getSharpenFilter()
                .setSharpness(AdjustFilterFactory.sharpnessFromValue(adjustItems.get(6).getValue()));
        AdjustFilterFactory.applyHighlightShadow(
                sharedFilters.getHighlightShadowFilter(),
                adjustItems.get(5).getValue());
        AdjustFilterFactory.applyVignette(
                sharedFilters.getVignetteFilter(),
                adjustItems.get(7).getValue());
        // The overlay blend only changes when blending is enabled; item 8's value is scaled by
        // 0.01, so 50 gives 0.5.
        if (AdjustFilterSet.blendEnabled) {
            GPUFilterFactory.setIntensity(sharedFilters.getOverlayBlendFilter(),
                    0.01f * (float) adjustItems.get(8).getValue());
        }
        // The preview is re-rendered here so new filter settings show right away.
        previewView.requestRender();
    }

    /**
     * The try catches the case where the bars were never built, for example when loadSource
     * finished the activity before onResume, so filterListView is still null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            sourceBitmap = null;
            filterListView.recycle();
            filterListView = null;
            adjustSeekPanel = null;
            adjustListView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * keyCode is not checked, so every key press is consumed. It closes the open slider panel
     * first, then the colour chooser; with neither shown, it clears the shared state and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (adjustSeekPanel != null && adjustSeekPanel.getVisibility() == View.VISIBLE) {
            hideSeekBar();
        } else if (chooseColorView != null && chooseColorView.getVisibility() == View.VISIBLE) {
            hideColorPanel();
        } else {
            adjustItems = null;
            filterType = FilterType.NOFILTER;
            sharedFilters = null;
            finish();
        }
        return true;
    }

    /**
     * Turns off the transition animation each time the screen pauses, matching the other exits.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * The purchase screen is chosen by AppUtils.packageFolder; in the first branch it also depends
     * on whether the remote config is fresh.
     */
    private void openProActivity() {
        if (AppUtils.packageFolder.equals("FoTo")) {
            if (AppUtils.isRemoteConfigFresh()) {
                startActivityByName("com.example.module_sub.BuyProHolidayActivity");
            } else {
                startActivityByName("mobi.alriro.fotocollage.BuyProActivity");
            }
        } else if (AppUtils.packageFolder.equals("CollageMaker")) {
            startActivityByName("xyz.youworkshop.collagemaker.SubActivity");
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (AppUtils.packageFolder.equals("InSquare")) {
            startActivityByName("mobi.alriro.quicksquarenew.SubActivity2");
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            startActivityByName("piccollage.collagemaker.photoeditor.activity.SubActivity2");
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * The class is looked up by name at run time; if it is not in the app, the exception is
     * printed and nothing starts. The request code is the one onActivityResult checks.
     */
    private void startActivityByName(String name) {
        try {
            Class<?> c = Class.forName(name);
            startActivityForResult(new Intent(this, c), AppUtils.proRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a purchase result the pro flag is set, and once AdChecker confirms pro status the confirm
     * button takes the pro button's place.
     */
    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (req == AppUtils.proRequestCode && res == AppUtils.purchaseResultCode) {
            AdChecker.proPurchased = true;
            if (AdChecker.isProUser(this)) {
                proButton.setVisibility(View.GONE);
                btnSure.setVisibility(View.VISIBLE);
            }
        }
    }
}
