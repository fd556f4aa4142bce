/*
 * Runs the home screen: it builds the editing entry tiles, a promoted-app slot, a non-scrolling
 * material list inside an outer scroll view, and the banner and exit ad areas, then sends each tap
 * to a gallery, theme, shop, settings or purchase screen. onCreate fills the view fields through
 * initViews (which itself runs refreshImages and setTexts), wires the listeners, starts a
 * one-second poll that refreshes the list, starts the banner chain and, when ads are allowed,
 * caches ads and schedules one interstitial. The banner chain, whether it loads or fails, then
 * loads the exit ad. That sets isAdExitLoaded, which decides whether the back key opens the exit
 * panel or falls through to popup dismissal and the two-press exit. refreshImages sets appPackage,
 * isFotoPlay and isSquare, which the promoted-app click handler reads later.
 */
package mobi.alriro.fotocollage;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.ActivityState;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.config.AppConfig;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.download.FileSortHelper;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.market.MarketIntent;

import com.example.loadad.AdChainLoader;
import com.example.loadad.InterstitialAdLoader;
import com.example.module_adview_google.SnowingView.SnowingView;
import com.example.module_adview_google.activity.AdCacheLoader;
import com.example.module_adview_google.activity.HomeInsertActivity;
import com.example.module_adview_google.ads.AdCache;
import com.example.module_adview_google.ads.GoogleAdaptiveBanner;
import com.example.module_sub.BuyProHolidayActivity;
import com.debug.log.Logger;
import com.photo.makeup.beauty.R;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.common.activity.ChooseThemeActivity;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.activity.SettingActivity;
import mobi.alriro.common.activity.test.HcTestPage;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.shop.HomerecAdapter;
import mobi.alriro.common.shop.ShopActivity;
import mobi.alriro.common.view.MyScrollView;
import mobi.alriro.common.view.ad.PhotoPlayAdView;

/**
 * Each tile opener sets the inherited editType field and only proceeds when the inherited
 * requestPermission returns true, so permission handling lives in PermissionBaseActivity.
 */
public class HomeActivity extends PermissionBaseActivity {

    private ImageView collageIv;
    private ImageView freeIv;
    private ImageView editorIv;
    private ImageView longpicIv;
    private ImageView themeIv;
    private ImageView settingIv;
    private ImageView logoIv;
    private ImageView appAdIv;
    private ImageView adBalloon;
    private ImageView topIv;
    private View moreView;
    private RelativeLayout rootLayout;
    private TextView moreTv;
    private FrameLayout moreFl;

    private View collageRl;
    private View freeRl;
    private View editorRl;
    private View longpicRl;
    private View themeRl;
    /**
     * Counts back presses that reach the final exit branch. Nothing here resets it, so the first
     * such press shows a toast and any later one finishes the activity.
     */
    private int backPressCount = 0;
    /**
     * Package promoted by the app slot, chosen in refreshImages. Null means a tap opens the follow
     * link rather than a store page.
     */
    private String appPackage = null;
    TextView longpicTv;
    TextView editorTv;
    TextView collageTv;
    TextView freeTv;
    TextView materialTv;
    TextView themeTv;

    private ImageView proIv;

    MyScrollView scrollView;

    private SnowingView snowView;
    private RecyclerView recyclerView;
    private HomerecAdapter adapter;
    private AdChainLoader loadAd;

    private PhotoPlayAdView popupView;
    /**
     * Set by refreshImages when the second promoted package is missing. It only picks a branch in
     * the click handler, and that branch does the same as the final else.
     */
    private boolean isSquare;
    /**
     * True when the first promoted package is missing. A tap on the slot then shows the in-page
     * popup instead of the store.
     */
    private boolean isFotoPlay;

    private GoogleAdaptiveBanner nativeAd;

    private AdChainLoader homeBannerAd;
    private View adParentView;
    private RelativeLayout adViewContainer;
    /**
     * Static, so it outlives this instance. Once showInterAds sets it, later home screens in the
     * same process skip the interstitial.
     */
    public static boolean isShowAdsInterHome = false;

    private RelativeLayout viewExit;
    private RelativeLayout viewAdExit;

    private View openTestView;
    private View scrollIv;
    private View xianView;

    private Button tvExit;

