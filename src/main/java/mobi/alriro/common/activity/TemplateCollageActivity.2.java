package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.view.RCRelativeLayout;
import midatix.github.com.base_libs.view.SmartRadioButton;
import com.debug.log.Logger;
import com.example.loadad.FallbackAdLoader;
import com.example.module_sub.BuyProHolidayActivity;
import java.util.HashMap;
import java.util.Map;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.widget.adapter.BrushColorAdapter;
import mobi.alriro.module_bgview.newbgview.BgImageInfo;
import mobi.alriro.module_bgview.newbgview.BgListView;
import mobi.alriro.module_bgview.newbgview.BgSelectColorView;
import mobi.alriro.module_collage.view.CollageIconView;

/**
 * 使用模板拼图的拼图编辑器
 */
public class TemplateCollageActivity extends PermissionBaseActivity implements FragmentManager.OnBackStackChangedListener, BannerUpdateListener, OnItemClickListener, StickerEditCallback {

    /**
     * Bitmap the straw tool samples colors from, read at raw touch coordinates.
     */
    public Bitmap colorSelectBit;
    public int diff_w;
    public int diff_h;
    public ImageView top_round;
    public ImageView bottom_round;
    private View zhanwei1;
    private View zhanwei2;

    CollageOperationView collageOperationView;
    private RelativeLayout randombgparent;
    private BgListView bgImageListView;
    private View bottombt;
    private View adjustbottombt;
    private View scalebottombt;
    private View filterbottombt;
    private RelativeLayout bottomparent;
    private RelativeLayout bottommenu;
    private RelativeLayout scalemenu;
    private RelativeLayout filtermenu;
    //调色过滤器菜单
    private RelativeLayout adjustfiltermenu;
    private LinearLayout adjustparent;
    private LinearLayout scaleparent;
    private RelativeLayout frameparent;
    private RelativeLayout filterparent;
    private FrameLayout rootLayout;
    private LinearLayout menuparent;
    private TextView filterTv;
    private RecyclerView colorrec;
    private BrushColorAdapter coloradapter;
    private RelativeLayout framercolorrl;
    private RelativeLayout toorBar;
    private View framercolorbt;
    private View framercolorbt_close;
    public SeekBar framer_color_seekbar;
    private View collageLl;
    private LinearLayout shadow_lin;
    private View hideTop;
    private View hideBottom;
    private RelativeLayout filter_adjust_container;
    private RCRelativeLayout singleparent;
    //底部菜单
    public SmartRadioButton bottom_template, bottom_ratio, bottom_board;
    private CollageIconView iconListView;
    private FrameLayout nativeView;//admob
    public BgSelectColorView bg_select_color_view;
    private View cr;
    private View btn_template_pro;
    public ImageView btn_template_pro_iv;
    private View collage_tips;
    private RelativeLayout adView;
    private View adParent;
    private RelativeLayout secondaryMenu; //底部二级菜单

    private boolean isdiy = false;
    private boolean isonepic = false; //是否是单图
    public LinearLayout filtermenu_container;

    /**
     * These are the values restoreColorFramer puts back: color index 1 and seek bar progress 40,
     * which is a frame width of 2.0.
     */
    public int oldColorPos = 1;
    public int oldColorWidth = 40;

    public boolean isCollage;
    private FallbackAdLoader adBannerutil;
    public LinearLayout real_show_color_ll;
    public boolean isStrawSelect;
    /**
     * Passed with every picked color, from the straw or from the palette, to setSingleColor.
     */
    private int choosecolortype_bg;

