/*
 * Runs the photo theme editor: it takes the theme picked in ChooseThemeManger, sizes the
 * ThemeDiyView canvas to the screen, and for online themes downloads the theme and frame zips
 * before building the canvas in initView. Two modes share the activity: diy mode, used when the
 * theme has no image list, where each picked photo joins a free layout, and theme mode, where each
 * ThemeImageItem slot is filled by touching it. Cropping, filters, stickers, fonts and text
 * editing run in other activities; request codes route their results through onActivityResult, and
 * bitmaps pass both ways through static fields on AppUtils and other classes. Text sticker edits
 * return as EventBus maps handled in onEventMainThread, and each picture's BitmapInfo keeps its
 * crop, mirror and flip state so a filtered result can be cropped and flipped again.
 */
package mobi.alriro.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ScreenSetup;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.StyledText;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.ActivityState;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.dialog.ConfirmDialog;
import midatix.github.com.base_libs.download.AnalyticsHelper;
import midatix.github.com.base_libs.download.DownloadListener;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.sticker.TextSticker;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.Logger;
import com.example.loadad.FallbackAdLoader;
import com.example.module_adview_google.activity.AdCacheLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.util.UriFiles;
import com.isseiaoki.simplecropview.crop.CropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.view.StickerFrameView;
import mobi.alriro.common.view.theme.SingleImageView;
import mobi.alriro.common.view.theme.ThemeDiyView;
import mobi.alriro.common.view.theme.ThemeImageItem;
import mobi.alriro.common.view.theme.ThemeTouchView;
import mobi.alriro.common.widget.PulseView;
import mobi.alriro.common.widget.StickerItem;
import mobi.alriro.common.widget.choosetheme.ChooseThemeManger;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.common.widget.choosetheme.ThemeStickerinfo;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_gpuimage.activity.AdjustFilterActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.cache.StickerCache;
import mobi.alriro.newsticker.cache.StickerCacheManager;
import mobi.alriro.textsticker.instatetext.edit.EditTextView;
import mobi.alriro.textsticker.instatetext.resource.FontItem;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import mobi.alriro.textsticker.newText.AddFontPathActvity;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements BannerUpdateListener so fonts can be reloaded in updateList, and StickerEditCallback
 * so ThemeDiyView can open the text editor overlay through editTextSticker.
 */
public class ThemediyActivity extends PermissionBaseActivity implements BannerUpdateListener , StickerEditCallback {
    private ThemeDiyView themeDiyView;
    private View cr;
    private TextView addtv, stickertv, texttv;
    private ImageView addiv, stickeriv, textiv;
    private View stickerll, textll;
    private RelativeLayout addrl;
    public LinearLayout theme_bottom_bar;
    public RelativeLayout single_pic_bar;
    public View collage_ll;
    /**
     * Diy mode starts with an empty list, and its size caps how many pictures can be added. Theme
     * mode pre-fills one null per slot so that uriList.set(index) can fill any slot. The view
     * callbacks delimg and swapcollage replace the whole list.
     */
    private ArrayList<Uri> uriList;
    /**
     * initView runs only once both flags are true. Each flag is set at once when nothing needs
     * downloading, or later in its own download callback.
     */
    private boolean themeStatus =false; //是否下载完成标志
    private boolean frameStatus =false; //是否下载完成标志
    private View rlProgress;
    private ImageView imageView;
    /**
     * Request codes for startActivityForResult: this one appends a picture; ChangePic replaces the
     * selected one. Adjust uses 113, crop uses 114 and the font picker uses FONT_PATH.
     */
    final int SIZE_PICK_fordiy = 1;
    final int ChangePic = 2;
    private SingleImageView singleView;
    private FallbackAdLoader adBannerutil;
    private RelativeLayout adView;
    private ThemeBean bean;
    private PulseView waveView;
    /**
     * Set when StickerActivity is opened, so doSticker in onResume reads StickerCache only after a
     * sticker pick.
     */
    private boolean addStascker = false;
    final Handler handler = new Handler();
    private String tongji = "theme";
    private RelativeLayout menuparent;
    private FrameLayout rootLayout;
    private View adParent;
    private boolean isEdited = false;
    private AnimationDrawable drawable;
    /**
     * True unless the theme has an image list. Chooses between the diy path (selected
     * StickerFrameView) and the theme path (usebean) in almost every editing method.
     */
    private boolean isdiy=true;
    /**
     * Read from the "isDiy" intent extra and separate from isdiy. It only decides whether the
     * surface view is hidden and paused while the single-picture bar is open.
     */
    private boolean mIsDiy;
    /**
     * Set by setscale as the fitted canvas width divided by the base width size1 * 360, then
     * applied to each ThemeImageItem in initView.
     */
    private float scale=1.0f;
    /**
     * Serves as both the preferences file name and the key of the flag that keeps the pulse hint
     * on the add button.
     */
    private String themeinfo="themeinfo";
    private boolean hastouch=true;
    /**
     * The theme slot touched last, and the target of replace, adjust, crop, mirror and flip in
     * theme mode. It is only assigned by the theme-mode touch listener, so it stays null in diy
     * mode.
     */
    ThemeImageItem usebean;
    /**
     * The text editor overlay while it is open; null when no overlay exists.
     */
    InstaTextView instaTextView;

