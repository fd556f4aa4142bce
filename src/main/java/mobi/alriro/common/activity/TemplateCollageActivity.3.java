package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.ActivityState;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.loading.LoadingCallback;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.stickergesture.StickerController;
import midatix.github.com.base_libs.view.AdjustFilterView;
import midatix.github.com.base_libs.view.RCRelativeLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import com.debug.log.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.view.StickerFrameView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.DiyPicBar;
import mobi.alriro.common.widget.StickerItem;
import mobi.alriro.module_bgview.newbgview.BannerRegistry;
import mobi.alriro.module_bgview.newbgview.BgListView;
import mobi.alriro.module_bgview.res.BgImageRes;
import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.TemplateManager;
import mobi.alriro.module_collage.core.AssetJsonLoader;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.puzzle.LayoutParser;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayoutBuilder;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.pattern.PatternManager;
import mobi.alriro.pattern.PatternPanel;
import mobi.alriro.textsticker.instatetext.edit.EditTextView;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 拼图编辑页
 */

public class TemplateCollageActivity extends PermissionBaseActivity implements FragmentManager.OnBackStackChangedListener, BannerUpdateListener, OnItemClickListener,StickerEditCallback {

    private CollageIconView iconListView;
    private ArrayList<PuzzleLayout> puzzles;
    private RelativeLayout bottommenu;

    private ArrayList<Uri> uriList;

    public ArrayList<FilterItem> list;

    public boolean isCollage;

    private RelativeLayout bottomparent;

    CollageOperationView collageOperationView;

    PatternPanel randombglayout;

    private BottomBarView bottomBarView;//底部的选择分类bar
    private BgListView bgImageListView;//背景图

    private InstaTextView instaTextView;

    private AdjustFilterView adjustFilterLayout;//滤镜
    private DiyPicBar singlePicBarView_diy;//单图编辑的Bar

    private View btn_template_pro;
    public ImageView btn_template_pro_iv;
    private View hideTop;
    private View hideBottom;
    private int templateNumber;

    private RelativeLayout adjustfiltermenu, randombgparent;
    private RCRelativeLayout  singleparent;
    private boolean isCreate = true;
    private View cr;
    private View zhanwei1;

    private int MaxShowWidth = 0, MaxShowHeight = 0;
    private View square_top_bar;
    private float oldCollagew, oldCollageh;

    private  String CLICK_OPTIONS = "Click Options";
    private  String NEW_BACKGROUND = "Background New";
    private String clicktag="color";
    private int clicktagpos=0;

    private boolean isdiy = false;
    private boolean isonepic = false;

    private String tongji = "tongji";
    private boolean canclick, canClickDiyEditor;
    private boolean allFlag;

    private StickerFrameView selectdiysticker;
    private boolean isShowShadow;
    private LinearLayout shadow_lin;
    int scalepos;