    /**
     * Set by addViewAd and cleared by loadFalse. While it is true, the back key opens the exit
     * panel instead of counting toward exit.
     */
    public boolean isAdExitLoaded;
    /**
     * Records that the back key hid a visible banner, so onClickViewExit can show it again when
     * the exit panel closes.
     */
    public boolean homeAdLoaded;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this stays false and super is never called, so this method's own logic
        // fully decides what a back press does.
        boolean uesd = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the exit panel is already open, further back presses do nothing. The panel
            // closes only through onClickViewExit or clickExit.
            if (viewExit != null && viewExit.getVisibility() == View.VISIBLE) {
                return uesd;
            }
            // viewExit隐藏，isAdExitLoaded显示
            if (isAdExitLoaded && viewExit != null && viewExit.getVisibility() != View.VISIBLE) {
                viewExit.setVisibility(View.VISIBLE);
                if (adParentView != null && adParentView.getVisibility() == View.VISIBLE) {
                    homeAdLoaded = true;
                    adParentView.setVisibility(View.GONE);
                }
            } else {
                // Without an exit ad, an open promotion popup is dismissed first, and that press
                // does not count toward leaving.
                if (rootLayout.getVisibility() == View.VISIBLE && popupView != null) {
                    rootLayout.removeView(popupView);
                    popupView = null;
                    rootLayout.setVisibility(View.GONE);
                } else {
                    // Two-press exit: press one shows the hint toast, press two (or any later one)
                    // finishes.
                    backPressCount++;
                    if (backPressCount == 1) {
                        Toast.makeText(HomeActivity.this, R.string.home_back_first, Toast.LENGTH_SHORT).show();
                    } else {
                        finish();
                    }
                }
            }

        } else {
            uesd = super.onKeyDown(keyCode, event);
        }
        return uesd;
    }



    /**
     * Request code for the interstitial-host screen opened by the balloon. On its return
     * onActivityResult restarts the snowfall stopped at launch.
     */
    private final int requestCode = 111;

    /**
     * Created during construction on the main thread, so its callbacks run on the UI thread.
     * onDestroy clears it, which ends the backend poll and any pending toast.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // On notched screens the status bar is drawn over the content, so the root is padded down
        // by the status-bar height to keep it uncovered.
        if (NotchUtils.hasNotch(this)) {
            StatusBarHelper.setStatusBar(this, true, true);
            View view = findViewById(R.id.home_root_view);
            int paddingTop = StatusBarHelper.getStatusBarHeight(this);
            view.setPadding(0, paddingTop, 0, 0);
        }

        findViewById(R.id.opentest).setVisibility(View.GONE);
        // Temporary folders are deleted only when isPermission reports true, so the file access
        // happens only after that check passes.
        if (isPermission()) {
            delTempFile(".temp/");
            delTempFile(AppUtils.tempSaveDir);
        }
        // initViews has to run before setListeners, because every listener is attached to a field
        // that initViews fills.
        initViews();

        setListeners();
        scheduleSnowCheck();
        loadHomeBanner();
        //移除原有广告，销毁
        if (AdCache.cachedNative != null) {
            AdCache.cachedNative.destroy();
            AdCache.cachedNative = null;
        }
        if (AdCache.cachedInter != null) {
            AdCache.cachedInter.destroy();
            AdCache.cachedInter = null;
        }
        // Resets the persisted start-error counter and the start flags in ActivityState. It is
        // wrapped so that a failure there cannot stop the rest of onCreate.
        try {
            PrefUtils.putPref(HomeActivity.this, "startError", "num", 0);
            ActivityState.startFailed = false;
            ActivityState.startRetried = false;
            ActivityState.startReported = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Preloading is controlled by a global switch; all three cache calls share the same app
        // key.
        if (AppUtils.preloadAds) {
            //缓存广告
            AdCacheLoader.cacheNative(this, AdUnitKeys.getInstance().getKey("Appkey"), "YOUR_AD_UNIT_ID_1");
            AdCacheLoader.cacheBanner(this, AdUnitKeys.getInstance().getKey("Appkey"), "YOUR_AD_UNIT_ID_2");

            AdCacheLoader.cacheInterstitial(this, AdUnitKeys.getInstance().getKey("Appkey"), "YOUR_AD_UNIT_ID_3");
        }

        checkShowInterAds();
    }

    /**
     * Looks up every view field once and applies fonts and press effects. It ends with
     * refreshImages (images, promoted slot, list) and setTexts (labels).
     */
    private void initViews() {
        adParentView = findViewById(R.id.ad_parent);
        adViewContainer = (RelativeLayout) findViewById(R.id.adView);
        viewExit = findViewById(R.id.view_exit);
        viewAdExit = findViewById(R.id.adViewExit);
        tvExit = findViewById(R.id.tv_exit);
        xianView = findViewById(R.id.xian);
        openTestView = findViewById(R.id.opentest);
        scrollIv = findViewById(R.id.scrolliv);
        //图标
        collageIv = (ImageView) findViewById(R.id.collageiv);
        longpicIv = (ImageView) findViewById(R.id.longpiciv);
        editorIv = (ImageView) findViewById(R.id.editoriv);
        freeIv = (ImageView) findViewById(R.id.freeiv);
        themeIv = (ImageView) findViewById(R.id.themeiv);
        appAdIv = (ImageView) findViewById(R.id.app_ad_iv);
        //包裹图标的Relative
        collageRl = (View) findViewById(R.id.collagerl);
        longpicRl = (View) findViewById(R.id.longpicrl);
        editorRl = (View) findViewById(R.id.editorrl);
        freeRl = (View) findViewById(R.id.freerl);
        themeRl = (View) findViewById(R.id.themerl);

        proIv = (ImageView) findViewById(R.id.pro);
        snowView = (SnowingView) findViewById(R.id.snowview);
        // The snow overlay runs with 40 flakes from the first frame. The balloon click stops it
        // and onActivityResult starts it again.
        snowView.setDEFAULT_SNOWFLAKE_COUNT(40);
        snowView.startSnowing();

        ((TextView) findViewById(R.id.tv_material)).setTypeface(FotoCollageApplication.textTypeface);
        this.materialTv = (TextView) findViewById(R.id.tv_material);
        materialTv.setTypeface(FotoCollageApplication.textTypeface);
        this.collageTv = (TextView) findViewById(R.id.collagetv);
        collageTv.setTypeface(FotoCollageApplication.textTypeface);
        this.freeTv = (TextView) findViewById(R.id.freetv);
        freeTv.setTypeface(FotoCollageApplication.textTypeface);
        this.editorTv = (TextView) findViewById(R.id.editortv);
        editorTv.setTypeface(FotoCollageApplication.textTypeface);
        this.longpicTv = (TextView) findViewById(R.id.longpictv);
        longpicTv.setTypeface(FotoCollageApplication.textTypeface);
        this.themeTv = (TextView) findViewById(R.id.themetv);
        themeTv.setTypeface(FotoCollageApplication.textTypeface);
        moreTv = (TextView) findViewById(R.id.tv_more);
        moreTv.setTypeface(FotoCollageApplication.textTypeface);

        settingIv = (ImageView) findViewById(R.id.btn_home_setting);
        logoIv = (ImageView) findViewById(R.id.homelogo);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        adBalloon = (ImageView) findViewById(R.id.ad_balloon);
        appAdName = (TextView) findViewById(R.id.app_ad_name);
        moreFl = (FrameLayout) findViewById(R.id.fl_more);
        topIv = (ImageView) findViewById(R.id.topiv);
        moreView = findViewById(R.id.more);
        scrollView = findViewById(R.id.myscroll);
        // Press effects go on the wrapping layouts rather than the icons, because the wrappers are
        // the views that receive the tile clicks.
        ViewUtils.applyPressEffect(collageRl, getApplicationContext());
        ViewUtils.applyPressEffect(themeRl, getApplicationContext());
        ViewUtils.applyPressEffect(freeRl, getApplicationContext());
        ViewUtils.applyPressEffect(longpicRl, getApplicationContext());
        ViewUtils.applyPressEffect(editorRl, getApplicationContext());

        ViewUtils.bindScaleEffect(moreFl, moreFl, this);
        ViewUtils.bindClickEffect(moreView, this);
        refreshImages();
        setTexts();
    }

    /**
     * Runs on creation and again in every onResume, so labels follow the current locale. The
     * promoted label repeats the check chain in refreshImages: ad-free gives the follow text.
     * Otherwise the first missing package's name is shown, and when both packages are installed
     * the follow text is shown.
     */
    private void setTexts() {
        materialTv.setText(R.string.home_material);
        collageTv.setText(R.string.home_collage);
        freeTv.setText(R.string.home_freestyle);
        editorTv.setText(R.string.home_editor);
        longpicTv.setText(R.string.home_longpic);
        themeTv.setText(R.string.home_theme);
        moreTv.setText(R.string.home_more);

        // The list is redrawn as well, so its items also pick up changed strings.
        adapter.notifyDataSetChanged();
        //判断是否显示关注
        if (AdChecker.isAdFree(this)) {
            appAdName.setText(R.string.home_follow);
        } else {
            if (!MarketIntent.isInstalled(this, "videoeditor.videomaker.slideshow.fotoplay")) {
                appAdName.setText("FotoPlay");
            } else {
                if (!MarketIntent.isInstalled(this, "nocrop.photoeditor.squarequick")) {
                    appAdName.setText("Square");
                } else {
                    appAdName.setText(R.string.home_follow);
                }
            }
        }

	}

    /**
     * Attaches every click and scroll handler. Several tile handlers lead to methods that finish
     * this activity after starting the next screen.
     */
    private void setListeners() {

        // The scroll-to-top button hides itself after use. onScroll shows it again when the marker
        // view leaves the screen.
        scrollIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
                scrollIv.setVisibility(View.GONE);
            }
        });
        scrollView.setScrollListener(new MyScrollView.ScrollListener() {

            @Override
            public void onReachBottom() {
            }

            @Override
            public void onScrollIdle(MyScrollView scrollView, int scrollY) {
            }

            @Override
            public void onReachTop() {
            }

            @Override
            public void onScroll(MyScrollView scrollView, int scrollY) {
                // getGlobalVisibleRect returns false once xianView is entirely off screen. For
                // example, after scrolling past that marker the top button appears, and scrolling
                // back so it is visible hides the button.
                if (xianView.getGlobalVisibleRect(new Rect())) {
                    scrollIv.setVisibility(View.GONE);
                } else {
                    scrollIv.setVisibility(View.VISIBLE);
                }
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tryThrottle filters rapid repeat taps so the shop is not opened twice. The same
                // guard is used on moreFl below.
                if (!AppUtils.tryThrottle()) return;
                openShop();
            }
        });

        moreFl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AppUtils.tryThrottle()) return;
                openShop();
            }
        });

        openTestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, HcTestPage.class);
                startActivity(i);
            }
        });

        appAdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no package to promote, the follow link is opened and the event logged on a
                // new thread, not on the UI thread.
                if (appPackage == null) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            openStore("http://instagram.com/", AppConfig.instagramPackage);
                            EventTracker.logEvent(EventTracker.Key.Event_Click.toString(), EventTracker.Key.Home.toString(), "Follow");
                        }
                    }.start();
                } else if (isFotoPlay) {
                    // The popup is built once and reused. Its own click callback hides the root
                    // layer and drops the reference, so the next tap builds a fresh one.
                    if (popupView == null) {
                        popupView = new PhotoPlayAdView(HomeActivity.this);
                        popupView.setClick(new PhotoPlayAdView.AdClickListener() {
                            @Override
                            public void onAdClicked() {
                                rootLayout.setVisibility(View.GONE);
                                rootLayout.removeView(popupView);
                                popupView = null;
                            }
                        });
                    }
                    // Removing before adding keeps the call valid when the popup is already
                    // attached, since addView rejects a child that already has a parent.
                    rootLayout.removeView(popupView);
                    rootLayout.addView(popupView);
                    rootLayout.setVisibility(View.VISIBLE);
                } else if (isSquare) {
                    MarketIntent.openMarket(FotoCollageApplication.appContext, appPackage);
                } else {
                    MarketIntent.openMarket(FotoCollageApplication.appContext, appPackage);
                }
            }
        });

        proIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.tryThrottle()) return;
                // During the holiday promotion the purchase screen is the holiday variant. Both
                // variants share AppUtils.proRequestCode and the same slide animation.
                if (AppUtils.isHolidayPromo()) {
                    startActivityForResult(new Intent(HomeActivity.this,
                            BuyProHolidayActivity.class), AppUtils.proRequestCode);
                    overridePendingTransition(R.anim.activity_top_to_bottom,
                            R.anim.activity_gradient_hide);
                } else {
                    startActivityForResult(new Intent(HomeActivity.this,
                            BuyProActivity.class), AppUtils.proRequestCode);
                    overridePendingTransition(R.anim.activity_top_to_bottom,
                            R.anim.activity_gradient_hide);
                }
                EventTracker.logEvent(EventTracker.Key.Event_Click.toString(), EventTracker.Key.Home.toString(), "Pro");

            }
        });


        // Each of the five tiles calls one open method. Each method checks permission and, on
        // success, replaces this screen with the next.
        collageRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opencollage();
            }
        });

        freeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                opencollagefordiy();

            }
        });
        themeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opentheme();
            }
        });
        longpicRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openlongpic();
            }
        });
        editorRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openonepic();
            }
        });

        appAdName.setTypeface(FotoCollageApplication.textTypeface);

        // Opens the host screen for the interstitial with a transparent background. Snowfall stops
        // 500 ms later, after the new screen has started, and the result for requestCode 111
        // starts it again.
        adBalloon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeInsertActivity.class);
                intent.putExtra(HomeInsertActivity.KEY_APP_ID, "YOUR_ADMOB_APP_ID");
                intent.putExtra(HomeInsertActivity.KEY_UNIT_ID, "YOUR_AD_UNIT_ID_4");
                intent.putExtra(HomeInsertActivity.KEY_BG_COLOR, "#00ffffff");
                startActivityForResult(intent, requestCode);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snowView.stopSnowing();
                    }
                }, 500);

            }
        });

        // Settings replaces the home screen: the settings marker is recorded, the event is logged,
        // and this activity finishes.
        findViewById(R.id.home_seting_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFirst("setting", "tip");
                Intent i = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(i);
                EventTracker.logEvent(EventTracker.Key.Event_Click.toString(), EventTracker.Key.Home.toString(), "Setting");
                AppUtils.getShareHolder().log("[Home] click setting");
                finish();
            }
        });


    }

    /**
     * Uses request code 1100. onActivityResult reloads the list when the shop returns 1101 and its
     * "re" extra is true or absent. Logging failures are caught so they cannot block the
     * navigation.
     */
    private void openShop() {
        Intent i = new Intent(HomeActivity.this, ShopActivity.class);
        startActivityForResult(i, 1100);
        try {
            EventTracker.logEvent(EventTracker.Key.Event_Click.toString(), EventTracker.Key.Home.toString(), "Move");
            AppUtils.getShareHolder().log("[Home] click shop");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the balloon and the purchase icon, the two ad or upgrade entry points shown outside
     * the ad containers.
     */
    private void hideAds() {
        adBalloon.setVisibility(View.GONE);
        proIv.setVisibility(View.GONE);
    }

    /**
     * Despite the name, it polls the download backend flags rather than the snow. It reschedules
     * itself every 1000 ms until either flag is true, then refreshes the list once and stops. For
     * example, if a flag turns true at 3.2 s, the refresh happens at the 4 s tick.
     */
    private void scheduleSnowCheck() {

        // 每秒检查一次，任一标志为真后刷新列表
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ResourceDownloader.useGoogleBackend || ResourceDownloader.useAliyunBackend) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    scheduleSnowCheck();
                }
            }
        }, 1000);
    }

    /**
     * Sort order is initialised before each load. Once an adapter exists, only its data is
     * replaced. Otherwise the RecyclerView is set up one time.
     */
    private void loadHomeList() {
        FileSortHelper.initSortOrder();

        if (adapter != null && recyclerView != null) {
            adapter.setDate(homeList);
            adapter.notifyDataSetChanged();

        } else {

            // Returning early leaves recyclerView and adapter null, so the next call, from
            // refreshImages or onActivityResult, tries the setup again.
            if (allList == null) {
                return;
            }

            recyclerView = (RecyclerView) findViewById(R.id.myrec);

            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            // The layout manager refuses vertical scrolling and nested scrolling is off, so the
            // outer MyScrollView moves the whole page and the list lays out at full height.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(mLayoutManager);

            Logger.log("开始");
            adapter = new HomerecAdapter(this, homeList);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * First tries the link inside the given package. If that start throws, it retries with no
     * package so any handler can open it. If both fail, showToast shows the error one second
     * later.
     */
    private void openStore(String url, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(pkg);
            startActivity(intent);
        } catch (Exception e2) {
            e2.printStackTrace();
            Uri u = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            try {
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.errortoast);
            }
        }
    }

    /**
     * editType is set before the permission request. The body runs only when requestPermission
     * returns true. Single-photo mode passes start key 3, while the collage, freestyle and
     * long-picture paths pass 1.
     */
    @Override
    public void openonepic() {
        editType = EditType.Onepic;
        if (requestPermission()) {
            super.openonepic();
            Intent i = new Intent(HomeActivity.this, GalleryActivity.class);
            i.putExtra("start_activity_key", 3);
            i.putExtra(FotoCollageApplication.isOnepicKey, true);
            startActivity(i);
            AppUtils.getShareHolder().log("[Home] click onepic");
            // Prepares the ad cached for this editor, if one exists, before the home screen
            // finishes.
            if (AdCache.onepicAd != null) AdCache.onepicAd.prepare();
            finish();
        }

    }

    @Override
    public void opencollage() {
        editType = EditType.Collage;
        if (requestPermission()) {
            super.opencollage();
            Intent i = new Intent(HomeActivity.this, GalleryActivity.class);
            i.putExtra("start_activity_key", 1);
            i.putExtra(FotoCollageApplication.isCollageKey, true);
            startActivity(i);
            AppUtils.getShareHolder().log("[Home] click collage");
            if (AdCache.collageAd != null) AdCache.collageAd.prepare();
            finish();
        }
    }

    @Override
    public void opencollagefordiy() {
        // Freestyle caps the gallery selection with the max_select_pic_key extra, which the other
        // gallery paths do not set.
        editType = EditType.Diy;
        if (requestPermission()) {
            super.opencollagefordiy();
            Intent i = new Intent(HomeActivity.this, GalleryActivity.class);
            i.putExtra("start_activity_key", 1);
            i.putExtra("max_select_pic_key", FotoCollageApplication.fontSizeMedium - 1);
            i.putExtra(FotoCollageApplication.isDiyKey, true);
            startActivity(i);
            if (AdCache.diyAd != null) AdCache.diyAd.prepare();
            finish();
        }
    }

    @Override
    public void openlongpic() {
        editType = EditType.Longpic;
        if (requestPermission()) {
            super.openlongpic();
            Intent i = new Intent(HomeActivity.this, GalleryActivity.class);
            i.putExtra("start_activity_key", 1);
            i.putExtra(FotoCollageApplication.isLongPicKey, true);
            startActivity(i);
            AppUtils.getShareHolder().log("[Home] click longpic");
            finish();
        }
    }

    @Override
    public void opentheme() {
        editType = EditType.Theme;
        if (requestPermission()) {
            super.opentheme();
            Intent i = new Intent(HomeActivity.this, ChooseThemeActivity.class);
            startActivity(i);
            AppUtils.getShareHolder().log("[Home] click theme");
            finish();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests garbage collection and finalization on every return to this screen. Both calls
        // are hints that the runtime may ignore.
        System.gc();
        System.runFinalization();
        if (snowView != null) {
            if (snowView.isSnowing()) {
                Logger.log("显示");
            }
        }

    }

    /**
     * Every resume re-checks ad status. When the user is ad-free or ads are disabled, the banner,
     * exit ad, balloon and purchase icon are all hidden and isAdExitLoaded is cleared, so back no
     * longer opens the exit panel.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideBalloon();
        setTexts();
        Logger.log("本地语言是：" + info);

        if (!AdChecker.isAdFree(this) && !AppUtils.adsDisabled) {
            if (AppUtils.adsDisabled) {
                hideAdView();
                loadFalse();
            }
        } else {
            hideAdView();
            loadFalse();
            hideAds();
        }

        // Rebuilds the promoted slot, because the user may have installed a promoted app while
        // away.
        refreshImages();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The static gallery selection is emptied on each start, so a new editing session does not
        // begin with old picks.
        GalleryActivity.uriList.clear();
    }

    /**
     * Chooses the promoted slot. Ad-free users get the follow icon and a null package. Otherwise
     * the first missing package is promoted, and when both are installed the slot falls back to
     * follow with a null package. It ends by reloading the list.
     */
    private void refreshImages() {
        float size = FotoCollageApplication.size1;
        if (AppUtils.useAnimatedBalloon) {
            AppUtils.loadImageRetry(adBalloon, adBalloon,
                    R.drawable.ad_animations);
        } else {
            adBalloon.setImageResource(R.drawable.ad_1);
        }

        topIv.setImageResource(R.drawable.hometopbc);
        settingIv.setImageResource(R.drawable.setting);
        logoIv.setImageResource(R.drawable.homelogo);

        proIv.setImageResource(R.drawable.collage_home_pro);

        collageIv.setImageResource(R.drawable.collageiv);
        freeIv.setImageResource(R.drawable.freeiv);
        editorIv.setImageResource(R.drawable.editoriv);
        longpicIv.setImageResource(R.drawable.longpiciv);
        themeIv.setImageResource(R.drawable.themeiv);

        if (AdChecker.isAdFree(this)) {
            appAdIv.setImageResource(R.drawable.follow);
            appAdName.setText(R.string.home_follow);
            appPackage = null;
        } else {
            if (!MarketIntent.isInstalled(this, "videoeditor.videomaker.slideshow.fotoplay")) {
                appPackage = "videoeditor.videomaker.slideshow.fotoplay";
                appAdIv.setImageResource(R.drawable.fotoplay);
                appAdName.setText("FotoPlay");
                isFotoPlay = true;
            } else {
                isFotoPlay = false;
                if (!MarketIntent.isInstalled(this, "nocrop.photoeditor.squarequick")) {
                    appPackage = "nocrop.photoeditor.squarequick";
                    appAdIv.setImageResource(R.drawable.square);
                    appAdName.setText("Square");
                    isSquare = true;
                } else {
                    appPackage = null;
                    isSquare = false;
                    appAdIv.setImageResource(R.drawable.follow);
                    appAdName.setText(R.string.home_follow);
                }
            }
        }
        loadHomeList();
    }

    private void hideBalloon() {
        // Unlike onResume's check, this one looks only at the balloon and runs even before the
        // other ad views are adjusted.
        if (AdChecker.isAdFree(getBaseContext()) || AppUtils.adsDisabled) {
            if (adBalloon != null) {
                adBalloon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the list adapter, the balloon's animated image and the native ad. It then drops
     * every pending handler callback, so the backend poll and delayed toasts cannot run on a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseAdapter();
        BitmapLoader.release(adBalloon);
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private void releaseAdapter() {

        // The adapter's item-download callback is cleared before the reference is dropped, so the
        // adapter no longer points back into this activity.
        if (adapter != null) {
            adapter.ondestory();
            adapter.setOnItemDownload(null);
            adapter = null;
        }
        recyclerView = null;
    }

    /**
     * Three request codes are handled here: 111 restarts the snow, 1003 with result 1005 reloads
     * when "refresh" is true (default false), and 1100 with result 1101 reloads when "re" is true
     * (default true).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            snowView.startSnowing();//开启下雪状态
        } else if (requestCode == 1003) {
            if (resultCode == 1005) {
                data.getIntExtra("position", 0);
                boolean isRef = data.getBooleanExtra("refresh", false);
                if (isRef) {
                    loadHomeList();
                }
            }

        } else if (requestCode == 1100) {
            if (resultCode == 1101) {
                boolean isRef = data.getBooleanExtra("re", true);
                if (isRef) {
                    loadHomeList();
                }

            }


        }

    }

    /**
     * Shows the toast one second later on the main handler, using the application context so it
     * does not depend on this activity. Any failure while showing it is caught and only printed.
     */
    private void showToast(final int id) {

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(FotoCollageApplication.appContext, id, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }

    }

    private TextView appAdName;

    /**
     * Skipped for ad-free users or when ads are disabled. The map links each ad source to its unit
     * key, and the chain loader tries them. Either outcome then calls loadNativeExitHome, so the
     * exit ad loads only after the banner request has settled.
     */
    private void loadHomeBanner() {
        if (AdChecker.isAdFree(AppUtils.appContext) || AppUtils.adsDisabled) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("Facebook", "YOUR_FACEBOOK_PLACEMENT_ID_1");
        map.put("GoogleNative", AdUnitKeys.getInstance().getKey("home_banner_google"));
        map.put("GoogleAdaptive", AdUnitKeys.getInstance().getKey("saveBanner"));

        homeBannerAd = new AdChainLoader(this, map);
        homeBannerAd.setListener(new AdChainLoader.ChainLoadListener() {
            @Override
            public void loaded(View view) {
                showAdView(view);
                loadNativeExitHome();
            }

            @Override
            public void loadError() {
                hideAdView();
                loadNativeExitHome();
            }
        });
        homeBannerAd.loadAd();
    }

    /**
     * A null view leaves the containers as they are. Old children are removed first, so only the
     * newest banner is shown.
     */
    private void showAdView(View view) {
        if (view != null) {
            adParentView.setVisibility(View.VISIBLE);
            adViewContainer.setVisibility(View.VISIBLE);
            adViewContainer.removeAllViews();
            adViewContainer.addView(view);
        }
    }

    private void hideAdView() {
        adParentView.setVisibility(View.GONE);
        adViewContainer.setVisibility(View.GONE);
    }

    /**
     * Marks the exit ad as available even when the view is null. A non-null view is also kept in a
     * static field so a later home screen can reuse it without a new request.
     */
    private void addViewAd(View view) {
        isAdExitLoaded = true;
        if (view != null) {
            FotoCollageApplication.view = view;
            viewAdExit.setVisibility(View.VISIBLE);


            viewAdExit.setVisibility(View.VISIBLE);
            viewAdExit.removeAllViews();
            viewAdExit.addView(view);

        }
    }

    private void loadFalse() {
        isAdExitLoaded = false;
        viewAdExit.setVisibility(View.GONE);
        viewAdExit.setVisibility(View.GONE);
    }


    /**
     * A cached exit view is detached from its previous parent before it is added again, because
     * addView rejects a child that already has a parent. Only when nothing is cached does a new
     * load start.
     */
    private void loadNativeExitHome() {
        if (FotoCollageApplication.view != null) {
            ((ViewGroup) FotoCollageApplication.view.getParent()).removeView(FotoCollageApplication.view);
            addViewAd(FotoCollageApplication.view);
        } else {
            loadNativeAd();
        }
    }

    /**
     * Called from onCreate after the ad caches are reset, and only when the user is not ad-free
     * and ads are enabled.
     */
    public void checkShowInterAds() {
        if (!AdChecker.isAdFree(AppUtils.appContext) && !AppUtils.adsDisabled) {
            showInterAds();
        }
    }

    /**
     * Finishes the activity directly. Its single View parameter is the form the framework needs
     * for a layout onClick attribute; nothing in this class calls it.
     */
    public void clickExit(View v) {
        finish();
    }


    /**
     * Loads the exit ad through its own chain with exit-specific keys. Success hands the view to
     * addViewAd, and failure clears the exit state through loadFalse.
     */
    public void loadNativeAd() {
        if (AdChecker.isAdFree(AppUtils.appContext) || AppUtils.adsDisabled) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("Facebook", "YOUR_FACEBOOK_PLACEMENT_ID_2");
        map.put("GoogleNativeExit", AdUnitKeys.getInstance().getKey("home_banner_google_exit"));
        map.put("GoogleAdaptive", AdUnitKeys.getInstance().getKey("saveBannerExit"));

        loadAd = new AdChainLoader(this, map);
        loadAd.setListener(new AdChainLoader.ChainLoadListener() {
            @Override
            public void loaded(View view) {
                addViewAd(view);
            }

            @Override
            public void loadError() {
                loadFalse();
            }
        });
        loadAd.loadAd();
    }

    /**
     * Closing the exit panel restores the banner only if the back key hid it, then clears that
     * marker so a later close does not show a banner that never loaded.
     */
    public void onClickViewExit(View v) {
        if (homeAdLoaded && adParentView != null) {
            adParentView.setVisibility(View.VISIBLE);
        }
        homeAdLoaded = false;
        if (viewExit != null) {
            viewExit.setVisibility(View.GONE);
        }

    }


    /**
     * Waits 300 ms, then shows whatever AdCache.cachedInter holds at that moment through the
     * shared loader instance. The static flag limits this to once per process.
     */
    public void showInterAds() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (InterstitialAdLoader.instance != null && !isShowAdsInterHome) {
                    isShowAdsInterHome = true;
                    InterstitialAdLoader.instance.showAd(AdCache.cachedInter);
                }

            }
        }, 300);

    }

}
