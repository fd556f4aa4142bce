/*
 * Runs a full-screen brush editor over a bitmap handed in through AppUtils.brushBitmap: the user
 * paints or erases strokes on a DissolveBrushView, and the painted layer goes back to the caller.
 * onCreate builds the views, the four brush adapters and the listeners in that order, then opens
 * tab 0. onStart sizes the canvas to the bitmap once, after a delay. Tabs 0 to 3 each bind one
 * adapter to the shared RecyclerView and restore their own seek bar progress, and tab 4 is the
 * eraser. Strokes and the result bitmap travel through static fields, and a visible pro button
 * blocks saving.
 */
package mobi.alriro.brushcanvas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.CoordinateUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.recycler.SpacingDecoration;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.example.module_sub.BuyProHolidayActivity;
import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.R;
import mobi.alriro.brushcanvas.stroke.BaseBrush;
import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.loader.BrushLoader;
import mobi.alriro.brushcanvas.loader.TextureBrushLoader;
import mobi.alriro.brushcanvas.loader.StyleBrushLoader;
import mobi.alriro.brushcanvas.loader.ShapeBrushLoader;
import mobi.alriro.brushcanvas.loader.PatternBrushLoader;
import mobi.alriro.brushcanvas.view.BrushAdapter;
import mobi.alriro.brushcanvas.view.DissolveBrushView;

public class Tem_BrushActivity extends PermissionBaseActivity {

    /**
     * The canvas records strokes; its brushList, offsets and size feed the result built in
     * saveAndFinish.
     */
    private DissolveBrushView brushView;
    private ImageView previewImage;
    private RecyclerView recyclerView;
    private View backButton, goButton, sureButton;
    private View proButton;
    private View sizeRealTimeLayout;
    private View recParentView;
    private ImageView sizeRealTimeView;

    /**
     * Size of the source bitmap. It stays 0 when that bitmap is null or recycled, so the canvas
     * layout params and updateLayout then get 0 by 0.
     */
    private int bitmapWidth, bitmapHeight;

    private BrushLoader brushLoader;
    private TextureBrushLoader textureBrushLoader;
    /**
     * One adapter per brush tab: first serves tab 0 (pattern loader), second serves tab 1 (texture
     * and brush loaders), third serves tab 2 (style loader) and fourth serves tab 3 (shape
     * loader).
     */
    private BrushAdapter secondAdapter,firstAdapter;
    private BrushAdapter fourthAdapter,thirdAdapter;

    private Bitmap sourceBitmap;

    /**
     * Static so strokes and the result outlive this activity. The list is handed to the canvas on
     * open, so earlier strokes reappear, and saveAndFinish refills it; resultBitmap and oldSticker
     * likewise carry data between this screen and its caller.
     */
    public static List<BaseBrush> brushPathList = new ArrayList<>();
    public static Bitmap resultBitmap;
    public static StickerRenderable oldSticker;

    private ImageView eraserButton, brushButton1, brushButton2, brushButton3, brushButton4;
    /**
     * Ordered to match tab indexes: brush buttons 1 to 4 are tabs 0 to 3 and the eraser is tab 4,
     * which highlightTab relies on.
     */
    private ImageView[] toolButtons;
    private boolean eraseMode = false;
    private BubbleSeekBar sizeSeekBar;

    // seek bar progress kept per tab
    public int savedProgress0 = 36;
    /**
     * Indexes match currentTab, with savedProgress4 for the eraser; tab 1 starts at 70 while the
     * others start at 36.
     */
    public int savedProgress1 = 70;
    public int savedProgress2 = 36;
    public int savedProgress3 = 36;
    public int savedProgress4 = 36;

    /**
     * When false, the next seek bar progress change skips the size preview and sets this back to
     * true.
     */
    public boolean showSizeLabel = true;
    /**
     * Lets tab 1 preselect its third item on its first visit only.
     */
    public boolean firstTimeBrush = true;
    /**
     * Read from the "type" intent extra; together with AppUtils.flipPreview it mirrors the preview
     * image horizontally.
     */
    private boolean typeFlag;