    private void initCollageListener() {

        collageOperationView.setTextStickerInterface(this);
        collageOperationView.setSelectedEditListener(new CollageView.SelectEditListener() {
            @Override
            public void onSelectEdit(boolean isSelectedEdit) {
                // Shares the 500 ms click lock, so a selection change arriving inside that window
                // is dropped.
                if (!isCanclick()) return;
                if (isSelectedEdit) {
                    /** 标记点击图片状态 */
                    allFlag = false;
                    hidebgview();
                    hidepatternview();
                    showSinglePicBar(false);
                    if (adjustFilterLayout != null) {
                        removeAdjustLayout();
                    }
                } else {
                    hideSinglePicBar();
                }
            }
        });
        collageOperationView.setCollageLoadingListener(new LoadingCallback() {
            @Override
            public void startLoading() {
            }

            @Override
            public void endLoading() {
            }
        });
        collageOperationView.setOnTextStickerDoubleClick(new CollageOperationView.TextStickerDoubleClickListener() {
            @Override
            public void onTextStickerDoubleClick(final StickerRenderable sticker) {

                // Both snapshots are taken before the text editor is started, since it reads them
                // from these static fields rather than from the intent.
                AddTextEditAct.pendingBitmap =  collageOperationView.createSnapshot(collageOperationView.getWidth(),true);
                AddTextView.bgBitmap=collageOperationView.createSnapshot(collageOperationView.getWidth(),true);
                    final Intent intent = new Intent(TemplateCollageActivity.this, AddTextActivity.class);
                    intent.putExtra("width", collageOperationView.getWidth());
                    intent.putExtra("height", collageOperationView.getHeight());
                    intent.putExtra("type", isCollage);

                StickerTextView stickerTextView = null;
                    startActivity(intent);
                    TemplateCollageActivity.this.overridePendingTransition(0, 0);
                    StickerTextView  tv = ((StickerItem) sticker.getSticker()).selectedFlag;
                    stickerTextView=tv;

                Logger.log("getTranslationX() ="+tv.getTranslationX());
                Logger.log("getTranslationY() ="+tv.getTranslationY());

                // Index 2 and 5 of the translate matrix are its x and y offsets, and index 0 and 4
                // of the scale matrix are its x and y scale factors.
                Matrix  matrix = sticker.getTranslateMatrix();
                    float[] values = new float[9];
                    matrix.getValues(values);
                    Matrix  matrixScale = sticker.getScaleMatrix();
                    float[] valuesScale = new float[9];
                    matrixScale.getValues(valuesScale);

                    tv.setScaleX(valuesScale[0]);
                    tv.setScaleY(valuesScale[4]);

                    // This reduces to values[2], so the view ends up at the sticker's matrix
                    // offset whatever its earlier translation was.
                    float x = tv.getTranslationX()+(values[2]-tv.getTranslationX());
                    float y = tv.getTranslationY()+(values[5]-tv.getTranslationY());

                    tv.setTranslationX(x);
                    tv.setTranslationY(y);

                    // A rotation of zero leaves the view's own rotation unchanged; otherwise the
                    // sticker's rotation is added to it.
                    if(sticker.rotation==0){
                        tv.setRotation(tv.getRotation());
                    }else{
                    tv.setRotation(tv.getRotation()+sticker.rotation);
                    }

                    final StickerTextView finalStickerTextView = stickerTextView;
                    // The edit event is posted 200 ms after the text screen is started, not in the
                    // same call.
                    collageOperationView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Map m = new HashMap();
                                m.put("type", "edit_text");
                                m.put("text_sticker", finalStickerTextView);
                                EventBus.getDefault().post(m);
                            }
                        }, 200);
                }
        });
        collageOperationView.setOnBlurBgChangeListener(new CollageOperationView.BlurBgChangeListener() {
            @Override
            public void onBlurBgChange(Bitmap bitmap) {
                Logger.log("onBlurBgChange");
            }
        });
    }

    public static boolean ispng;
    private void changesize(float srcWidth, float srcHeight) {
        // Both sides zero means a single-image layout: the size is taken from the first diy
        // sticker's bitmap by calling this method again with its real width and height.
        if (srcWidth==srcHeight&&srcWidth==0) {
            oldCollagew = CollageConfig.width;
            oldCollageh = CollageConfig.height;
            Bitmap bitmap = null;
            try {
                StickerRenderable sticker = (StickerRenderable) collageOperationView.getSurfaceView().getDiyStickers().get(0);
                bitmap = sticker.getSticker().getBitmap();
                // If there is no diy sticker, the exception is caught and bitmap stays null, so
                // setonepicshow below is skipped.
                changesize(bitmap.getWidth(), bitmap.getHeight());
            } catch (Exception e) {
                e.printStackTrace();

            }
            collageOperationView.setIsdiyeditor(false);
            if (bitmap != null && !bitmap.isRecycled()) collageOperationView.setonepicshow(bitmap);
        } else if (srcWidth == srcHeight) {//1:1长宽相同
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
            CollageConfig.refresh(getApplication());
        } else if (srcWidth < srcHeight) {

            int ad = (int) getResources().getDimension(R.dimen.ad_height);
            // Portrait space is the screen height minus 153 dp of bars and the ad height.
            MaxShowHeight = DimensionUtils.getScreenHeight(getBaseContext()) - DimensionUtils.dpToPx(getBaseContext(), 153.0F) - ad;

            // Fit by height unless that makes it too wide. With MaxShowWidth 1080, MaxShowHeight
            // 1500 and a 3:4 source, 1500*3/4 = 1125 > 1080, so the size is 1080 x 1440; a 9:16
            // source gives 843.75 x 1500.
            if (MaxShowHeight * srcWidth / srcHeight > MaxShowWidth) {
                CollageConfig.setSize(MaxShowWidth, MaxShowWidth * srcHeight / srcWidth);
            } else {
                CollageConfig.setSize(MaxShowHeight * srcWidth / srcHeight, MaxShowHeight);
            }
            CollageConfig.refresh(getApplication());
        } else {

            // Landscape is always limited by width: a 4:3 source with MaxShowWidth 1080 gives 1080
            // x 810.
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth * srcHeight / srcWidth);
            CollageConfig.refresh(getApplication());
        }
        // Mathematically this is sqrt(height / width); for 1080 x 1440 it is about 1.155.
        CollageOperationView.aspectRatio = (float) Math.sqrt(CollageConfig.width * CollageConfig.height / (CollageConfig.width * CollageConfig.width));
        // The sticker centre must follow the new collage size, so this runs after every branch
        // above.
        StickerController.centerX = (int) CollageConfig.width / 2;
        StickerController.centerY = (int) CollageConfig.height / 2;
        if (collageOperationView != null) {
            if (collageOperationView.getBgImageView() != null) {
            }
        }
    }

    /*
 防止快速点击*/
    private boolean isCanclick() {
        // The first call returns true and locks clicks; every later call returns false until the
        // flag is restored 500 ms on. Both overloads share the same flag.
        if (canclick) {
            canclick = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    private boolean isCanclick(int time) {
        if (canclick) {
            canclick = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, time);
            return true;
        }
        return false;
    }
    /**
     * 分享保存点击
     */
    private void clickShareBtn() {
        if (!isCanclick()) return;

        Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
        if (AppUtils.bitmapS != null && !AppUtils.bitmapS.isRecycled()) {
            AppUtils.bitmapS = null;
        }
        // The result bitmap is handed over in a static field before the share screen starts.
        AppUtils.bitmapS = collageOperationView.getResultBitmap();

        // PNG is chosen only for a single-picture edit at scale position 0 with the crop flag set.
        ispng = isonepic && scalepos == 0 && CropForOnepicActivity.a;

        startActivity(intent);
        setlocalvalue();
        AppUtils.getShareHolder().logEvent("[Edit] Click Share");
        // Any failure here only skips the analytics events; the share screen has already been
        // started.
        try {
            AssetJsonLoader loader;
            loader = TemplateManager.getInstance(getApplication()).getTemplates(uriList.size()).get(templateNumber);
            int i = uriList != null ? uriList.size():0 ;
            if(isdiy){
                Answers.getInstance().logCustom(new CustomEvent(tongji)
                        .putCustomAttribute("Click Template","diy"+i));
            }else{
                Answers.getInstance().logCustom(new CustomEvent(tongji)
                        .putCustomAttribute("Click Template","nodiy"+i));
                Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS)
                        .putCustomAttribute("Click Template", loader.getTemplateName()));
            }
            Answers.getInstance().logCustom(new CustomEvent(NEW_BACKGROUND)
                    .putCustomAttribute("BackgroundClass", clicktag));
            // The per-item background event is logged only for tags without "img-postion".
            if(!clicktag.contains("img-postion")) {
                Answers.getInstance().logCustom(new CustomEvent(NEW_BACKGROUND)
                        .putCustomAttribute("Background-" + clicktag, clicktag + "-" + (clicktagpos + 1)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bottomBarView!=null){
            bottomBarView.refresh();
        }
        ResourceDownloader.activityContext = this;

        hideBottom.setVisibility(View.GONE);
        hideTop.setVisibility(View.GONE);

        if (AdChecker.isAdRemoved(this)) {
            hideAd();
            btn_template_pro.setVisibility(View.GONE);
        } else {
            doAnimation(btn_template_pro_iv);
        }

        doSticker();

        // One-time setup on the first resume; isCreate is cleared below so it does not run again.
        if (isCreate) {

            // With no image list the method returns here, so nothing below runs on this resume.
            if (uriList == null) {
                return;
            }
            iniPuzzle(0);
            collageOperationView.setClickDiyEditor(new CollageOperationView.CollageOperationListener() {

                @Override
                public void ClickEditor(StickerFrameView stickerFrameView) {
                    // Editor taps are ignored for 500 ms after one is handled.
                    if (canClickDiyEditor) {
                        if (bottomparent.getVisibility() == View.VISIBLE)
                            hidebgview();
                        if (randombgparent.getVisibility() == View.VISIBLE)
                            hidepatternview();
                        if (singlePicBarView_diy == null || singleparent.getVisibility() == View.GONE) {
                            Logger.log();
                            if (!isonepic)
                              showSinglePicBar(true);
                        } else if (selectdiysticker == stickerFrameView && !isonepic) {
                            hideSinglePicBar();
                        }
                        canClickDiyEditor = false;
                        selectdiysticker = stickerFrameView;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canClickDiyEditor = true;
                            }
                        }, 500);
                    }
                }

                @Override
                public void hidesingle() {
                    if (singlePicBarView_diy == null || singleparent.getVisibility() == View.GONE) {
                        return;
                    }
                    hideSinglePicBar();
                }

                @Override
                public void endloaddiy() {

                }

                public void onlogtouch() {
                    showSinglePicBar(true);
                }

                @Override
                public void delimg(ArrayList<Uri> list) {
                    // A null list means every image was removed.
                    if (list == null) {
                        uriList.clear();
                    } else {
                        uriList = list;
                    }
                    if (uriList != null && uriList.size() < FotoCollageApplication.fontSizeMedium - 1 && bottomBarView != null) {
                        bottomBarView.setisfull(false);
                    }
                    if (bgImageListView != null && uriList != null) {
                        bgImageListView.setLayoutList(uriList);
                    }
                }

                public void swapcollage(ArrayList<Uri> list) {
                    // A swap only applies when there is more than one image.
                    if (uriList.size() != 1) {
                        uriList = list;
                        setimgs(false);
                    }
                }

                @Override
                public void updatesingle() {
                    if (singlePicBarView_diy != null && singleparent.getVisibility() == View.VISIBLE) {
                        boolean dynamicFilterEnabled = collageOperationView.getSelectdiysticker().isOutlineEnabled();
                        singlePicBarView_diy.setFilterVisibility(dynamicFilterEnabled);
                    }
                }
            });

            isCreate = false;

            collageOperationView.sethidesingle(new CollageView.ErrorFeedbackListener() {

                @Override
                public void unknownError() {
                    startchoosepic(false);
                }

                @Override
                public void toMailFeedback() {
                    TemplateCollageActivity.this.toFeedback(TemplateCollageActivity.this);
                }

                public void hidesinglemenu() {

                }
            });
            // Ads are set up 3 seconds after the first resume, and not at all when memory is low
            // on API levels below 19, when flagG is set, or when ads are removed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FotoCollageApplication.lowMemory && Build.VERSION.SDK_INT < 19) return;
                    if (AppUtils.flagG) return;
                    if (AdChecker.isAdRemoved(AppUtils.appContext)) return;
                    initSaveAd();
                    initEditBackToGalleryAd();
                    if (AppUtils.flagL)
                    initFacebookInterstitialBack();
                }
            }, 3000);
            bottomBarView = new BottomBarView(this, this, isdiy, isonepic, uriList.size() != 20, new BottomBarView.MissingLabelListener() {
                @Override
                public void addvalue() {
                    BottomBarView.loadLabels(TemplateCollageActivity.this);
                }
            },false);
            if (uriList != null && isdiy && uriList.size() == FotoCollageApplication.fontSizeMedium - 1) {
                bottomBarView.setisfull(true);
            }
            // The shadow option is offered only for a single image in template mode and while
            // getlocalvalue() is below 17; otherwise it is turned off in template mode.
            if (getlocalvalue() < 17 && uriList.size() == 1) {
                if (!isdiy && !isonepic) {
                    collageOperationView.setShadow(isShowShadow);
                    bottomBarView.setShadowImage(isShowShadow);
                    bottomBarView.setShadowShow(true);

                }
            } else if (!isdiy && !isonepic) {
                collageOperationView.setShadow(false);
                bottomBarView.setShadowShow(false);
            }
            if (uriList.size() == FotoCollageApplication.fontSizeMedium - 1) {
                bottomBarView.setisfull(true);
            }
            bottommenu.addView(bottomBarView);
        }
        shadow_lin.setVisibility(View.GONE);
        FontManager.getInstance().getFontCount();
        // Both flags are cleared after being read, so the banner reload runs once for each time
        // they are set.
        if (ActivityState.f) {
            if (ActivityState.g) {

                BannerRegistry.init(AppUtils.appContext);
                if (bgImageListView != null)
                    bgImageListView.refreshData();
                if (randombglayout != null)
                    randombglayout.refreshImagePage();
            }
            ActivityState.g = false;
            ActivityState.f = false;
        }
        if (ActivityState.a) {
            if (ActivityState.d) {
                PatternPanel randombglayout = this.randombglayout;

            } else if (ActivityState.b) {
                if (instaTextView != null && instaTextView.isShowing()) {
                    hidelistmenu();
                    instaTextView = null;
                }
                // The sticker panel opens 500 ms later, after the background panel has been
                // hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidebgview();
                        openSticker();

                    }
                }, 500);

            } else if (ActivityState.c) {
                if (instaTextView != null && instaTextView.isShowing()) {
                    hidelistmenu();
                    instaTextView = null;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        square_top_bar.setVisibility(View.GONE);
                        zhanwei1.setVisibility(View.VISIBLE);
                        clickBgListBar(true);
                        // Selects the background page whose banner icon matches ActivityState.i;
                        // with no break, the last match wins.
                        for (int i = 0; i < BannerRegistry.getItems(AppUtils.appContext).size(); i++) {
                            if (((BgImageRes) BannerRegistry.getItems(AppUtils.appContext).get(i)).getBannerBean().getIcon().equals((ActivityState.i.getIcon())))
                                bgImageListView.viewPager.setCurrentItem(i);
                        }
                        // Cleared inside the delayed task so the jump happens once.
                        ActivityState.c = false;
                    }
                }, 500);
                if (instaTextView != null)
                    instaTextView.refresh();
            }
        }
        // Read 500 ms later so cr has been laid out; fullHeight takes its height and windowHeight
        // takes its width.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditTextView.fullHeight = cr.getHeight();
                EditTextView.windowHeight = cr.getWidth();

            }
        },500);
    }

    @Override
    public void updateList(NewBannerBean bean) {
        Logger.log("updateList " + bean.getIcon());
        // Banners are routed by group; a group other than bg, pattern or font is ignored.
        if (bean.getGroup().equals("bg")) {

            BannerRegistry.insertBanner(AppUtils.appContext, bean);
            if (bgImageListView != null)
                bgImageListView.refreshData();
        } else if (bean.getGroup().equals("pattern")) {
            PatternManager.insertBanner(AppUtils.appContext, bean);
            if (randombglayout != null) {
                randombglayout.refreshImagePage();
            }
        } else if (bean.getGroup().equals("font")) {
            FontManager.refreshFonts();
            if (instaTextView != null)
                instaTextView.refresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isCreate) {

            // Template layouts are built only in template mode; the diy and single-picture modes
            // only refresh the collage size.
            if (!isdiy&&!isonepic) {
                //获取对于size的内置模板
                if (uriList == null || uriList.size() == 0) {
                    startchoosepic(false);
                    return;
                }
                List<AssetJsonLoader> loaders = TemplateManager.getInstance(getApplication()).getTemplates(uriList.size());
                puzzles = new ArrayList<>();
                LayoutParser parser = new LayoutParser();
                // One layout is parsed for each built-in template that matches the image count, in
                // the order the manager returns them.
                for (AssetJsonLoader loader : loaders) {
                    PuzzleLayoutBuilder b = new PuzzleLayoutBuilder(getApplication(), getResources().getDimensionPixelOffset(R.dimen.size60));
                    parser.parse(loader.getJson(), b);
                    PuzzleLayout play = b.getPuzzle();
                    puzzles.add(play);
                }

                // The icon list is created once and reused on later starts.
                if (iconListView == null) {
                    initrec();
                }
                setimgs(false);
            }else{
                CollageConfig.refresh(getApplicationContext());
            }

        }
    }

    private void hideadjustfilter() {
        // Returns at once if the menu is already hidden.
        if (adjustfiltermenu.getVisibility() == View.GONE) {
            return;
        }
        hideSinglePicBar();
        ViewAnimUtils.animateOut(adjustfiltermenu,handler);
        square_top_bar.setVisibility(View.VISIBLE);
        zhanwei1.setVisibility(View.GONE);
        // Children are removed only after 300 ms, so the menu still holds its views while it
        // animates out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustfiltermenu.removeAllViews();
            }
        }, 300);
    }


}
