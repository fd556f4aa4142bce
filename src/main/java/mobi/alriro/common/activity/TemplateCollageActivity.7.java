package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.crop.BitmapCropListener;
import midatix.github.com.base_libs.crop.BitmapCropUtils;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.view.AdjustFilterView;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.debug.log.Logger;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.ItemState;
import mobi.alriro.common.util.BitmapConfigUtil;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.module_bgview.newbgview.BgSelectColorView;
import mobi.alriro.module_bgview.newbgview.BgListView;
import mobi.alriro.module_bgview.res.BgImageRes;
import mobi.alriro.module_collage.core.item.BaseLayoutItem;
import mobi.alriro.module_gpuimage.AdjustFilterFactory;
import mobi.alriro.module_gpuimage.AdjustFilterSet;
import mobi.alriro.module_gpuimage.FilterProcessor;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.module_gpuimage.res.AsyncFilterTask;
import mobi.alriro.pattern.PatternPanel;
import mobi.alriro.pattern.bean.PatternBean;

public class TemplateCollageActivity extends PermissionBaseActivity implements FragmentManager.OnBackStackChangedListener, BannerUpdateListener, OnItemClickListener, StickerEditCallback

{

    /**
     * Request code for the gallery pick; results must be matched against this value.
     */
    public static int SIZE_PICK_IMAGE = 6;

    private BgListView bgImageListView;// 背景列表View


    public LinearLayout real_show_color_ll;
    public BgSelectColorView bg_select_color_view;


    PatternPanel randombglayout;
    public Bitmap colorSelectBit;    //屏幕截图

    public List<Uri> mBgUrlList;
    private RelativeLayout randombgparent;
    private AdjustFilterView adjustFilterLayout;
    private Uri bguri;
    private int bgprogress = 30;
    private boolean isopen = false;
    public boolean isStrawSelect;// 吸管模式
    public SmartRadioButton filter;

    public int diff_w;
    public int diff_h;
    CollageOperationView collageOperationView;

    private boolean bgUriFlag;
    /**
     * 背景
     */
    private ItemState backBg;

    private RelativeLayout bottomparent;
    private RelativeLayout secondaryMenu;
    private View square_top_bar;
    private View zhanwei1;
    private String clicktag = "color";

    private boolean choose;
    private View collageLl;



/**
 * height is in dp and is converted with AppUtils.density, so 80 at density 3 gives 240 px. Only a
 * height of 80 shows the zhenwei_20 spacer.
 */
private void changSecondMenuHeight(int height) {
    if (height == 80) {
        findViewById(R.id.zhenwei_20).setVisibility(View.VISIBLE);
    } else {
        findViewById(R.id.zhenwei_20).setVisibility(View.GONE);
    }
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondaryMenu.getLayoutParams();
    params.height = (int) (AppUtils.density * height);
    secondaryMenu.setLayoutParams(params);
}

/**
 * Fades the dotted outlines of every layout item by stepping alpha down 40 every 20 ms, starting
 * from the current alpha. Once alpha goes below zero the lines are hidden and flag is set; the
 * next tick restores alpha to MaxAlpha, clears flag and ends the loop. Starting at 200, the steps
 * are 160, 120, 80, 40, 0, -40, so the lines vanish on the sixth tick and the loop stops on the
 * seventh.
 */
public void closeDottedLine() {
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            if (flag) {
                alpha = MaxAlpha;
                flag = false;
                return;
            }
            // The loop reschedules itself, so this guard ends it if the operation view is not
            // there.
            if (collageOperationView == null) return;
            List<BaseLayoutItem> list = collageOperationView.getPuzzle().getLayoutItems();
            alpha -= 40;
            for (int i = 0; i < list.size(); i++) {
                if (alpha < 0) {
                    flag = true;
                    list.get(i).setDottedLine(false);
                    list.get(i).setDottedLineAlpha(alpha);
                    list.get(i).invalidate();
                } else {
                    list.get(i).setDottedLine(true);
                    list.get(i).setDottedLineAlpha(alpha);
                    list.get(i).invalidate();
                }
            }
            closeDottedLine();
        }
    }, 20);
}