    /**
     * nocreate makes initView do its work only once, although onStart and both download callbacks
     * may call it. canclick is the debounce flag used by isCanclick.
     */
    boolean nocreate=true, canclick=true;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_themediy);
            // Navigation bar colour can only be set from API 21 on.
            if (Build.VERSION.SDK_INT >= 21){
                getWindow().setNavigationBarColor(Color.BLACK);
            }
            // On notched screens the root layout is pushed below the status bar by the status
            // bar's height.
            if (NotchUtils.hasNotch(this)) {
                findViewById(R.id.rootlayout).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
            }
            // Needed for onEventMainThread; onDestroy removes the registration.
            EventBus.getDefault().register(this);
            // A static context for the downloader, set again in onResume so it points to this
            // activity after returning from others.
            ResourceDownloader.activityContext=this;
            mIsDiy = getIntent().getBooleanExtra("isDiy", false);
            ScreenSetup.apply(this);
            // init must run first: it reads the theme bean and finds the views that the ad
            // callbacks use later.
            init();
            initAd();

            // The save-screen ad is preloaded one second after creation, and skipped on low-memory
            // devices below KitKat or when ads are disabled or removed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!(FotoCollageApplication.lowMemory&& Build.VERSION.SDK_INT< Build.VERSION_CODES.KITKAT)&&
                            !AdChecker.isAdDisabled(ThemediyActivity.this) && !AppUtils.adsRemoved) {
                        AdCacheLoader.loadSaveAd(ThemediyActivity.this,
                                "YOUR_ADMOB_APP_ID", "YOUR_ADMOB_UNIT_ID");
                    }
                }
            }, 1000);
        }

        private void init() {
            cr=findViewById(R.id.cr);
            // The height is read 500 ms later so the view has been laid out; read at once it could
            // still be 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditTextView.fullHeight=cr.getHeight();
                    Logger.log(EditTextView.fullHeight);
                }
            },500);
        // The theme the user chose, at index ChooseThemeManger.choosenum of the shared list.
        bean= (ThemeBean) ChooseThemeManger.getInstance().getList().get(ChooseThemeManger.choosenum);
        Logger.log("bean " + bean);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCancel();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dosave();
            }
        });
        rootLayout =  findViewById(R.id.rootlayout);
        menuparent =  findViewById(R.id.menuparent);
        collage_ll =  findViewById(R.id.collage_ll);
        //旋转动画ProgressBar
        rlProgress = findViewById(R.id.rl_progress);
        imageView = findViewById(R.id.CircleProgressBar);
        // A missing image list means diy mode, and isdiy keeps its default true.
        if(bean.getList()==null){
            uriList=new ArrayList<>(8);
        }else{
            isdiy=false;
            uriList=new ArrayList<>();
            // One null per slot, e.g. three slots give [null, null, null], so a later set(index)
            // does not go past the end.
            for (int i=0;i<bean.getList().size();i++){
                uriList.add(null);
            }
        }

        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        theme_bottom_bar =  findViewById(R.id.theme_bottom_bar);
        single_pic_bar =  findViewById(R.id.single_pic_bar);
            // These calls depend on order: setbottommenu and initsingle read isdiy, which was set
            // just above, and setscale reads the layout params of the themeDiyView found in
            // initthemeview.
            setbottommenu();
        initsingle();
            //主题view
            initthemeview();
        //主题放大
        setscale();

            // Tapping the collage area outside a picture closes the single-picture bar.
            collage_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (single_pic_bar.getVisibility() == View.VISIBLE) {
                        hidesingmenu();
                    }
                }
            });
    }

        @Override
        protected void onResume() {
            super.onResume();
            ActivityState.stopped = false;
            ResourceDownloader.activityContext=this;
            // Adds any stickers picked in StickerActivity before checking the return flags.
            doSticker();

            if (ActivityState.returned) {

                // A pending sticker request reopens the sticker picker after 500 ms. A text
                // overlay still in editing state is dropped from the field first.
                if (ActivityState.stickerPending) {
                    if (instaTextView != null && instaTextView.isEditing()) {
                        instaTextView = null;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addsticker();
                        }
                    },500);
                }

                // After fonts were added or removed, the typeface list is rebuilt in FontManager's
                // order, so font indexes in InstaTextView match FontManager indexes.
                if (ActivityState.fontChanged) {
                    ActivityState.returned = false;
                    ActivityState.fontChanged = false;
                    //添加或删除过字体,读取全部字体
                    InstaTextView.getTfList().clear();
                    int itemCount = FontManager.getInstance().getFontCount();
                    for (int i = 0; i < itemCount; i++) {
                        FontItem item = FontManager.getInstance().getFont(i);
                        InstaTextView.getTfList().add(item.loadTypeface(getApplicationContext()));
                    }
                    if (instaTextView != null)
                        instaTextView.refresh();
                }
            }
        }

    private void setbottommenu() {
            adParent = findViewById(R.id.ad_parent);
            adView =  findViewById(R.id.adView);
            addrl = findViewById(R.id.addrl);
            stickerll = findViewById(R.id.stickerll);
            textll = findViewById(R.id.textll);
            addiv =  findViewById(R.id.addiv);
            stickeriv =  findViewById(R.id.stickeriv);
            textiv =  findViewById(R.id.textiv);
            addtv =  findViewById(R.id.addtv);
            stickertv =  findViewById(R.id.stickertv);
            texttv =  findViewById(R.id.texttv);
            // The first tap on the add button also ends the pulse hint for good, through the
            // stored preference.
            addrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEdited=true;
                    if (hastouch) endtouch();
                    addimg();
                }
            });
            stickerll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEdited=true;
                    addsticker();
                }
            });
            textll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEdited=true;
                    addwatermark();
                }
            });
            Glide.with(this).load(R.drawable.img_sticker).into(stickeriv);
            Glide.with(this).load(R.drawable.img_font).into(textiv);
            ViewUtils.applyTouchFeedback(stickerll);
            ViewUtils.applyTouchFeedback(textll);
            // Theme mode fills slots by touching them, so the add-picture button is hidden.
            if(!isdiy)  {
                //theme
                addrl.setVisibility(View.GONE);
                addiv.setVisibility(View.GONE);
            }
            else {
                Glide.with(this).load(R.drawable.img_del).into(addiv);
                ViewUtils.applyTouchFeedback(addrl);
                // The pulse hint stays until the add button is tapped once; hastouch() reads the
                // stored flag, which defaults to true.
                if (hastouch())
                    addwave();
            }
    }

        private void initsingle() {
        // The per-picture toolbar shown in single_pic_bar; the replace, adjust, crop, mirror and
        // flip buttons each act on the current selection.
        singleView = new SingleImageView(this);
        singleView.getBtn_replace().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replace();
            }
        });
        singleView.getBtn_adjust().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjust();
            }
        });

        // Crop is offered only in diy mode; in theme mode the button is hidden.
        if(isdiy){
            singleView.getBtn_crop().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    crop();
                }
            });
        }else{
            singleView.getBtn_crop().setVisibility(View.GONE);
        }
        singleView.getBtn_mirror().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrororflip(true);
            }
        });
        singleView.getBtn_flip().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrororflip(false);
            }
        });
        single_pic_bar.addView(singleView);
    }

    private void initthemeview() {
            themeDiyView =  findViewById(R.id.collage_operation);
            // ClickEditor toggles the single-picture bar for a tapped diy picture. hidesingle
            // closes it only in diy mode.
            themeDiyView.setClickDiyEditor(new CollageOperationView.CollageOperationListener() {
                @Override
                public void ClickEditor(StickerFrameView frameView) {
                    Logger.clear();
                    if (single_pic_bar.getVisibility() == View.GONE) {
                        showsingmenu();
                    } else {
                        hidesingmenu();
                    }
                }

                @Override
                public void hidesingle() {
                    if (single_pic_bar.getVisibility() == View.VISIBLE&&isdiy) {
                        hidesingmenu();
                    }
                }

                // The view hands back its current list after a delete or a swap, so the add limit
                // in addimg counts the pictures that are really there.
                @Override
                public void delimg(ArrayList<Uri> uriList1) {
                    uriList=uriList1;
                }

                public void swapcollage(ArrayList<Uri> uriList1) {
                    uriList=uriList1;
                }

                @Override
                public void updatesingle() {

                }

                public void onlogtouch() {
                }

                @Override
                public void endloaddiy() {
                }
            });
        //添加文字贴纸
        themeDiyView.setTextStickerInterface(this);
            //设置双击页面textStcikerView监听
        themeDiyView.setOnTextStickerDoubleClick(new ThemeDiyView.OnTextStickerDoubleClickListener(){
            // On a double tap the canvas is rendered twice as the background for the text editor,
            // which opens without animation. Then the sticker's canvas scale, translation and
            // rotation are copied onto its StickerTextView, so the editor shows the text where it
            // sits on the canvas.
            @Override
            public void onTextStickerDoubleClick(final StickerRenderable renderable) {
                AddTextEditAct.pendingBitmap=themeDiyView.createResultBitmap(true);
                AddTextView.bgBitmap=themeDiyView.createResultBitmap(true);
                Intent intent = new Intent(ThemediyActivity.this, AddTextActivity.class);
                intent.putExtra("width", themeDiyView.getSurfaceFramer().getWidth());
                intent.putExtra("height", themeDiyView.getSurfaceFramer().getHeight());
                startActivity(intent);
                overridePendingTransition(0, 0);  //取消动画
                final StickerTextView st= ((StickerItem) renderable.getSticker()).selectedFlag;
                Logger.log("getTranslationX() ="+st.getTranslationX());
                Logger.log("getTranslationY() ="+st.getTranslationY());
                Matrix m = renderable.getTranslateMatrix();
                // Matrix.getValues fills a 3x3 array in row order: index 0 is scale x, 4 is scale
                // y, 2 is translation x and 5 is translation y.
                float[] v = new float[9];
                m.getValues(v); //获得translateMatrix中的值
                Matrix mscale= renderable.getScaleMatrix();
                float[] v_scale = new float[9];
                mscale.getValues(v_scale); //获得scaleMatrix中的值
                st.setScaleX(v_scale[0]);
                st.setScaleY(v_scale[4]);
                // t + (v - t) equals v, so the text view takes the matrix translation. For
                // example, t = 10 and v[2] = 40 give 10 + 30 = 40.
                st.setTranslationX(st.getTranslationX()+(v[2]-st.getTranslationX()));
                st.setTranslationY(st.getTranslationY()+(v[5]-st.getTranslationY()));
                // Both branches give the same result when the canvas rotation is 0; otherwise it
                // is added to the view's own rotation.
                if(renderable.rotation==0){
                    st.setRotation(st.getRotation());
                }else{
                    st.setRotation(renderable.rotation+ st.getRotation());
                }
                // Sent 200 ms after the launch as an EventBus map of type "edit_text" that carries
                // the text view. This activity's own subscriber ignores that type.
                themeDiyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> map=new HashMap<>();
                        map.put("type","edit_text");
                        map.put("text_sticker",st);
                        EventBus.getDefault().post(map);
                    }
                },200);
            }
        });
    }

        private boolean hastouch() {
        // The flag defaults to true, so the hint shows until endtouch stores false. The result is
        // also cached in the field.
        hastouch = getSharedPreferences(themeinfo, MODE_PRIVATE).getBoolean(themeinfo, true);
        return hastouch;
    }

        private void endtouch() {
        // commit writes the flag synchronously, before the pulse view is taken down.
        SharedPreferences.Editor editor = getSharedPreferences(themeinfo, MODE_PRIVATE).edit();
        editor.putBoolean(themeinfo, false);
        editor.commit();
        if(waveView!=null){
            addrl.removeView(waveView);
        }
        waveView=null;
    }

        private void addwave() {
        // A PulseView that fills its parent (-1 is MATCH_PARENT), inserted at index 0 so it draws
        // behind the button's icon and label.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -1);
        waveView = new PulseView(this);
        waveView.setLayoutParams(lp1);
        waveView.setcolor(Color.parseColor("#99ffffff"));
        addrl.addView(waveView, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Labels are set again on every start, e.g. after a language change in another screen.
        addtv.setText(R.string.bottom_11addimg);
        stickertv.setText(R.string.bottom_5sticker);
        texttv.setText(R.string.bottom_6font);
        if(bean.isOnline()){
            // An online theme needs its zip only when it has stickers or an online background;
            // otherwise the theme part counts as ready.
            if(bean.getStickerinfo()!=null||bean.isBgOnline()) {
                Logger.log(!new File(ResourceDownloader.sdCardPath + "/fotoeditor//.theme/" + bean.getId()+ "/" + bean.getId()+".zip").exists());
                // A zip already present under the theme folder means it was downloaded before, so
                // themeStatus is set without a download.
                if (!new File(ResourceDownloader.sdCardPath+"/fotoeditor//.theme/" + bean.getId()+ "/" + bean.getId()+".zip").exists()){ //判断sd中是否存在该zip文件夹
                    //Glide加载本地gif
                    rlProgress.setVisibility(View.VISIBLE);
                    // A download starts only when one of the two backend flags is on; otherwise
                    // themeStatus is not set here.
                    if( ResourceDownloader.useGoogleBackend||ResourceDownloader.useAliyunBackend){
                        if(AppUtils.packageFolder.equals("CollageMaker")) {
                            Glide.with(this).load(R.drawable.gif_collagemaker_loading)
                                    .override((int) (80 * AppUtils.density), (int) (80 * AppUtils.density)).into(imageView);
                        }else{
                            Glide.with(this).load(R.drawable.gif_foto_loading)
                                    .override((int) (80 * AppUtils.density), (int) (80 * AppUtils.density)).into(imageView);
                        }
                        // Each callback marks its own part ready, and whichever of the theme and
                        // frame downloads finishes second calls initView. Example: the theme
                        // finishes first and sets only themeStatus; the frame finishes later,
                        // finds both true, hides the progress view and builds the canvas.
                        ResourceDownloader.init(this).setListener(new DownloadListener() {
                            @Override
                            public void onDownloadProgress(int current, int total) {
                            }

                            @Override
                            public void onDownloaded() {
                                themeStatus = true;
                                if (themeStatus && frameStatus) {
                                    if(drawable!=null) {
                                        drawable.stop();
                                        drawable = null;
                                    }
                                    rlProgress.setVisibility(View.GONE);
                                    initView();
                                }
                            }
                            @Override
                            public void onDownloadError() {
                            }
                            @Override
                            public void onDownloadFailure() {
                            }
                            @Override
                            public void onPaused() {
                            }
                        }).downloadTheme(bean.getId());
                    }
                }else {
                    themeStatus=true;
                }
            }else{
                themeStatus=true;
            }
            if(bean.getFramerName()!=null) {
                String filename = bean.getFramerName();
                // The frame zip follows the same rule as the theme zip, but with no backend
                // enabled it shows a network toast.
                if (!new File(ResourceDownloader.sdCardPath+"/fotoeditor//.framer/" + filename+ "/" + filename+".zip").exists()) {
                    //Glide加载本地gif
                    rlProgress.setVisibility(View.VISIBLE);
                    if (AppUtils.packageFolder.equals("CollageMaker")) {
                        Glide.with(this).load(R.drawable.gif_collagemaker_loading)
                                .override((int) (80 * AppUtils.density), (int) (80 * AppUtils.density)).into(imageView);
                    } else {
                        Glide.with(this).load(R.drawable.gif_foto_loading)
                                .override((int) (80 * AppUtils.density), (int) (80 * AppUtils.density)).into(imageView);
                    }
                    if((ResourceDownloader.useGoogleBackend||ResourceDownloader.useAliyunBackend)) {
                        ResourceDownloader.init(this).setListener(new DownloadListener() {
                            @Override
                            public void onDownloadProgress(int current, int total) {
                            }

                            @Override
                            public void onDownloaded() {
                                frameStatus = true;
                                if (themeStatus && frameStatus) {
                                    if(drawable!=null) {
                                        drawable.stop();
                                        drawable = null;
                                    }
                                    rlProgress.setVisibility(View.GONE);
                                    initView();
                                }
                            }

                            @Override
                            public void onDownloadError() {
                            }

                            @Override
                            public void onDownloadFailure() {
                            }

                            @Override
                            public void onPaused() {
                            }
                        }).downloadFrame(filename);
                    }else{
                        Toast.makeText(this,getText(R.string.check_net),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    frameStatus=true;
                }
            }else{
                frameStatus=true;
            }
        }else{
            themeStatus=true;
            frameStatus=true;
        }
        // When both parts are ready at once (no download, or zips already present), the canvas is
        // built right away. onStart runs on every return to the activity, and nocreate stops a
        // second build.
        if(themeStatus&&frameStatus){
            initView();
        }
    }

    public void initView() {
        if(nocreate) {
            // The placeholder and add-button bitmaps are static and shared by all ThemeImageItem
            // instances, so they are decoded only when not yet set.
            if(ThemeImageItem.placeholderBitmap==null) {
                ThemeImageItem.setPlaceholderBitmap(BitmapLoader.loadFromResources(getResources(), "theme/util/load.jpg"));
                ThemeImageItem.addBitmap = BitmapLoader.loadFromResources(getResources(), "theme/util/add.png");
            }
            ArrayList<ThemeImageItem> list=bean.getList();
            if(list!=null){
                for (ThemeImageItem t:list){
                    // Each slot is scaled by the factor from setscale, so slot positions fit the
                    // canvas size chosen for this screen.
                    t.setScale(scale);
                }
            }
            themeDiyView.setThemeBackground(bean, bean.getRownum(), bean.getId());

            // Theme mode only: the touch view takes the slot list and reports which slot was
            // tapped.
            if (!isdiy) {
                Logger.clear();
                themeDiyView.setTouchList(bean.getList());
                themeDiyView.getTouchview().setOntouch(new ThemeTouchView.ThemeTouchListener() {
                    @Override
                    public void addpic(ThemeImageItem usebean) {
                        ThemediyActivity.this.usebean=usebean;
                        addimg();
                    }

                    @Override
                    public void showchoose(ThemeImageItem usebean) {
                        ThemediyActivity.this.usebean=usebean;
                        if (single_pic_bar.getVisibility() == View.GONE) {
                            // Marks the slot at getNowSelect() with selected false and every other
                            // slot with true, then opens the bar. For example, with three slots
                            // and nowSelect 1 the flags become true, false, true.
                            int i = 0;
                            for (ThemeImageItem u : bean.getList()) {
                                Logger.log("当前选择 "+themeDiyView.getTouchview().getNowSelect());
                                if (themeDiyView.getTouchview().getNowSelect() == i)
                                    u.setSelected(false);
                                else u.setSelected(true);
                                i++;
                            }
                            themeDiyView.getTouchview().invalidate();
                            showsingmenu();
                        } else {
                            hidesingmenu();
                        }
                    }

                });
            }
            // Cleared before the frame and stickers are added, so a later onStart or download
            // callback does not rebuild the canvas.
            nocreate = false;
            if (bean.getFramerName() != null) {
                themeDiyView.setbiankuang(bean.getFramerName());
            }
            // Theme stickers come as a JSON string; an empty one means the theme has none.
            if(!TextUtils.isEmpty(bean.getStickerinfo())){
                addthemesticker(bean.isOnline());
            }

            addtv.setText(R.string.bottom_11addimg);
            stickertv.setText(R.string.bottom_5sticker);
            texttv.setText(R.string.bottom_6font);

        }
    }

    private void showsingmenu() {
        ViewAnimUtils.slideIn(single_pic_bar,handler);
        ViewAnimUtils.slideOut(theme_bottom_bar,handler);
        // Unless the "isDiy" extra was set, the sticker surface is hidden and paused while the
        // picture toolbar is open, and both are undone in hidesingmenu.
        if(!mIsDiy){
                themeDiyView.getSurfaceView().setVisibility(View.GONE);
                themeDiyView.getSurfaceView().pause();
                themeDiyView.getSurfaceView().invalidate();
        }
    }

    private void hidesingmenu() {
        // Selection flags on all slots are cleared even when the bar is already closed; the
        // animations run only when it is open.
        ArrayList<ThemeImageItem> list=bean.getList();
        if(list!=null){
            for (ThemeImageItem i:list){
                i.setSelected(false);
            }
            themeDiyView.getTouchview().invalidate();
        }
        if(single_pic_bar.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.slideIn(theme_bottom_bar,handler);
            ViewAnimUtils.slideOut(single_pic_bar,handler);
            if(!mIsDiy) {
                themeDiyView.getSurfaceView().setVisibility(View.VISIBLE);
                themeDiyView.getSurfaceView().resume();
                themeDiyView.getSurfaceView().invalidate();
            }
        }
    }

    private  void replace(){
            choosepic(ChangePic);
    }

        private void adjust(){
        // Adjust starts from the picture's source uri, decoded again at its recorded size, not
        // from the bitmap on screen. getBitwithuri has already shown the error toast when it
        // returns null.
        final BitmapInfo bitwithuri=getBitwithuri();
        if(bitwithuri==null) return;
        final BitmapCropper cropper = new BitmapCropper();
        cropper.setSource(getApplicationContext(),bitwithuri.getUri(),bitwithuri.getSize());
        cropper.setListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // The bitmap and the picture's saved filters pass to AdjustFilterActivity through
                // static fields; the result comes back under request code 113.
                AppUtils.adjustBitmap=bitmap;
                AdjustFilterActivity.sharedFilters=bitwithuri.getFilters();
                Intent intent = new Intent(getApplicationContext(), AdjustFilterActivity.class);
                startActivityForResult(intent, 113);
                hidesingmenu();
            }
        });
        cropper.crop();
    }


        /**
         * The crop button is only wired in diy mode, but both modes pass the bitmap through
         * AppUtils.currentBitmap to CropActivity with request code 114.
         */
        private void crop(){
        if(isdiy) {
            StickerFrameView s = themeDiyView.getSelectdiysticker();
            if (s == null) {
                showerror();
                return;
            }
            // Crop uses the bitmap as currently shown, unlike adjust, which decodes the source uri
            // again.
            AppUtils.currentBitmap = s.getBitmap();
            hidesingmenu();
        }else{
            if(usebean==null){
                showerror();
                return;
            }
            AppUtils.currentBitmap=usebean.getBitmap();
            hidesingmenu();
        }
        Intent intent3 = new Intent(getApplicationContext(), CropActivity.class);
        startActivityForResult(intent3, 114);
    }

    private void mirrororflip(boolean mirror){
        Matrix matrix = new Matrix();
        if(mirror){
            // Scale (-1, 1) mirrors left to right; (1, -1) flips top to bottom.
            matrix.setScale(-1, 1);
        }else{
            matrix.setScale(1, -1);
        }
        if(isdiy) {
            StickerFrameView s = themeDiyView.getSelectdiysticker();
            if(s!=null) {
                s.transformBitmap(matrix);
                themeDiyView.getSurfaceView().invalidate();
            }else showerror();
        }else{
            if(usebean!=null){
                usebean.applyMatrix(matrix);
                themeDiyView.getTouchview().invalidate();
            }else showerror();
        }
        // The mirror or flip is also toggled in BitmapInfo, so getOnepiccropandflip can apply it
        // again to the filtered image that comes back from AdjustFilterActivity.
        BitmapInfo bitmapInfo=getBitwithuri();
        if(bitmapInfo!=null){
            if(mirror){
                bitmapInfo.mirror();
            }else{
                bitmapInfo.flip();
            }
        }
    }

    private void showerror() {
        String msg = getString(R.string.errortoast);
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void addthemesticker(boolean onlinetheme) {
        String stickers = bean.getStickerinfo();
        Gson gson = new Gson();
        // Turns the JSON string into a list of ThemeStickerinfo, each giving a path, size,
        // left/top position and rotation.
        ArrayList<ThemeStickerinfo> list = gson.fromJson(stickers,
                new TypeToken<ArrayList<ThemeStickerinfo>>() {
                }.getType());
        for (ThemeStickerinfo s : list) {
            Bitmap bitmap;
            // Online themes read sticker images from the downloaded theme folder; built-in themes
            // load them from app resources by the same relative path.
            if (onlinetheme) {
                Logger.log("theme :" + ResourceDownloader.sdCardPath
                        + "/fotoeditor//.theme/" + bean.getId() + "/" + s.getPath());
                bitmap = BitmapLoader.loadFromFile(getApplication(),
                        ResourceDownloader.sdCardPath
                                + "/fotoeditor//.theme/" + bean.getId() + "/" + s.getPath());
            } else {
                bitmap = BitmapLoader.loadFromResources(getResources(), s.getPath());
            }
            themeDiyView.addImageSticker(bitmap, s.getW(),
                    s.getH(), s.getLeft(),
                    s.getTop(), s.getRoate());

        }
        // The surface is refreshed once, after all stickers are added, rather than once per
        // sticker.
        themeDiyView.getSurfaceView().refreshStickers();
    }

    private void setscale() {
        //放大
        float max_w_size = FotoCollageApplication.size1 * 360;
        float max_h_size = DimensionUtils.getScreenHeight(this) - FotoCollageApplication.size1 * 150;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) themeDiyView.getLayoutParams();
        float max_scale;
        // max_scale holds the canvas height: bili 2 makes it 4/3 of the width, bili 3 makes it
        // 5/4, any other value makes it square.
        if (bean.getBili() == 2) {
            max_scale = 4f / 3 * max_w_size;
        } else if (bean.getBili() == 3) {
            max_scale = 5f / 4 * max_w_size;
        } else {
            max_scale = max_w_size;
        }
        // When the height does not fit, the width shrinks in the same ratio. Example with size1 =
        // 3 and bili 2: width 1080, height 1440. On a 1600 px screen the limit is 1150, so the
        // width becomes 1150 / (1440 / 1080) = 862.5, the height 1150 and the scale 862.5 / 1080 ≈
        // 0.8.
        if (max_scale > max_h_size) {
            max_w_size = max_h_size / (max_scale / max_w_size);
            max_scale = max_h_size;
        }
        scale = max_w_size / (FotoCollageApplication.size1 * 360);
        // The view takes the full available height, while the canvas itself is max_w_size by
        // max_scale.
        layoutParams.height = (int) max_h_size;
        themeDiyView.setLayoutParams(layoutParams);
        CollageConfig.collageWidth = max_w_size;
        // The free layout centres photos in CollageConfig's size, so it takes the canvas's.
        CollageConfig.collageHeight = max_scale;
        CollageConfig.init(this);
        themeDiyView.setViewSize(max_w_size, max_scale);
    }

        private void initAd() {
        // Three placement ids keyed by network name go to FallbackAdLoader. A loaded ad view goes
        // into the banner container, and an error hides the container.
        if (!AdChecker.isAdDisabled(AppUtils.appContext) &&  !AppUtils.adsRemoved ) {
            Map<String, String> ids = new HashMap<>();
            ids.put("Facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
            ids.put("GoogleNative", getKey(0));
            ids.put("GoogleAdaptive", getKey(1));
            adBannerutil = new FallbackAdLoader(this, ids);
            adBannerutil.setListener(new FallbackAdLoader.AdLoadListener() {
                @Override
                public void loaded(View adView) {
                    addView(adView);
                }

                @Override
                public void loadError() {
                    hideAd();
                }
            });
            adBannerutil.loadAd();
        }
    }

    private void addimg() {
        // The limit is reached once the list holds more than 8 entries, so at most 9 pictures can
        // be added. The message's "20" is rewritten to "9" to match. In theme mode uriList holds
        // one entry per slot, so the limit applies only in diy mode.
        if (isdiy && uriList != null && uriList.size() > 8) {
            String s = getResources().getString(R.string.selectmorethan20);
            if(s.contains("20"))
                s=s.replace("20", "9");
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
            return;
        }
        choosepic(SIZE_PICK_fordiy);
    }

        private void choosepic(int result) {
            // The picker asks for any image type. If no app can handle the intent, nothing is
            // started and no result comes back.
            Intent pickImageIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageIntent.setType("image/*");

            if (pickImageIntent.resolveActivity(getPackageManager()) != null) {
                // The request code tells onActivityResult whether to add a picture or replace the
                // selected one.
                startActivityForResult(pickImageIntent, result);
            }
    }

    private void addsticker() {
            startActivity(new Intent(this, StickerActivity.class));
            // Marks that StickerCache must be read in onResume once StickerActivity closes.
            addStascker = true;
    }

    private boolean isCanclick() {
            // Returns true at most once per 500 ms. Example: taps at 0, 200 and 600 ms return
            // true, false, true.
            if (canclick) {
                canclick = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canclick = true;
                    }
                }, 500);
                return true;
            } else {
                return false;
            }
        }


    private void addwatermark() {
        // The canvas is rendered twice, one copy for the editor and one for the text view
        // background, and the canvas size goes along as extras.
        AddTextEditAct.pendingBitmap=themeDiyView.createResultBitmap(true);
        AddTextView.bgBitmap=themeDiyView.createResultBitmap(true);
            Intent intent = new Intent(this, AddTextEditAct.class);
            intent.putExtra("width", themeDiyView.getSurfaceFramer().getWidth());
            intent.putExtra("height", themeDiyView.getSurfaceFramer().getHeight());
            startActivity(intent);
            overridePendingTransition(0, 0);  //取消动画
     }

    /**
     * 文字贴纸
     */
        @Override
        public void editTextSticker(final StyledText textDrawer) {
        // Posted so the overlay is built after the current call returns. The overlay is added to
        // the root layout, and the sticker surface is hidden while the text is edited.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(ThemediyActivity.this, true);

                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditListener() {

                    @Override
                    public void findshEditing() {
                        // When editing finishes, the overlay is removed and text stickers are
                        // redrawn. A selected text sticker whose text ended up empty is then
                        // removed from the canvas.
                        rootLayout.removeView(instaTextView);
                        themeDiyView.refreshTextSticker();
                        instaTextView = null;
                        TextSticker ws = themeDiyView.getselectsticker();
                        if (ws == null)
                            return;
                        if (TextUtils.isEmpty(ws.getSource().getText())) {
                            themeDiyView.getSurfaceView().removeCurSticker();
                        }

                    }

                    // Closing removes the overlay without the refresh or the empty-text check.
                    public void closeInstaTextView() {
                        rootLayout.removeView(instaTextView);
                    }

                    @Override
                    public void addfont() {
                        ThemediyActivity.this.addfonts();
                    }

                    @Override
                    public void startEditing() {
                    }
                });
                rootLayout.addView(instaTextView);
                instaTextView.setTextDrawer(textDrawer);
                instaTextView.getShowTextView().setStickerCanvasView(themeDiyView.getSurfaceView());
                themeDiyView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Request code for AddFontPathActvity; a RESULT_OK reply carries the chosen font index in the
     * "num" extra.
     */
    private static final int FONT_PATH = 236;

    private void addfonts() {
            Intent addfontintent = new Intent(this, AddFontPathActvity.class);
            startActivityForResult(addfontintent, FONT_PATH);
    }

        private void doSticker() {
            if (addStascker) {
                // StickerActivity leaves its picks in static lists. Each name is added once here,
                // recorded as recent, and the cache is cleared at the end so a later onResume does
                // not add it again.
                List<String> names = StickerCache.resList;
                if (names != null && names.size() > 0) {
                    for (String name : names) {
                        try {
                            CustomEvent event = new CustomEvent("Sticker");

                            String[] keys;
                            // The attribute comes from the file name. For example,
                            // "stickers/cute_3.png" drops the folder, then split("_") gives
                            // ["cute", "3.png"], which is stored as cute = 3.png. Names that start
                            // with "diy" store diy = diy.
                            if (name.contains("stickers/"))
                                keys = name.split("/")[1].split("_");
                            else
                                keys = name.split("_");
                            if (name.startsWith("diy"))
                                event.putCustomAttribute("diy", "diy");
                            else
                                event.putCustomAttribute(keys[0], keys[1]);

                        } catch (Exception e) {
                            // A name without "_" fails at keys[1]; the exception is caught so the
                            // sticker is still added.
                            e.printStackTrace();
                        }
                        addSticker(StickerCache.resMap.get(name));
                        StickerCacheManager.getInstance(this)
                                .addRecent(StickerCache.resMap.get(name));
                    }
                }
                StickerCache.resList = null;
                StickerCache.resMap = null;
                addStascker = false;
            }
        }

        private void addSticker(final midatix.github.com.base_libs.sticker.StickerItem sticker) {
            // A missing or recycled bitmap is skipped quietly.
            if (sticker.getBitmap() == null || sticker.getBitmap().isRecycled())
                return;
            Random random = new Random();
            float maxStarW;
            float maxStarH;
            float startW;
            float startH;
            // Random start position: x falls in [startW, startW + maxStarW) and y in [startH,
            // startH + maxStarH). With a 1080 px wide screen at density 3, maxStarW = 1080 - 600 =
            // 480 and startW = 240, so x falls between 240 and 719.
            maxStarW = DimensionUtils.getScreenWidth(this) - DimensionUtils.dpToPx(this, 200);

            if (AppUtils.isSmallScreen()) {
                maxStarH = DimensionUtils.dpToPx(this, 150);
                startW = DimensionUtils.dpToPx(this, 80);
                startH = DimensionUtils.dpToPx(this, 86);
            } else if (DimensionUtils.getScreenWidth(this) > DimensionUtils.dpToPx(this, 590)) {
                maxStarH = DimensionUtils.dpToPx(this, 200);
                startW = DimensionUtils.dpToPx(this, 80);
                startH = DimensionUtils.dpToPx(this, 135);
            } else {
                maxStarH = DimensionUtils.dpToPx(this, 200);
                startW = DimensionUtils.dpToPx(this, 80);
                startH = DimensionUtils.dpToPx(this, 95);
            }
            addSticker(sticker, random.nextInt((int) maxStarW) + startW, random.nextInt((int) maxStarH) + startH);
    }

        private void addSticker(final midatix.github.com.base_libs.sticker.StickerItem sticker, float x, float y) {
        // Names that contain "diy" skip the analytics and are added as they are.
        if (sticker.getName().contains("diy")) {
            themeDiyView.addBitmapSticker(sticker.getBitmap(), x, y);
        } else {
            //字符串截取
            try {
                String name;
                // The theme name is the text between the first "/" and the first "_", e.g.
                // "stickers/cute_3.png" gives "cute". Without a folder it is the text before the
                // first "_".
                if (sticker.getName().contains("stickers/")) {
                    name = sticker.getName().substring(sticker.getName().indexOf("/") + 1, sticker
                            .getName().indexOf("_"));
                } else {
                    name = sticker.getName().substring(0, sticker.getName().indexOf("_"));
                }
                FirebaseAnalytics analytics = AnalyticsHelper.getAnalytics();
                Bundle bundle = new Bundle();
                bundle.putString("theme", name);
                analytics.logEvent(AnalyticsHelper.eventName, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.getShareHolder().track("sticker - selected " + sticker.getName());
            // Two sticker names stand for generated images: foto_1 uses the date bitmap kept by
            // StickerActivity, and foto_2 draws a day bitmap for the day StickerActivity chose.
            if (sticker.getName().equals("stickers/foto_1.png")) {
                themeDiyView.addBitmapSticker(StickerActivity.DateBitmap, x, y);
            } else if (sticker.getName().equals("stickers/foto_2.png")) {
                Bitmap bitmap = sticker.createDayBitmap(StickerActivity.whitchday, 1);
                themeDiyView.addBitmapSticker(bitmap, x, y);
            } else {
                themeDiyView.addBitmapSticker(sticker.getBitmap(), x, y);
            }
        }
    }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            // A cancelled pick returns no intent and ends here, before the edit flag is set and
            // before the handed-over bitmaps are cleared.
            if (imageReturnedIntent == null)
                return;
            isEdited = true;
            if (requestCode == SIZE_PICK_fordiy) {
                Uri selectedImageUri = null;
                try {
                    // Content uris are turned into a file uri through UriFiles.toFile, and other
                    // uris are used as they are. A failed conversion shows the no-image toast.
                    if (imageReturnedIntent.getData().toString().contains("content")) {
                        selectedImageUri = Uri.fromFile(UriFiles.toFile(this, imageReturnedIntent.getData()));
                    } else {
                        selectedImageUri = imageReturnedIntent.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!GalleryActivity.Uricanuse(selectedImageUri)) {
                    Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                    return;
                }
                //切图区
                if (selectedImageUri != null) {
                    // In theme mode the picked picture fills the remembered slot at its index and
                    // is cropped to the canvas size. In diy mode it is appended, and the whole
                    // list goes back to the view.
                    if (usebean != null) {
                        try {
                            if (uriList == null) {
                                uriList = new ArrayList<>();
                            }
                            Logger.log(usebean.getInfo().getIndex());
                            uriList.set(usebean.getInfo().getIndex(), selectedImageUri);
                            usebean.getInfo().setUri(selectedImageUri);
                            usebean.getInfo().setCropSize(themeDiyView.getSize());
                            final BitmapCropper cropper = new BitmapCropper();
                            cropper.setSource(this, selectedImageUri, themeDiyView.getSize());
                            cropper.setListener(new BitmapCropListener() {
                                @Override
                                public void onBitmapCropFinish(Bitmap bitmap) {
                                    usebean.setBitmap(bitmap, true);
                                    themeDiyView.getTouchview().invalidate();
                                }
                            });
                            cropper.crop();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showerror();
                        }
                    } else {
                        if (uriList == null) {
                            uriList = new ArrayList<>();
                        }
                        uriList.add(selectedImageUri);
                        themeDiyView.setUriList(uriList);
                    }
                } else {
                    showerror();
                }
            } else if (requestCode == FONT_PATH && resultCode == -1) {  //选择字体返回
                Logger.clear();
                // Falls back to font index 1 if the extra is missing.
                int tag = imageReturnedIntent.getIntExtra("num", 1);
                instaTextView.setFontIndex(tag);

            } else if (requestCode == ChangePic&&resultCode==RESULT_OK) { //替换图片
                // A replaced picture is decoded at the canvas size before it is swapped in.
                final Uri selectedImageUri = imageReturnedIntent.getData();
                if(selectedImageUri!=null) {
                    final BitmapCropper cropper = new BitmapCropper();
                    cropper.setSource(this, selectedImageUri, themeDiyView.getSize());
                    cropper.setListener(new BitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap1) {
                            if (isdiy) {
                                StickerFrameView s = themeDiyView.getSelectdiysticker();
                                if (s == null) {
                                    showerror();
                                    return;
                                }
                                int srcW = bitmap1.getWidth();
                                int srcH = bitmap1.getHeight();
                                int dstW = s.getWidth();
                                int dstH = s.getHeight();
                                // The new bitmap is centred in the old frame by half the size
                                // difference. Example: frame 600x400 and bitmap 500x400 give
                                // offsets 50 and 0, so the offset is applied and the picture
                                // deselected; equal sizes need no offset.
                                int ofsetW = (dstW - srcW) / 2;
                                int ofsetH = (dstH - srcH) / 2;
                                s.setBitmap(bitmap1);
                                s.getInfo().setUri(selectedImageUri);
                                if (ofsetW != 0 || ofsetH != 0) {
                                    s.setOffset(true, ofsetW, ofsetH);
                                    themeDiyView.deselectDiySticker();
                                }
                                themeDiyView.getSurfaceView().invalidate();
                            } else {
                                if (usebean == null) {
                                    return;
                                }
                                usebean.setBitmap(bitmap1, true);
                                usebean.getInfo().setUri(selectedImageUri);
                                themeDiyView.getTouchview().invalidate();
                            }
                        }
                    });
                    cropper.crop();
                } else {
                    showerror();
                }
            } else if (requestCode == 113&&resultCode==RESULT_OK) { //加滤镜
                // The filtered image is read back from the file AdjustFilterActivity wrote. The
                // picture's recorded crop and flip are applied again, and the filter list is
                // stored in its BitmapInfo before the static hand-over is cleared.
                Bitmap tmpbitmap=BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
                Bitmap bitmap=getOnepiccropandflip(tmpbitmap);
                getBitwithuri().setFilters(AdjustFilterActivity.sharedFilters);
                AdjustFilterActivity.sharedFilters=null;
                if (isdiy) {
                    themeDiyView.getSelectdiysticker().setBitmap(bitmap);
                    themeDiyView.getSelectdiysticker().getInfo().setBitmap(bitmap);
                    themeDiyView.getSurfaceView().invalidate();
                } else {
                    usebean.setBitmap(bitmap,false);
                    themeDiyView.getTouchview().invalidate();
                }

            } else if (requestCode == 114&&resultCode==RESULT_OK) { //加剪裁
                // The cropped image comes back through the same file as filtered images.
                Bitmap bitmap =  BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
                if (isdiy) {
                    StickerFrameView s = themeDiyView.getSelectdiysticker();
                    if(s!=null) {
                        int srcW = bitmap.getWidth();
                        int srcH = bitmap.getHeight();
                        int dstW = s.getWidth();
                        int dstH = s.getHeight();
                        int ofsetW = (dstW - srcW) / 2;
                        int ofsetH = (dstH - srcH) / 2;
                        s.setBitmap(bitmap);
                        if (ofsetW != 0 || ofsetH != 0) {
                            s.setOffset(true, ofsetW, ofsetH);
                            themeDiyView.deselectDiySticker();
                        }
                        // The crop rect and path are copied into new objects, so later crops that
                        // change CropImageView's static fields do not change this picture's clip.
                        s.getInfo().setClipRect(new Rect(CropImageView.lastCropRect));
                        if (CropImageView.lastCropPath != null)
                            s.getInfo().setClipPath(new Path(CropImageView.lastCropPath));
                        else
                            themeDiyView.getSelectdiysticker().getInfo().setClipPath((Path) null);
                        themeDiyView.getSurfaceView().invalidate();
                    }else showerror();
                } else {
                    if (usebean != null) {
                        usebean.setBitmap(bitmap,true);
                        usebean.getInfo().setClipRect(new Rect(CropImageView.lastCropRect));
                        if (CropImageView.lastCropPath != null)
                            usebean.getInfo().setClipPath(new Path(CropImageView.lastCropPath));
                        themeDiyView.getTouchview().invalidate();
                    } else showerror();
                }
            }
            // The handed-over bitmaps are cleared after every result that carries data.
            AppUtils.adjustBitmap = null;
            AppUtils.currentBitmap = null;
    }

    public Bitmap getOnepiccropandflip(Bitmap tmpbitmap){
        // Without a selected picture the bitmap is returned unchanged, and getBitwithuri has
        // already shown the error toast.
        BitmapInfo bitmapInfo=getBitwithuri();
        if(bitmapInfo==null){
            return tmpbitmap;
        }
        if(bitmapInfo.getCropRect()!=null) {
            // Crop comes first, then mirror or flip, so the crop rect applies in the orientation
            // the picture had before it was mirrored.
            tmpbitmap = CropImageView.cropBitmap(tmpbitmap, getApplicationContext(), bitmapInfo.getCropRect(), bitmapInfo.getCropMode());
        }
        boolean mirrored = bitmapInfo.isMirrored();
        boolean flipped = bitmapInfo.isFlipped();
        if(mirrored||flipped) {
            Matrix matrix = new Matrix();
            // Mirrored and flipped together give scale (-1, -1), which is the same as turning the
            // picture by 180 degrees.
            if(flipped&&mirrored) {
                matrix.postScale(-1, -1);
            }else if (flipped) {
                matrix.postScale(1, -1);
            }else if (mirrored) {
                matrix.postScale(-1, 1);
            }
            // A new bitmap is made with filtering on; the unflipped input is what gets returned
            // when neither flag is set.
            Bitmap result = Bitmap.createBitmap(tmpbitmap, 0, 0, tmpbitmap.getWidth(), tmpbitmap.getHeight(), matrix, true);
            return result;
        }else {
            return tmpbitmap;
        }
    }

    private BitmapInfo getBitwithuri() {
        // Returns the selected picture's info from the diy sticker or the theme slot for the
        // current mode, or shows the error toast and returns null.
        BitmapInfo bitmapInfo = null;
        if(isdiy) {
            StickerFrameView s = themeDiyView.getSelectdiysticker();
            if (s == null) {
                showerror();
            }else{
                bitmapInfo=s.getInfo();
            }
        }else{
            if(usebean==null){
                showerror();
            }
            else bitmapInfo= usebean.getInfo();
        }
        return bitmapInfo;
    }
        private void starthomepage() {
            finish();
    }


        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // With the picture toolbar open, any key just closes it and reports the key as not
            // handled.
            if (single_pic_bar.getVisibility() == View.VISIBLE) {
                hidesingmenu();
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialogCancel();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        protected void dialogCancel() {
            // Leaves at once if nothing was edited; otherwise asks to confirm first. Any add
            // button tap and any activity result with data set the edit flag.
            if (!isEdited) {
                starthomepage();
            } else {
                final ConfirmDialog exitDialog = new ConfirmDialog(this);
                exitDialog.show();
                exitDialog.setPositive(R.string.dialog_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        starthomepage();
                        exitDialog.dismiss();
                    }
                });
                exitDialog.setNegative(R.string.dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });
            }
    }

    /**
     * 保存图片
     */
        private void dosave() {
        // The toolbar is closed before rendering so selection marks do not end up in the saved
        // image.
        hidesingmenu();
        Intent intent = new Intent(this, ShareActivity.class);
        // The previous shared bitmap is dropped before the new render is stored for ShareActivity
        // to read.
        if (AppUtils.shareBitmap != null && !AppUtils.shareBitmap.isRecycled()) {
            AppUtils.shareBitmap = null;
        }
        AppUtils.shareBitmap = themeDiyView.createResultBitmap(false);
        // If rendering fails, a warning is shown and the editor closes.
        if (AppUtils.shareBitmap == null) {
            Toast.makeText(AppUtils.appContext, getText(R.string.warning_failed_save), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            startActivity(intent);

        }
    }

    @Override
    public void updateList(NewBannerBean newBannerBean) {
        // Only banners of the "font" group lead to a font reload and an overlay refresh.
        if (newBannerBean.getGroup().equals("font")) {
            FontManager.refreshFonts();
            if (instaTextView != null)
                instaTextView.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static hand-over bitmaps so they are not held after the editor closes.
        AppUtils.adjustBitmap = null;
        AppUtils.currentBitmap = null;
        // Theme slots belong to ChooseThemeManger's shared list and outlive this activity, so
        // their bitmaps and matrices are reset for the next time the theme opens.
        if (!isdiy) {
            for (ThemeImageItem item : bean.getList()) {
                item.setBitmap(null, false);
                item.applyMatrix((Matrix)null);
            }
        }
        if (adBannerutil != null) {
            adBannerutil.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    private void addView(View adview) {
        // A newly loaded ad replaces whatever the container held.
        if (adview != null) {
            adParent.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
            adView.removeAllViews();
            adView.addView(adview);
        }
    }

    private void hideAd() {
        adParent.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
    }

    private String getKey(int index) {
        // Index 0 gives the native banner key; any other index gives the adaptive banner key.
        switch (index) {
            case 0:
                return AdUnitKeys.getInstance().getKey("nativebanner_edit_theme");
            case 1:
                return AdUnitKeys.getInstance().getKey("editBannerkey_theme");
            default:
                return AdUnitKeys.getInstance().getKey("editBannerkey_theme");
        }
    }

    //文字编辑
    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        String type= (String) map.get("type");
        if(type==null)
            return;
        // Only "refresh_text_bit" maps are handled; "edit_text" and other types are ignored.
        if(type.equals("refresh_text_bit")){
            StickerTextView textview= (StickerTextView) map.get("text_sticker_view");
            //移除旧的文字贴纸
            List ws = themeDiyView.getSurfaceView().getStickers();
            // Walks backwards so that removing an entry does not shift the ones still to be
            // checked. Every sticker tied to the returned text view is removed.
            for (int i=ws.size()-1;i>=0;i--){
                if(textview==((StickerItem) ((StickerRenderable) ws.get(i)).getSticker()).selectedFlag){
                    ws.remove(i);
                    Logger.log(" i  = "+i);
                }
            }
            // Non-empty text is added again as a snapshot centred on the text view's rect; empty
            // text leaves the sticker removed.
            if (!TextUtils.isEmpty(textview.getText())) {
                RectF rectF = textview.getRect();
                themeDiyView.addTextSticker(textview.snapshot(), rectF.centerX(), rectF.centerY(), false, 1,"text_sticker", textview);
            }
        }
    }
}