    public RelativeLayout guideLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_tem_brush);

        // Defaults to false when the caller sends no "type" extra.
        typeFlag = getIntent().getBooleanExtra("type",false);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(0xFF000000);
        }

        if (NotchUtils.hasNotch(this)) {
            StatusBarHelper.setTranslucentStatus(this, false, true);
            findViewById(R.id.brush_root_view).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
        // The guide overlay shows until it is tapped once. The tap stores false under the same
        // keys so later launches skip it, and the default true covers the first launch.
        boolean flag = (Boolean) PrefUtils.getPref(this, "brush_sticker_guide","brush_guide",true);
        guideLayout = (RelativeLayout)findViewById(R.id.brush_guide_rl);
        if (flag){
            ImageView guideImg = (ImageView)findViewById(R.id.brush_img_guide);
            guideImg.setImageResource(R.drawable.guide_brush);
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideLayout.setVisibility(View.GONE);
                    PrefUtils.putPref(Tem_BrushActivity.this, "brush_sticker_guide","brush_guide",false);
                }
            });
        }
        // Order matters: initViews assigns brushView and toolButtons before initAdapters uses
        // brushView, initListeners needs the buttons and seek bar, and selectTab needs all of
        // them.
        initVals();
        initViews();
        initAdapters();
        initListeners();

        // Opens tab 0, which replaces the secondAdapter and first texture brush that initAdapters
        // set up.
        selectTab(false, 0);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // started makes the layout pass below run on the first onStart only, not each time the
        // screen returns from another one.
        if (started){
            return;
        }

        if (sourceBitmap!=null) {
            // Waits 500 ms, then sizes the canvas to the bitmap and gives the preview the same
            // layout params so both cover the same area.
            brushView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    brushView.updateLayout(bitmapWidth,bitmapHeight);
                    previewImage.setImageBitmap(sourceBitmap);
                    previewImage.setLayoutParams(brushView.getLayoutParams());
                }
            },500);
        }

        started = true;
    }

    private void initVals() {
        // Reads the bitmap the caller left in a shared static; saveAndFinish clears that static on
        // each of its exit paths.
        sourceBitmap = AppUtils.brushBitmap;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
        }
    }

    private boolean started = false;
    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
        //update pro flag as needed
        if (AdChecker.isAdRemoved(this)) {
            // onRestart runs when this screen comes back into view. If ads are now removed, the
            // first two adapters, the only ones with pro handling, are redrawn and the pro button
            // is hidden.
            secondAdapter.notifyDataSetChanged();
            firstAdapter.notifyDataSetChanged();
            proButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Points the downloader's static context at this activity on every resume.
        ResourceDownloader.activityContext = this;

    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        goButton = findViewById(R.id.btn_go);
        sureButton = findViewById(R.id.btn_sure);
        recParentView = findViewById(R.id.recparent);
        brushButton1 = (ImageView) findViewById(R.id.brush1);
        brushButton2 = (ImageView) findViewById(R.id.brush2);
        brushButton3 = (ImageView) findViewById(R.id.brush3);
        brushButton4 = (ImageView) findViewById(R.id.brush4);
        sizeRealTimeLayout = findViewById(R.id.rl_show);
        sizeRealTimeView = (ImageView) findViewById(R.id.show_size_real_time);
        // Gives the size preview its first dimensions before any seek bar change; 34 / 1.5 is
        // about 22.7 dp per side.
        setSizeLabel(34);

        brushView = (DissolveBrushView) findViewById(R.id.dissolve_brush);
        proButton = findViewById(R.id.btn_pro);

        // Sizes the canvas to the bitmap's pixel width and height; onStart repeats this through
        // updateLayout once the view has been laid out.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) brushView.getLayoutParams();
        params.width = bitmapWidth;
        params.height = bitmapHeight;
        brushView.setLayoutParams(params);

        View imgSure = findViewById(R.id.img_sure);

        ViewUtils.addClickEffect(backButton);
        ViewUtils.addClickEffect(goButton);
        ViewUtils.addLinkedClickEffect(sureButton, imgSure);

        // Hands the static stroke list and sticker to the canvas, so strokes kept from an earlier
        // visit show again.
        brushView.setBrushPathList(brushPathList);
        brushView.setOldBurshSticker(oldSticker);
        brushView.setBrushSize(DimensionUtils.dp2px(this,10f));

        sizeSeekBar = (BubbleSeekBar) findViewById(R.id.myseek);
        previewImage = (ImageView) findViewById(R.id.imgshow);
        if (AppUtils.flipPreview&&typeFlag){
            previewImage.setScaleX(-1f);
        }
        eraserButton = (ImageView) findViewById(R.id.eraser);


        // Runs before toolButtons is built; updateButtonStates touches only the step buttons and
        // the eraser image, so this order works.
        updateButtonStates();

        toolButtons = new ImageView[]{brushButton1, brushButton2, brushButton3, brushButton4, eraserButton};

        // Glide loads each icon scaled to 30 by 36 dp in pixels; at density 3 that is 90 by 108.
        int btnWidth = (int) (30 * AppUtils.density);
        int btnHeight = (int) (36 * AppUtils.density);

        RequestBuilder<Drawable> r1 = Glide.with(this).load(R.drawable.btn_brush1).override(btnWidth, btnHeight);
        r1.into(brushButton1);
        RequestBuilder<Drawable> r2 = Glide.with(this).load(R.drawable.btn_brush2).override(btnWidth, btnHeight);
        r2.into(brushButton2);
        RequestBuilder<Drawable> r3 = Glide.with(this).load(R.drawable.btn_brush3).override(btnWidth, btnHeight);
        r3.into(brushButton3);
        RequestBuilder<Drawable> r4 = Glide.with(this).load(R.drawable.btn_brush4).override(btnWidth, btnHeight);
        r4.into(brushButton4);
        RequestBuilder<Drawable> r5 = Glide.with(this).load(R.drawable.btn_erase_).override(btnWidth, btnHeight);
        r5.into(eraserButton);

        // toolButtons must already be set here, since highlightTab walks that array.
        highlightTab(0);
    }

    /**
     * Sizes the square preview from the given value divided by 1.5 and read as dp. The listener
     * passes the pixel brush size, so a size of 29 gives about 19.3 dp.
     */
    private void setSizeLabel(int progress) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sizeRealTimeView.getLayoutParams();
        layoutParams.width = DimensionUtils.dp2px(this, progress / 1.5f);
        layoutParams.height = DimensionUtils.dp2px(this, progress / 1.5f);
        sizeRealTimeView.setLayoutParams(layoutParams);
    }


    /**
     * -1 means no tab yet, so the first selectTab call always goes ahead.
     */
    int currentTab = -1;

    private void selectTab(boolean isRubber, int num) {

        Logger.debug("num   = " + num);
        // Tapping the active tab again does nothing, and its progress is not restored.
        if (currentTab == num) {
            return;
        }
        currentTab = num;

        // Cleared before setProgress below, so the progress change it causes does not show the
        // size preview.
        showSizeLabel = false;
        // Eraser branch: drops the selected brush, lifts the canvas 34 dp off the bottom, hides
        // the brush list and restores the eraser's own size.
        if (isRubber) {
            // If eraser mode is already on, this returns with currentTab already updated but
            // before any view changes.
            if (eraseMode) {
                return;
            }
            brushView.setSelectBrushRes(null);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) brushView.getLayoutParams();
            params.bottomMargin = (int) (0 * AppUtils.density + 34 * AppUtils.density);
            brushView.setLayoutParams(params);
            recParentView.setVisibility(View.GONE);
            highlightTab(num);
            // eraseMode is false at this point, so the toggle always turns it on.
            eraseMode = !eraseMode;
            sizeSeekBar.setProgress(savedProgress4);

        } else {
            // Brush tabs reset the canvas bottom margin to zero and show the list again.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) brushView.getLayoutParams();
            params.bottomMargin = (int) (0 * AppUtils.density);
            brushView.setLayoutParams(params);

            // Each brush tab swaps its adapter into the shared list, gives the canvas that
            // adapter's current selection and restores that tab's saved size.
            if (num == 0) {
                recyclerView.setAdapter(firstAdapter);
                brushView.setSelectBrushRes(firstAdapter.getSelectedRes());
                sizeSeekBar.setProgress(savedProgress0);

            } else if (num == 1) {
                recyclerView.setAdapter(secondAdapter);
                brushView.setSelectBrushRes(secondAdapter.getSelectedRes());
                sizeSeekBar.setProgress(savedProgress1);
                // On the first visit only, tab 1 selects item 2 instead of the adapter's current
                // item and logs it as a pick.
                if (firstTimeBrush) {
                    secondAdapter.setSelectedIndex(2);
                    brushView.setSelectBrushRes((BrushConfig) secondAdapter.brushes.get(2));
                    logBrushEvent(2);
                    firstTimeBrush = false;
                }

            } else if (num == 2) {
                recyclerView.setAdapter(thirdAdapter);
                brushView.setSelectBrushRes(thirdAdapter.getSelectedRes());
                sizeSeekBar.setProgress(savedProgress2);
            } else {
                recyclerView.setAdapter(fourthAdapter);
                brushView.setSelectBrushRes(fourthAdapter.getSelectedRes());
                sizeSeekBar.setProgress(savedProgress3);
            }
            recParentView.setVisibility(View.VISIBLE);
            highlightTab(num);
            // Any brush tab leaves eraser mode.
            eraseMode = false;
        }
    }

    /**
     * The selected button is fully opaque at its normal position. Every other button is dimmed to
     * 45% and given a -8 dp bottom margin, e.g. -24 px at density 3.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < toolButtons.length; i++) {
            if (i == index) {
                toolButtons[i].setAlpha(1.0f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolButtons[i].getLayoutParams();
                params.bottomMargin = 0;
                toolButtons[i].setLayoutParams(params);
            } else {
                toolButtons[i].setAlpha(0.45f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolButtons[i].getLayoutParams();
                params.bottomMargin = (int) (-8 * AppUtils.density);
                toolButtons[i].setLayoutParams(params);
            }
        }
    }

    private void initAdapters() {
        recyclerView = (RecyclerView) findViewById(R.id.myrec2);

        brushLoader = BrushLoader.getInstance(this);
        textureBrushLoader = TextureBrushLoader.getInstance(this);

        // Only secondAdapter and firstAdapter get the extra true argument, and only their
        // listeners below react to onProRequired.
        secondAdapter = new BrushAdapter(this, textureBrushLoader,brushLoader, true);
        firstAdapter = new BrushAdapter(this,PatternBrushLoader.getInstance(this),true);
        fourthAdapter = new BrushAdapter(this,ShapeBrushLoader.getInstance(this));
        thirdAdapter = new BrushAdapter(this,StyleBrushLoader.getInstance(this));

        // Picking an item sends it to the canvas as a BrushConfig and logs its position.
        secondAdapter.setItemListener(new BrushAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos,BaseImageRes item) {
                brushView.setSelectBrushRes((BrushConfig) item);
                logBrushEvent(pos);
            }

            @Override
            public void onProRequired(boolean needUpdate) {
                // The canvas stores the flag. The pro button shows when this item or the canvas
                // still reports pro, unless ads are removed.
                brushView.setProStatus(needUpdate);
                boolean showPro = brushView.getShowPro();
                if ((needUpdate || showPro) && !AdChecker.isAdRemoved(Tem_BrushActivity.this)) {
                    proButton.setVisibility(View.VISIBLE);
                } else {
                    proButton.setVisibility(View.GONE);
                }
            }

        });
        firstAdapter.setItemListener(new BrushAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos,BaseImageRes item) {
                brushView.setSelectBrushRes((BrushConfig) item);
                logBrushEvent(pos);
            }

            @Override
            public void onProRequired(boolean needUpdate) {
                brushView.setProStatus(needUpdate);
                boolean showPro = brushView.getShowPro();
                if ((needUpdate || showPro) && !AdChecker.isAdRemoved(Tem_BrushActivity.this)) {
                    proButton.setVisibility(View.VISIBLE);
                } else {
                    proButton.setVisibility(View.GONE);
                }
            }
        });
        fourthAdapter.setItemListener(new BrushAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos,BaseImageRes item) {
                brushView.setSelectBrushRes((BrushConfig) item);
                logBrushEvent(pos);
            }

            // Left empty: pro notices from shape brushes change nothing here, and the same holds
            // for style brushes below.
            @Override
            public void onProRequired(boolean needUpdate) {

            }

        });
        thirdAdapter.setItemListener(new BrushAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int pos,BaseImageRes item) {
                brushView.setSelectBrushRes((BrushConfig) item);
                logBrushEvent(pos);
            }

            @Override
            public void onProRequired(boolean needUpdate) {

            }

        });

        // A horizontal strip shared by all four brush tabs; selectTab swaps its adapter.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(secondAdapter);

        // The starting brush is the first texture; selectTab(false, 0) in onCreate then replaces
        // it with tab 0's selection.
        brushView.setSelectBrushRes(textureBrushLoader.getRes(0));

        SpacingDecoration decor = new SpacingDecoration();
        recyclerView.addItemDecoration(decor);
    }

    private void initListeners() {
        // Back and go both route through undoOrRedo, with true and false; see there for which
        // canvas call each one makes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoOrRedo(true);
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoOrRedo(false);
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the pro button is visible, saving is refused and the button shakes
                // instead.
                if (proButton.getVisibility() == View.VISIBLE) {
                    ViewUtils.shake(proButton);
                    return;
                }
                saveAndFinish();
            }
        });

        brushButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab button first clears the canvas's pro flag and hides the pro button if
                // the canvas no longer reports pro. It then switches tab and sends a tracking
                // event.
                brushView.clearProFlag();
                if (!brushView.getShowPro()) {
                    proButton.setVisibility(View.GONE);
                }
                selectTab(false, 0);
                AppUtils.getShareHolder().trackEvent("[Edit Menu Brush] click brush 4");
            }
        });

        brushButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.debug("显示 " + brushView.getShowPro());
                brushView.clearProFlag();
                if (!brushView.getShowPro()) {
                    proButton.setVisibility(View.GONE);
                }
                selectTab(false, 1);
                AppUtils.getShareHolder().trackEvent("[Edit Menu Brush] click brush 1");
            }
        });

        brushButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushView.clearProFlag();
                Logger.debug("显示 " + brushView.getShowPro());
                if (!brushView.getShowPro()) {
                    proButton.setVisibility(View.GONE);
                }
                selectTab(false, 2);
                AppUtils.getShareHolder().trackEvent("[Edit Menu Brush] click brush 2");
            }
        });
        brushButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushView.clearProFlag();
                if (!brushView.getShowPro())
                    proButton.setVisibility(View.GONE);
                selectTab(false, 3);
                AppUtils.getShareHolder().trackEvent("[Edit Menu Brush] click brush 3");
            }
        });


        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushView.clearProFlag();
                if (!brushView.getShowPro())
                    proButton.setVisibility(View.GONE);
                // The eraser is tab 4, so it uses savedProgress4 and the last highlight slot.
                selectTab(true, 4);

                AppUtils.getShareHolder().trackEvent("[Edit Menu Brush] click eraser");
            }
        });

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks a purchase screen by the packageFolder value; every branch opens it for a
                // result with proRequestCode and the same transition. Under the first value, a
                // fresh remote config picks BuyProHolidayActivity, and otherwise a screen is
                // loaded by class name.
                if (AppUtils.packageFolder.equals("FoTo")){
                    if (AppUtils.isRemoteConfigFresh()){
                        Intent intent=new Intent(Tem_BrushActivity.this, BuyProHolidayActivity.class);
                        startActivityForResult(intent,AppUtils.proRequestCode);
                        overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);


                    }else{
                        startActivityByName("mobi.alriro.fotocollage.BuyProActivity");
                        overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                    }

                }else if (AppUtils.packageFolder.equals("CollageMaker")){
                    startActivityByName("xyz.youworkshop.collagemaker.SubActivity");
                    overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                }else if (AppUtils.packageFolder.equals("InSquare")){
                    startActivityByName("mobi.alriro.quicksquarenew.SubActivity2");
                    overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                }else {
                    startActivityByName("piccollage.collagemaker.photoeditor.activity.SubActivity2");
                    overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                }
            }
        });

        brushView.setClickListener(new DissolveBrushView.TouchListener() {


            @Override
            public void onBrushStart() {

            }

            @Override
            public void onBrushEnd() {
                // Re-evaluates the step buttons after each stroke.
                updateButtonStates();
            }

            @Override
            public void onProChanged(boolean needUpdate) {
                // Shows the pro button when the canvas reports pro, unless ads are removed.
                if (needUpdate && !AdChecker.isAdRemoved(Tem_BrushActivity.this)) {
                    proButton.setVisibility(View.VISIBLE);
                } else {
                    proButton.setVisibility(View.GONE);
                }
            }
        });


        sizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Maps progress linearly to pixels: density × 0.22 × progress + 2 × density. With
                // density 3 and progress 36 that is 23.76 + 6 = 29.76, truncated to 29.
                int size = (int) (AppUtils.density * 22.0F / 100.0F * progress + AppUtils.density * 2.0F);

                // Tab 1 doubles the size, so the same progress paints 58 px there.
                if (currentTab == 1) {
                    brushView.setBrushSize(size * 2);
                } else {
                    brushView.setBrushSize(size);
                }

                // The label shows the raw progress, while the preview square is sized from the
                // pixel size.
                if (showSizeLabel) {
                    sizeRealTimeLayout.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.show_size_real_size_tv)).setText(progress + "");
                    setSizeLabel(size);
                } else {
                    showSizeLabel = true;
                }

                // Stores the progress under the current tab so selectTab can restore it later;
                // with currentTab at -1 nothing is stored.
                if (currentTab == 0)
                    savedProgress0 = progress;
                else if (currentTab == 1)
                    savedProgress1 = progress;
                else if (currentTab == 2)
                    savedProgress2 = progress;
                else if (currentTab == 3)
                    savedProgress3 = progress;
                else if (currentTab == 4) {
                    savedProgress4 = progress;
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Hides the size preview 150 ms after the finger lifts.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CoordinateUtils.animateOut(sizeRealTimeLayout);
                                sizeRealTimeLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 150);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });


        // Closes without a result, skipping the copying and clearing done in saveAndFinish.
        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads the class by name through reflection and starts it for a result. If the class is
     * absent, the exception is printed and nothing opens.
     */
    private void startActivityByName(String action){
        try {
            Class clazzz = Class.forName(action);
            Intent intent=new Intent(Tem_BrushActivity.this,clazzz);
            startActivityForResult(intent,AppUtils.proRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }
    }

    /**
     * true calls the canvas's redo() and false calls its undo(); the back button passes true and
     * the go button passes false. The step buttons are refreshed after either call.
     */
    private void undoOrRedo(boolean undo) {
        if (undo)
            brushView.redo();
        else
            brushView.undo();

        updateButtonStates();
    }


    /**
     * Besides logging the position through Answers under "Tem_brush", this clears eraseMode, so
     * picking a brush leaves eraser mode.
     */
    public void logBrushEvent(int which){
        eraseMode = false;
        CustomEvent brush_event = new CustomEvent("Tem_brush");
        brush_event.putCustomAttribute("ground", String.valueOf(which));

        Answers.getInstance().logCustom(brush_event);
    }

    // dims and disables the step buttons that have nothing to act on
    private void updateButtonStates() {
        // goButton follows the stroke list and backButton follows the redo stack; when either is
        // empty its button drops to 20% alpha and stops taking clicks.
        if (!brushView.isBrushListEmpty()) {
            goButton.setAlpha(1.0F);
            goButton.setClickable(true);
        } else {
            goButton.setAlpha(0.2F);
            goButton.setClickable(false);
            // With no strokes left in eraser mode, the eraser icon is reset.
            if (eraseMode) {
                eraserButton.setImageResource(R.drawable.btn_erase_);
            }
        }
        if (!brushView.isRedoEmpty()) {
            backButton.setAlpha(1.0F);
            backButton.setClickable(true);
        } else {
            backButton.setAlpha(0.2F);
            backButton.setClickable(false);
        }
    }


    private void saveAndFinish() {

        // Recreates the static list if it is null, then replaces its contents with the canvas
        // strokes so the caller sees the current set.
        if (brushPathList == null)
            brushPathList = new ArrayList<BaseBrush>();
        brushPathList.clear();
        brushPathList.addAll(brushView.brushList);

        resultBitmap = brushView.copyBitmap(20);

        // A null or recycled copy ends the screen with no result set.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            // a result equal to an empty bitmap means nothing was drawn
            boolean sameAs = false;
            try {
                // A new bitmap of the same size and config starts with all-zero pixels, so sameAs
                // being true means nothing visible was painted. If that allocation runs out of
                // memory, sameAs stays false and the result is kept.
                Bitmap bit = Bitmap.createBitmap(resultBitmap.getWidth(),resultBitmap.getHeight(),resultBitmap.getConfig());
                sameAs = resultBitmap.sameAs(bit);
            } catch (OutOfMemoryError outOfMemoryError){
                outOfMemoryError.printStackTrace();
            }

            // Nothing was drawn: both bitmaps are cleared and the screen closes with no result
            // set.
            if (sameAs) {
                resultBitmap = null;
                AppUtils.brushBitmap = null;
                finish();
            } else {
                Logger.debug("brushView.getWidth():"+brushView.getWidth());

                // The extras carry the canvas offset as topx and topy and its size, cast to float,
                // as allx and ally, alongside the static resultBitmap.
                Intent intent = new Intent();
                intent.putExtra("topx", brushView.offsetX);
                intent.putExtra("topy", brushView.offsetY);
                intent.putExtra("allx",(float)brushView.getWidth());
                intent.putExtra("ally",(float)brushView.getHeight());
                setResult(RESULT_OK,intent);
                AppUtils.brushBitmap = null;
                finish();

            }
        } else {
            // Clears the shared input bitmap on this path too.
            AppUtils.brushBitmap = null;
            finish();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the canvas and the preview image; guideLayout is non-null here because onCreate
        // always assigns it.
        if (brushView != null) {
            brushView.release();
        }
        BitmapLoader.releaseImage(previewImage);
        sourceBitmap = null;
        guideLayout.setVisibility(View.GONE);
    }



    @Override
    protected void onPause() {
        super.onPause();

    }
}