@Override
protected void onRestart() {
    super.onRestart();
    // Both calls are only requests; the VM may ignore them.
    System.gc();
    System.runFinalization();
}


    private int choosecolortype_bg;
    private boolean isdiy = false;
    private boolean isonepic = false;
    private String tongji = "tongji";


    /**
     * Builds the background list only once, on first use, together with the static BG_FREE and
     * BG_TEXT strings. Later calls only show it.
     */
    private void clickBgListBar(boolean input) {
        if(null == bgImageListView) {
            BG_FREE = getResources().getString(R.string.ad_messenge_top);
            BG_TEXT = getResources().getString(R.string.bottom_4background);
            bgImageListView = new BgListView(this, false);
            bgImageListView.setClickByAd(new BgListView.BgBuyListener() {
                @Override
                public void updateView() {
                    Logger.log("updateView ");
                    bgImageListView.refresh();
                }

                @Override
                public void setBuyID(String buyID) {
                }
            });
            bgImageListView.setBgClick(new BgListView.BgActionListener() {
                @Override
                public void chooseimg() {
                    AppUtils.getShareHolder().logEvent("[Edit Menu Bg] Select Image");
                    Logger.log("chooseimg  ");
                    // startActivityForResult throws if no app handles ACTION_PICK; catching it
                    // keeps the editor open.
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(
                                intent, TemplateCollageActivity.SIZE_PICK_IMAGE
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void setBackground(int type, final BgImageRes item) {
                    // A value of exactly "#" toggles the color picker. A "#" color with type 1
                    // sets a solid color and enters straw mode. Anything else is treated as an
                    // image background.
                    if (item.getValue().equals("#")) {
                        isStrawSelect = false;
                        real_show_color_ll.setVisibility(View.GONE);

                        if (bg_select_color_view.getVisibility() == View.GONE) {
                            bg_select_color_view.setVisibility(View.VISIBLE);
                        } else {
                            bg_select_color_view.setVisibility(View.GONE);
                        }
                    } else if (item.getValue().startsWith("#") && type == 1) {
                        setSingleColor(Color.parseColor(item.getValue()), choosecolortype_bg);
                        doStrawSelect();
                    } else {
                        isStrawSelect = false;
                        real_show_color_ll.setVisibility(View.GONE);
                        if (bg_select_color_view.getVisibility() == View.VISIBLE) {
                            bg_select_color_view.setVisibility(View.GONE);
                        }
                        oldcolor = 0;
                        collageOperationView.setBackground(item);
                        backBg.setBgItem(item);
                        getSaveClickBean().setBackground(true);
                        isChangeBlur = false;
                        // Clearing bguri means a later blur tap on any Uri never takes the
                        // same-Uri shortcut.
                        bguri = null;
                        bgUriFlag = true;
                        isopen = false;
                        if (null != bgImageListView) {
                            bgImageListView.resetSelection();
                        }
                    }
                }

                @Override
                public void close() {
                    hidebgview();
                }

                @Override
                public void setbgblur(Uri uri, int i,String tag,List<Uri> mUrilist) {
                    Logger.log("setbgblur  " + tag);
                    Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("blur", "choosephoto"));
                    Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("background", "blur"));
                    AppUtils.getShareHolder().logEvent("[Edit Menu Bg] Blur "+ (i+1));
                    // The adjust panel is removed and nulled so the next showadjust builds a new
                    // one with the current bgprogress.
                    if (null != adjustFilterLayout) {
                        adjustFilterLayout.setVisibility(View.GONE);
                        bottomparent.removeView(adjustFilterLayout);
                        adjustFilterLayout = null;
                    }
                    // Tapping the same Uri object again while choose is false only marks the panel
                    // as open. It skips re-cropping and the analytics below.
                    if (bguri == uri && !choose) {
                        isopen = true;
                        choose = false;
                        return;
                    }
                    choose = false;
                    // Choosing a blur photo starts at progress 0, which shows the cropped photo
                    // without blur.
                    bgprogress = 0;
                    if (bgprogress == 0) {
                        getFilterGroup();
                        setProgress0bitmap(uri, mUrilist);
                    }
                    clicktag = "img-postion-1";
                    isChangeBlur = true;

                    bguri = uri;
                    isopen = false;
                    bgUriFlag = true;
                    oldcolor = 0;
                    getSaveClickBean().setBackground(true);

                    // Analytics failures are caught so they cannot stop the background change
                    // already applied above.
                    try {
                        FirebaseAnalytics mFirebaseAnalytics = EventTracker.getAnalytics();
                        Bundle params = new Bundle();
                        if (isdiy) {
                            params.putString("diy", "blur");
                        } else if (isonepic) {
                            params.putString("onepic", "blur");
                        } else {
                            params.putString("collage", "blur");
                        }
                        mFirebaseAnalytics.logEvent(EventTracker.backgroundEvent, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void showadjust(List<Uri> mUri,Uri uri) {
                    Logger.log("showadjust");
                    clicktag = "img-postion-1";
                    isChangeBlur = true;
                    bguri = uri;
                    isopen = false;
                    bgUriFlag = true;
                    oldcolor = 0;
                    if (null == adjustFilterLayout) {
                        addbgAdjustLayout(mUri);
                    }
                }

                @Override
                public void hideadjust() {
                    if(!isCanclick()){
                        return;
                    }
                    if (null != adjustFilterLayout && adjustFilterLayout.getVisibility() != View.GONE) {
                        bottomparent.removeView(adjustFilterLayout);
                    }
                }

                @Override
                public void changeMenu() {
                    isStrawSelect = false;
                    real_show_color_ll.setVisibility(View.GONE);
                    if (bg_select_color_view.getVisibility() == View.VISIBLE) {
                        bg_select_color_view.setVisibility(View.GONE);
                    }
                }
            });
            bgImageListView.initView();
            bgImageListView.setLayoutList(uriList);
            RelativeLayout.LayoutParams cfl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.size176));
            cfl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomparent.addView(bgImageListView, cfl);
        }
        // The show animation runs only when requested and only if the panel is not already
        // visible, so it does not replay.
        if (input && bottomparent.getVisibility() != View.VISIBLE) {
            bgImageListView.setVisibility(View.VISIBLE);
            bottomparent.setVisibility(View.VISIBLE);
            ViewAnimUtils.animateShow(bottomparent, handler);

        }
    }
    public static String BG_FREE;
    public static String BG_TEXT;
    private ArrayList<Uri> uriList;

    private int sys_img_quality = 2048;
    public Bitmap blurBit;
    public ArrayList<FilterItem> list;
    public int alpha;
    public int MaxAlpha;
    boolean flag;
    private boolean isChangeBlur = false;
    private void setProgress0bitmap(Uri uri,List<Uri> mUrilist ) {
        mBgUrlList = mUrilist;

        BitmapCropUtils.cropBitmap(this, uri, sys_img_quality, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap croppedBitmap) {
                Logger.log("mBgUrlList 2 = " + mBgUrlList.size());
                // The adjust filters are applied only when adjustInfo exists and the list holds
                // exactly two Uris. Only this path stores blurBit, which the slider later reuses.
                // mBgUrlList must be non-null here.
                if (adjustInfo != null && mBgUrlList.size() == 2 ) {
                    FilterProcessor.filterBitmap(croppedBitmap, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {


                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            Logger.log("setFilter");
                            isChangeBlur = true;
                            collageOperationView.setBackground(bitmap);
                            dismissProcessDialog();
                            clicktag = "img-postion-0";
                            bgUriFlag = true;
                            blurBit = bitmap;
                        }
                    });
                } else {
                    isChangeBlur = true;
                    collageOperationView.setBackground(croppedBitmap);
                    dismissProcessDialog();
                    clicktag = "img-postion-0";
                    bgUriFlag = true;
                }
            }
        });
    }

    // 初始化AjustSet
    public AdjustFilterSet adjustInfo;
    private int filterProgress;
    private AsyncFilterTask gpuFilterRes;

    // 获取当前的滤镜组
    private void getFilterGroup() {
        Logger.log("111111 = " + "getFilterGroup");
        if ( list == null) return;
        adjustInfo = new AdjustFilterSet();
        adjustInfo.getBrightnessFilter().setValue(AdjustFilterFactory.toBrightness(list.get(0).getProgress()));
        adjustInfo.getContrastFilter().setValue(AdjustFilterFactory.toContrast(list.get(1).getProgress()));
        adjustInfo.getSaturationFilter().setValue(AdjustFilterFactory.toSaturation(list.get(2).getProgress()));
        adjustInfo.getExposureFilter().setValue(AdjustFilterFactory.toExposure(list.get(3).getProgress()));
        // Sharpen takes the raw progress; the other values go through AdjustFilterFactory
        // conversions.
        adjustInfo.getSharpenFilter().setValue(list.get(4).getProgress());
        adjustInfo.getHighlightFilter().setValue(AdjustFilterFactory.toHighlight(list.get(6).getProgress()));
        AdjustFilterFactory.applyValue(adjustInfo.getVignetteFilter(), list.get(5).getProgress());
        AdjustFilterFactory.applyValue(adjustInfo.getTemperatureFilter(), list.get(7).getProgress());
        if(gpuFilterRes!=null) {
            GPUImageFilter filter = GPUFilterFactory.createFilter(FotoCollageApplication.appContext, gpuFilterRes.getFilterType());
            // Only group filters add their sub-filters to the adjust group; any other filter type
            // adds nothing.
            if (filter instanceof GPUImageFilterGroup) {
                Logger.log("filterProgress  = " + filterProgress);
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).n();
                Logger.log("filters.size " + filters.size());
                Logger.log("group.size " + adjustInfo.getFilterGroup().n().size());
                for (GPUImageFilter mfilter : filters) {
                    mfilter.a(range(filterProgress, 0f, 1f), 1);
                    adjustInfo.getFilterGroup().addFilter(mfilter);
                }
            }
        }
    }


    private void addbgAdjustLayout(List<Uri> mUri) {
        mBgUrlList=mUri;
        if (null == adjustFilterLayout) {
            adjustFilterLayout =new AdjustFilterView(this,bgprogress);
            adjustFilterLayout.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams cfl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.size41));
            bottomparent.addView(adjustFilterLayout, cfl);
            adjustFilterLayout.setVisibility(View.VISIBLE);

            adjustFilterLayout.setOnProgressChangeListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                    // Maps the seek bar value to a blur radius using integer division, so 40 gives
                    // 17 and 1 to 3 all give 7. The value 0 is handled on release as the unblurred
                    // case.
                    bgprogress = (progress / 4) + 7;

                }

                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    final int nowProgress = (bubbleSeekBar.getProgress() / 4) + 7;
                    bgprogress = nowProgress;
                    Logger.log("bg - onStopTrackingTouch " + nowProgress + "," + bubbleSeekBar.getProgress());
                    // At zero the photo is cropped again without blur, and the current adjust
                    // filters are rebuilt first so they are applied to it.
                    if (0 == bubbleSeekBar.getProgress()) {
                        final Uri datauri = bguri;
                        bgprogress = 0;
                        getFilterGroup();
                        setProgress0bitmap(datauri,mBgUrlList);
                    } else {
                        Logger.log("mBgUrlList  = " + mBgUrlList.size());
                        // With exactly two Uris the stored filtered bitmap is blurred instead of
                        // the Uri. A mutable copy is passed so that blurBit stays as it was for
                        // later slider moves.
                        if(mBgUrlList.size()==2&&blurBit!=null){
                            Bitmap mResult=blurBit.copy(blurBit.getConfig(),true);
                            collageOperationView.setBlurBitmapBackground(mResult,nowProgress);
                        }else {
                                collageOperationView.setBlurUriBackground(bguri,
                                        nowProgress, false);
                        }
                        bgUriFlag = true;
                        // The chosen Uri and radius are stored in backBg so the saved state
                        // matches what is shown.
                        backBg.setUri(bguri);
                        backBg.setDuration(bgprogress);
                    }
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {


                }
            });

            // Confirm only hides the panel; it stays attached to bottomparent and keeps its state.
            adjustFilterLayout.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isCanclick()){
                        return;
                    }
                    adjustFilterLayout.setVisibility(View.GONE);

                }
            });

        }

    }


    int oldcolor;

    /**
     * The result is rescaled to the surface view's size so the snapshot matches what is on screen.
     * The width and height differences are read here and need a finished layout, because getWidth
     * returns 0 before layout.
     */
    private void doStrawSelect() {
        if (bg_select_color_view.getVisibility() == View.VISIBLE) {
            bg_select_color_view.setVisibility(View.GONE);
        }
        colorSelectBit = collageOperationView.getResultBitmap();
        colorSelectBit = BitmapConfigUtil.scaleBitmap(colorSelectBit,
                collageOperationView.getSurfaceView().getWidth(), collageOperationView.getSurfaceView().getHeight());

        real_show_color_ll.setVisibility(View.VISIBLE);
        isStrawSelect = true;

        diff_w = collageLl.getWidth() - collageOperationView.getWidth();
        diff_h = collageLl.getHeight() - collageOperationView.getHeight();

    }

    /**
     * layoutId is not used; the color goes through a BgImageRes so the view and backBg store it
     * the same way as list items.
     */
    private void setSingleColor(int color, int layoutId) {
        String colorhex = getHexString(color);
        BgImageRes bgColor = new BgImageRes();
        bgColor.setValue(colorhex);
        collageOperationView.setBackground(bgColor);
        backBg.setBgItem(bgColor);
    }
    private String getHexString(int color) {
        // Because & binds tighter than |, the four masked bytes recombine into the whole color, so
        // this equals Integer.toHexString(color); opaque red 0xFFFF0000 gives "#ffff0000".
        return "#" + Integer.toHexString(color & 0x000000FF | (0xFF000000 & color | 0x00FF0000 & color | 0x0000FF00 & color));
    }


    /**
     * A first close hides only the color picker if it is showing. A later close hides straw mode
     * and the whole bottom panel.
     */
    private void hidebgview() {
        if (bg_select_color_view.getVisibility() == View.VISIBLE) {
            bg_select_color_view.setVisibility(View.GONE);
        } else {
            real_show_color_ll.setVisibility(View.GONE);
            isStrawSelect = false;
            // Already hidden, so the top bar and the animation are left alone.
            if (bottomparent.getVisibility() == View.GONE) return;
            square_top_bar.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.GONE);
            if (null != adjustFilterLayout) {
                adjustFilterLayout.setVisibility(View.GONE);
            }

            if (bgImageListView != null) {
                ViewAnimUtils.animateHide(bottomparent,handler);
            }
        }
    }

    private PatternBean bean;
    private void hidepatternview() {
        if (randombgparent.getVisibility() == View.GONE) return;
        randombglayout.resetImagePage();
        square_top_bar.setVisibility(View.VISIBLE);
        zhanwei1.setVisibility(View.GONE);
        if (randombglayout != null) {
            ViewAnimUtils.animateHide(randombgparent,handler);
        }
    }

    /**
     * Created lazily and then reused for the life of the activity.
     */
    private PatternBean getPatternBean() {
        if (bean == null) {
            bean = new PatternBean();
        }
        return bean;
    }



}