    /**
     * 初始化控件
     */
    private void iniView() {
        filtermenu_container = (LinearLayout) findViewById(R.id.filtermenu_container);
        adParent = findViewById(R.id.ad_parent);
        adView = (RelativeLayout) findViewById(R.id.adView);
        cr = (View) findViewById(R.id.cr);
        bg_select_color_view = (BgSelectColorView) findViewById(R.id.bg_select_color_view);
        top_round = (ImageView) findViewById(R.id.top_round);
        bottom_round = (ImageView) findViewById(R.id.bottom_round);
        real_show_color_ll = (LinearLayout) findViewById(R.id.real_show_color_ll);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        shadow_lin = (LinearLayout) findViewById(R.id.shadow_lin);
        bottomparent = (RelativeLayout) findViewById(R.id.bottomparents);
        scalemenu = (RelativeLayout) findViewById(R.id.scalemenu);
        filtermenu = (RelativeLayout) findViewById(R.id.filtermenu);
        adjustfiltermenu = (RelativeLayout) findViewById(R.id.adjustfiltermenu);

        menuparent = (LinearLayout) findViewById(R.id.menuparent);
        filterTv = (TextView) findViewById(R.id.filterbottomtv);
        colorrec = (RecyclerView) findViewById(R.id.colorrec);
        framercolorrl = (RelativeLayout) findViewById(R.id.framercolorrl);
        framercolorbt = (View) findViewById(R.id.framercolorbt);
        framercolorbt_close = (View) findViewById(R.id.framercolorbt_close);
        framer_color_seekbar = (SeekBar) findViewById(R.id.framer_color_seekbar);
        TextView frameColorTv = (TextView) findViewById(R.id.framecolorrrl_tv);
        ViewUtils.styleView(framercolorrl);
        collageLl = (View) findViewById(R.id.collage_ll);

        framercolorbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showframercolor();
            }
        });

        framer_color_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.log("progress  = " + progress);
                // Float division keeps fractional widths: progress 40 gives 2.0 and progress 30
                // gives 1.5.
                collageOperationView.setFrameWidth(progress / (float) 20.0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        framercolorbt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreColorFramer();
            }
        });

        TextView scaleBottomTv = (TextView) findViewById(R.id.scalebottomtv);
        //二级菜单
        bottom_template = (SmartRadioButton) findViewById(R.id.bottom_template);
        bottom_ratio = (SmartRadioButton) findViewById(R.id.bottom_ratio);
        bottom_board = (SmartRadioButton) findViewById(R.id.bottom_board);
        // Only the template tab shows the icon list and the collage tips. The ratio and border
        // tabs hide both, and all three call refreshIcoList(false).
        bottom_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlistmenu(R.string.bottom_1temple, true);
                hideAllBar();
                changSecondMenuHeight(80);
                iconListView.setVisibility(View.VISIBLE);
                TemplateCollageActivity.this.refreshIcoList(false);
                showCollageTips();
            }
        });
        bottom_ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlistmenu(R.string.bottom_12scale, true);
                addScaleLayout();
                iconListView.setVisibility(View.GONE);
                TemplateCollageActivity.this.refreshIcoList(false);
                setFirebase("Ratio2");
                collage_tips.setVisibility(View.GONE);
            }
        });
        bottom_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconListView.setVisibility(View.GONE);
                TemplateCollageActivity.this.refreshIcoList(false);
                showlistmenu(R.string.bottom_2border, true);
                clickAdjustBar();
                setFirebase("Adjust2");
                collage_tips.setVisibility(View.GONE);
            }
        });
        // Assigned before initCollageListener runs and before the surface touch listener below is
        // attached, since that step calls getSurfaceView on it.
        collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation);
        initCollageListener();

        toorBar = (RelativeLayout) findViewById(R.id.filter_tool_layout);
        bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save interstitial is set up before clickShareBtn runs, and only when
                // saveInterstitialEnabled is on.
                if (AppUtils.saveInterstitialEnabled) {
                    initFacebookInterstitialSave();
                }
                clickShareBtn();
                sendFirebase();
            }
        });

        btn_template_pro = (View) findViewById(R.id.btn_template_pro);
        btn_template_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProSubActivity();
            }
        });
        btn_template_pro_iv = (ImageView) findViewById(R.id.btn_template_pro_iv);
        // Only the InSquare and PhotoEditor tags get the alternate pro button image.
        if (FotoCollageApplication.getTag().equals("InSquare") || FotoCollageApplication.getTag().equals("PhotoEditor")) {
            btn_template_pro_iv.setImageResource(R.drawable.btn_bro_new);
        }


        ViewUtils.attachView(findViewById(R.id.btn_share), this);
        ViewUtils.attachView(findViewById(R.id.pro), this);
        ViewUtils.styleView(findViewById(R.id.adjustbottomtv));
        ViewUtils.styleView(findViewById(R.id.scalebottomtv));
        ViewUtils.styleView(findViewById(R.id.filterbottomtv));
        bottombt = findViewById(R.id.bottombt);
        adjustbottombt = findViewById(R.id.adjustbottombt);
        scalebottombt = findViewById(R.id.scalebottombt);
        filterbottombt = findViewById(R.id.filterbottombt);
        zhanwei1 = findViewById(R.id.zhanwei1);
        zhanwei2 = findViewById(R.id.zhanwei2);
        nativeView = (FrameLayout) findViewById(R.id.admob_ad);
        hideTop = findViewById(R.id.hide_top);
        hideBottom = findViewById(R.id.hide_bottom);
        singleparent = (RCRelativeLayout) findViewById(R.id.singleparent);
        adjustparent = (LinearLayout) findViewById(R.id.adjustparent);
        scaleparent = (LinearLayout) findViewById(R.id.scaleparent);
        frameparent = (RelativeLayout) findViewById(R.id.framerparent);
        filterparent = (RelativeLayout) findViewById(R.id.filterparent);
        filter_adjust_container = (RelativeLayout) findViewById(R.id.filter_adjust_container);
        randombgparent = (RelativeLayout) findViewById(R.id.randombgparent);
        // All four menu back buttons close the list menu, and only when isCanclick allows it.
        bottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        adjustbottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        scalebottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        filterbottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        collageOperationView.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isStrawSelect) {
                    // getPixel throws for coordinates outside the bitmap, so a color is sampled
                    // only for 0 <= x < width and 0 <= y < height. A touch that wanders off the
                    // image keeps the last picked color.
                    if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < colorSelectBit.getWidth() && event.getY() < colorSelectBit.getHeight()) {
                        int pixel = 0;
                        // Touch coordinates are used unchanged as bitmap pixel coordinates, so
                        // whenever isStrawSelect is true colorSelectBit must be non-null and at
                        // the same scale as the surface view.
                        pixel = colorSelectBit.getPixel((int) event.getX(), (int) event.getY());
                        // Centers the preview horizontally on the finger with its bottom edge at
                        // the touch point, then shifts it by half of diff_w and diff_h. This is
                        // integer division: a 101 px wide preview moves left by 50, and a diff_w
                        // of 31 adds 15.
                        real_show_color_ll.setX(event.getX() - real_show_color_ll.getWidth() / 2 + diff_w / 2);
                        real_show_color_ll.setY(event.getY() - real_show_color_ll.getHeight() + diff_h / 2);
                        bottom_round.setBackgroundColor(pixel);
                        top_round.setBackgroundColor(pixel);
                        real_show_color_ll.setVisibility(View.VISIBLE);
                        if (bgImageListView != null) {
                            // The picked color is written into item 1 of the background pager
                            // list, so that list needs at least two items while the straw is
                            // active.
                            bgImageListView.pagerAdapter.items.get(1).setColor(pixel);
                        }
                        setSingleColor(pixel, choosecolortype_bg);
                    }
                    // Kept apart from the bounds test so the preview also hides when the finger
                    // lifts outside the bitmap.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        real_show_color_ll.setVisibility(View.GONE);
                    }
                    // While the straw is active, every touch is consumed here and never reaches
                    // the surface's own handling. Returning false otherwise leaves normal editing
                    // alone.
                    return true;
                } else {
                    return false;
                }
            }
        });

        bg_select_color_view.setOnColorItemClick(new BgSelectColorView.ColorClickListener() {
            @Override
            public void onItemClick(int position, BgImageInfo data) {
                // Color.parseColor throws IllegalArgumentException if the item name is not a
                // parsable color string such as "#RRGGBB".
                setSingleColor(Color.parseColor(data.name), choosecolortype_bg);
            }
        });
    }

    /**
     * 初始化广告
     */
    private void initAd() {

        // Set before the ad-free check so the surface view still gets the flag when the method
        // returns early.
        if (isdiy || isonepic) {
            isCollage = false;
        } else {
            isCollage = true;
        }

        collageOperationView.getSurfaceView().setIsCollage(isCollage);

        // In ad-free or no-ad mode the ad area is hidden and nothing is loaded.
        if (AdChecker.isAdFree(AppUtils.appContext) || AppUtils.noAdMode) {
            adParent.setVisibility(View.GONE);
            return;
        }
        Map<String, String> nativeAdids = new HashMap<>();
        nativeAdids.put("Facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAdids.put("GoogleNative", getKey(0));
        nativeAdids.put("GoogleAdaptive", getKey(1));
        adBannerutil = new FallbackAdLoader(this, nativeAdids);
        // A loaded ad view is added to the screen. On a load error the ad area is hidden.
        adBannerutil.setListener(new FallbackAdLoader.AdLoadListener() {
            @Override
            public void loaded(View ad) {
                TemplateCollageActivity.this.addView(ad);
            }

            @Override
            public void loadError() {
                TemplateCollageActivity.this.hideAd();
            }
        });
        adBannerutil.loadAd();

    }


    private void restoreColorFramer() {
        // If this value differs from the current progress, the listener above applies it, so the
        // frame returns to oldColorWidth / 20 (2.0 by default).
        framer_color_seekbar.setProgress(oldColorWidth);
        getSaveClickBean().setBorder(true);
        coloradapter.setSelectedIndex(oldColorPos);
        collageOperationView.setFrameColorIndex(oldColorPos);
        showframercolor();
    }


    /**
     * Chooses the pro purchase screen by AppUtils.packageFolder, and any folder not listed falls
     * through to the last branch. For FoTo the holiday screen is used only when
     * isRemoteConfigFresh returns true.
     */
    private void openProSubActivity() {
        if (AppUtils.packageFolder.equals("FoTo")) {
            if (AppUtils.isRemoteConfigFresh()) {
                Intent intent = new Intent(this, BuyProHolidayActivity.class);
                startActivityForResult(intent, AppUtils.proRequestCode);
                overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            } else {
                String className = "mobi.alriro.fotocollage.BuyProActivity";
                startProActivity(className);
                overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            }
        } else if (AppUtils.packageFolder.equals("CollageMaker")) {
            String className = "xyz.youworkshop.collagemaker.SubActivity";
            startProActivity(className);
            overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        } else if (AppUtils.packageFolder.equals("InSquare")) {
            String className = "mobi.alriro.quicksquarenew.SubActivity2";
            startProActivity(className);
            overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        } else {
            //调用photoeditor软件的付费
            String className = "piccollage.collagemaker.photoeditor.activity.SubActivity2";
            startProActivity(className);
            overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        }
    }

    /**
     * Starts the named screen for a result with AppUtils.proRequestCode. If the class cannot be
     * found, the exception is only printed and no screen opens, but callers still apply their
     * transition animation.
     */
    private void startProActivity(String className) {
        Class<?> activity = null;
        try {
            activity = Class.forName(className);
            Intent intent = new Intent(this, activity);
            startActivityForResult(intent, AppUtils.proRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


}
