/*
 * Sets up process-wide state when the app process starts: onCreate configures crash reporting,
 * Firebase, billing and ads, picks per-package names and ad keys, and sorts the device into one of
 * three memory tiers. The results go into static fields here and in AppUtils and other helpers. It
 * then builds the shared language, shop, pattern and frame lists held in PermissionBaseActivity by
 * parsing JSON, taking a downloaded file under the files directory in preference to the bundled
 * asset. loadAllConfig must run after appContext is set, because readAssetToString reads assets
 * through it. Languages load before shop and pattern items because each item's initLanguage reads
 * languageMaps.
 */
package mobi.alriro.common.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ContextHolder;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.Utils.ScreenUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import midatix.github.com.base_libs.bean.LanguageBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.bean.ShopBean;
import midatix.github.com.base_libs.billing.BillingHelper;
import midatix.github.com.base_libs.billing.PurchaseRecords;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.NetworkReceiver;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.memory.MemoryHolder;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.view.image.XCRoundRectImageView;

import com.debug.log.Logger;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.example.loadad.AdNetworkInitializer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;

/**
 * Static fields here are written during onCreate and read through the class by the rest of the
 * app; nothing in this class resets them, so they hold for the life of the process.
 */
public class FotoCollageApplication extends MultiDexApplication {
    /**
     * onCreate sets exactly one tier: lowMemory together with isLowEnd, midMemory alone, or
     * highMemory together with isHighPerformance.
     */
    public static boolean lowMemory;
    public static boolean highMemory;
    public static boolean isLowEnd;
    public static boolean isHighPerformance;
    public static boolean midMemory;
    /**
     * Per-app heap limit in megabytes from ActivityManager.getMemoryClass, also copied into
     * AppUtils and MemoryHolder.
     */
    public static int memoryClass;
    /**
     * Pixel value of R.dimen.size2; onCreate also uses it, truncated to int, as the rounded-corner
     * radius for XCRoundRectImageView.
     */
    public static float size2;
    /**
     * size1, density and screenScale all receive the same pixel value of R.dimen.size1, which then
     * scales the sticker limits and AppUtils.size360.
     */
    public static float size1;
    public static float density;
    public static float screenScale;
    /**
     * Only fontSizeSmall is changed by onCreate, to 12, 14 or 16 by memory tier; the large and
     * medium sizes keep these initial values.
     */
    public static int fontSizeLarge = 22;
    public static int fontSizeMedium = 16;
    public static int fontSizeSmall = 12;
    /**
     * Null until onCreate sets it, so isQuickSquareApp, isYouCollageApp and readAssetToString need
     * onCreate to have run first.
     */
    public static Context appContext;
    /**
     * Every path through onCreate sets defaultTypeface, font and textTypeface to Typeface.DEFAULT.
     */
    public static Typeface defaultTypeface;
    public static Typeface font;
    public static Typeface textTypeface;
    /**
     * Stays null if the package lookup in onCreate throws NameNotFoundException.
     */
    public static String versionName;
    public static View view;
    public static String pendingTag;
    public static String isCollageKey = "iscollage?";
    public static String isDiyKey = "isdiy?";
    public static String isOnepicKey = "isOnepic?";
    public static String isLongPicKey = "islongpic?";
    public static String isOnePicNewKey = "isOnepicNew?";
    public static String homeStartKey = "homeStart";
    /**
     * Defaults to "FoTo" and is replaced through setTag by the package-name branch in onCreate; a
     * package matching no branch keeps this default.
     */
    public static String tag = "FoTo";

    public static String getTag() {
        return tag;
    }

    /**
     * Returns the same field as getTag, so the app name and the tag cannot differ.
     */
    public static String getAppName() {
        return tag;
    }

    /**
     * Also sets AppUtils.packageFolder, which keeps the folder name equal to the tag; the country
     * checks at the end of onCreate compare packageFolder with AppUtils.appNameFoTo.
     */
    public static void setTag(String tag) {
        FotoCollageApplication.tag = tag;

        AppUtils.packageFolder = tag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android 9 a WebView data directory cannot be shared by two processes of one app, so
        // any process whose name differs from the package name gets its own directory suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            String packageName = getPackageName();
            Logger.log("version " + processName);
            Logger.log("version " + packageName);
            // getProcessName can return null, and equals then returns false, so a null process
            // name also leads to setDataDirectorySuffix being called with null.
            if (!packageName.equals(processName)) {
                // setDataDirectorySuffix 方法必须在 WebView 实例化前设置
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Runs early so that ResourceDownloader.useGoogleBackend is already false when Google Play
        // services are missing, before any download starts.
        checkGoogleServices();
        Fabric.with(this, new Crashlytics());

        AppUtils.resetShareHolder();
        ContextHolder.context = this;
        // A failed Firebase initialisation is only printed, so startup continues and the analytics
        // instance below is still requested.
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventTracker.init(FirebaseAnalytics.getInstance(this));
        BillingHelper.init(true);
        // Integer arithmetic on the screen width in pixels, for example 1080 * 3 / 2 = 1620.
        AppUtils.defaultOutSize = ScreenUtils.getScreenWidth(this) * 3 / 2;
        // Runs only while no output size is stored, that is on first launch; it stores auto mode
        // and the computed default size, so a size chosen later is never overwritten here.
        if (PurchaseStore.getValue(FotoCollageApplication.this, PurchaseStore.PurchaseKey.OUTSIZE, "").equals(""))
        {
            PurchaseStore.setValue(FotoCollageApplication.this, PurchaseStore.PurchaseKey.OUTSIZE, AppUtils.autoMode);
            PurchaseStore.setValue(FotoCollageApplication.this, PurchaseStore.PurchaseKey.OUTSIZE_INT, AppUtils.defaultOutSize);
        }
        appContext = getApplicationContext();

        // Reads the stored ad-purchase flag, defaulting to false when nothing has been saved.
        AppUtils.isBuyAd = PurchaseStore.getValue(this, PurchaseStore.PurchaseKey.ISBUY_AD, false);

        // Each known package name selects the ad key index passed to AdUnitKeys.init, the tag and
        // folder name, and the cache file names for adjusted and single pictures; a package
        // matching none of the branches keeps the defaults.
        if (getBaseContext().getPackageName().equals(makeupPackage)) {
            AdUnitKeys.init(3);
            FotoCollageApplication.setTag("FoTo");
            AppUtils.adjustedPicFileName = "fotocollagepic_adjust.jpg";
            AppUtils.cacheOnePicName = "fotocollage_onpic_cacheone";
        } else if (getBaseContext().getPackageName().equals(collageMakerPackage)) {
            // Only this branch sets a sticker product id on PurchaseRecords.
            PurchaseRecords.stickerProductId = "buy_valentine_day_sticker";
            AdUnitKeys.init(2);
            FotoCollageApplication.setTag("CollageMaker");
            AppUtils.adjustedPicFileName = "collagemaker_adjust.jpg";
            AppUtils.cacheOnePicName = "collagemaker_onpic_cacheone";
        } else if (getBaseContext().getPackageName().equals(photoEditorPackage)) {
            AdUnitKeys.init(5);
            FotoCollageApplication.setTag("PhotoEditor");
            AppUtils.adjustedPicFileName = "photoeditor_adjust.jpg";
            AppUtils.cacheOnePicName = "photoeditor_onpic_cacheone";
        } else if (getBaseContext().getPackageName().equals(quickSquarePackage)) {
            //这是Quick Square
            AdUnitKeys.init(6);
            FotoCollageApplication.setTag("InSquare");
            AppUtils.adjustedPicFileName = "insquare_adjust.jpg";
            AppUtils.cacheOnePicName = "insquare_onpic_cacheone";
        } else if (getBaseContext().getPackageName().equals(youCollagePackage)) {
            //这是youcollage
            AdUnitKeys.init(7);
            FotoCollageApplication.setTag("YouCollage");
            AppUtils.adjustedPicFileName = "youcollage_adjust.jpg";
            AppUtils.cacheOnePicName = "youcollage_onpic_cacheone";
        }
        // Registers the shared NetworkReceiver for connectivity-change broadcasts on a separate
        // thread, so it runs alongside the rest of onCreate and no order against the later steps
        // is guaranteed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                registerReceiver(NetworkReceiver.getInstance(), intentFilter);
            }
        }).start();
        // Connects the billing client that BillingHelper.init prepared earlier in this method.
        BillingHelper.getInstance().connect();

        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = am.getMemoryClass();

        // Tier rule: 128 MB or less, or API level 19 or lower, is low; 129 to 256 MB is mid; above
        // 256 MB is high. For example 192 MB gives mid and fontSizeSmall 14, 512 MB gives high and
        // 16, but 512 MB on API 19 still gives low and 12.
        if (am.getMemoryClass() <= 128 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            lowMemory = isLowEnd = true;
            AppUtils.lowMemory = true;
            fontSizeSmall = 12;
        } else if (am.getMemoryClass() > 128 && am.getMemoryClass() <= 256) {
            midMemory = true;
            AppUtils.midMemory = true;
            fontSizeSmall = 14;
        } else {
            highMemory = isHighPerformance = true;
            AppUtils.highMemory = true;
            fontSizeSmall = 16;
        }
        // Only high-tier devices reach this branch, since API 19 and lower always fall into the
        // low tier; all other devices keep StickerItem's own default sample size.
        if (highMemory && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StickerItem.defaultSampleSize = 2;
        }
        try {
            if (Locale.getDefault().getLanguage().equals("ru")) {
                defaultTypeface = Typeface.DEFAULT;
            } else {
                defaultTypeface = Typeface.DEFAULT;
            }
        } catch (Exception e) {
            e.printStackTrace();
            defaultTypeface = Typeface.DEFAULT;
        }

        // All five statements share one try, so if create_datesticker throws, AppUtils.memoryClass
        // and the AppUtils typefaces are left unassigned.
        try {
            StickerActivity.create_datesticker();
            AppUtils.memoryClass = memoryClass;
            AppUtils.primaryTypeface = font = textTypeface = defaultTypeface;
            AppUtils.secondaryTypeface = defaultTypeface;
            AppUtils.boldTypeface = Typeface.DEFAULT_BOLD;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads every typeface FontManager lists, in index order, so position i in the list handed
        // to InstaTextView matches getFont(i).
        FontManager.context = this;
        List<Typeface> tfList = new LinkedList<>();
        FontManager fontManager = FontManager.getInstance();
        int cnt = fontManager.getFontCount();
        for (int i = 0; i < cnt; ++i) {
            tfList.add(fontManager.getFont(i).loadTypeface(getApplicationContext()));
        }
        InstaTextView.setTfList(tfList);
        size2 = getResources().getDimension(R.dimen.size2);
        size1 = density = screenScale = getResources().getDimension(R.dimen.size1);

        // Sticker size limits scale with the density value; with size1 of 3.0 the maximum is 1440
        // px and the minimum 150 px.
        StickerRenderable.maxSize = 480 * size1;
        StickerRenderable.minSize = 50 * size1;

        MemoryHolder.memoryClass = am.getMemoryClass();
        XCRoundRectImageView.roundRectRadius = (int) getResources().getDimension(R.dimen.size2);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        // Looks up this package's own info; only the version name is kept.
        try {
            info = manager.getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        BitmapInfo.context = getApplicationContext();

        // Clearing AdUnitKeys.enabled here is what lets loadJsonList read downloaded JSON files,
        // because it skips them while the flag is true; loadAllConfig runs after this line.
        try {
            Logger.setEnabled(false);
            AdUnitKeys.enabled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.appContext = appContext;
        AppUtils.density = size1;
        // Width of 360 units in pixels, for example 360 * 3.0 = 1080.
        AppUtils.size360 = 360 * size1;

        AdNetworkInitializer.initAudienceNetwork();
        FailedUrlStore.getInstance().init(this);

        // Keeps the first three characters of the version name as a prefix, for example "2.5.1"
        // becomes "2.5", which names the preferences file below.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
            String packVersion = packinfo.versionName;
            if (!TextUtils.isEmpty(packVersion)) {
                TemplateCollageActivity.version = packVersion.substring(0, 3);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // One preferences file per version prefix, for example "bottom_2.5"; the "isexists" flag
        // is written with a synchronous commit the first time that version starts.
        SharedPreferences sp = getSharedPreferences("bottom_" + TemplateCollageActivity.version, Context.MODE_PRIVATE);

        boolean isExist = sp.getBoolean("isexists", false);

        if (!isExist) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isexists", true);

            editor.commit();
        }
        // Reads the language, shop, pattern and frame JSON now that appContext and
        // AdUnitKeys.enabled are set.
        loadAllConfig();
        // True for API 24 and above.
        if (Build.VERSION.SDK_INT > 23) {
            AppUtils.sdkAbove23 = true;
        } else {
            AppUtils.sdkAbove23 = false;
        }

        //查看开启次数
        try {
            // Launch counter kept in the "startError" preferences; each start stores the old value
            // plus one, for example a stored 2 becomes 3, which exceeds 2 and adds a start-error
            // entry to the share holder log.
            int number = (int) PrefUtils.getPref(FotoCollageApplication.this, "startError", "num", 0);
            Logger.log("number " + number);
            int count = number + 1;
            PrefUtils.putPref(FotoCollageApplication.this, "startError", "num", count);

            AppUtils.getShareHolder().log("[Start]" + count);
            if (count > 2) {
                AppUtils.getShareHolder().log("[Start error]" + count);
                Logger.log("清除缓存");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The network country is a lower-case ISO code, or empty when unknown, which is
            // tracked as "default"; the two country-group flags are set only when packageFolder
            // equals AppUtils.appNameFoTo.
            TelephonyManager manager1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = manager1.getNetworkCountryIso();
            AppUtils.countryCode = countryCodeValue;
            Logger.log("国家是 " + AppUtils.countryCode);
            EventTracker.track("listener", "current_telephony_service", TextUtils.isEmpty(AppUtils.countryCode) ? "default" : AppUtils.countryCode);
            if ("in".equals(AppUtils.countryCode) || "id".equals(AppUtils.countryCode) || "mx".equals(AppUtils.countryCode)) {
                if (AppUtils.packageFolder.equals(AppUtils.appNameFoTo)) {
                    AppUtils.inIdMxCountry = true;
                }
            }
            if ("us".equals(AppUtils.countryCode) || "fr".equals(AppUtils.countryCode) || "de".equals(AppUtils.countryCode)
                    || "uk".equals(AppUtils.countryCode) || "jp".equals(AppUtils.countryCode) || "kr".equals(AppUtils.countryCode)) {
                if (AppUtils.packageFolder.equals(AppUtils.appNameFoTo)) {
                    AppUtils.usFrDeUkJpKrCountry = true;
                }

            }

        } catch (MissingResourceException e) {
            e.printStackTrace();
        }
    }
    /**
     * Finds this process's name by matching the current pid against the running app processes;
     * returns null when the context is null or no entry matches.
     */
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Order matters: the sticker refresh defaults are stored first, then languages, which shop and
     * pattern items read through initLanguage, and frames last.
     */
    private void loadAllConfig(){
        saveStickerRefreshFlag();

        loadLanguageMaps();
        loadShopItems();
        loadPatternList();
        loadFrameItems();
    }

    //加载背景列表
    private void loadPatternList() {
        // Parses the pattern JSON as banner items, runs the full init sequence on each, and
        // appends only items whose group is "pattern" to patternList; any exception is printed and
        // leaves whatever was already appended.
        try {
            List<ShopBean> itemBeans;
            List<NewBannerBean> bannerItemBeans = new ArrayList<>();
            NewBannerBean subItem = new NewBannerBean();
            subItem.setIcon("sub");
            subItem.setGroup("sub");
            List<NewBannerBean> itemBeanList = PermissionBaseActivity.allList;

            String str = AppUtils.getFilesDirectory().toString() + "/json/shop_pattern.json";

            itemBeans = loadJsonList(str, "json/shop/shop_pattern.json", 0);
            for (ShopBean shopBean : itemBeans) {
                NewBannerBean item = (NewBannerBean) shopBean;
                item.initLanguage(PermissionBaseActivity.languageMaps);
                item.initBanner(item.getGroup());
                item.initLayoutBanner();
                item.initLayoutBg();
                item.initSample(item.getGroup());
                item.initEffect(item.getGroup());
                bannerItemBeans.add(item);
            }

            for (int i = 0; i < bannerItemBeans.size(); i++) {
                if(bannerItemBeans.get(i).getGroup().equals("pattern")){
                    PermissionBaseActivity.patternList.add(bannerItemBeans.get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the two sticker refresh defaults only when "refresh_local" is absent, so values
     * stored on an earlier launch survive.
     */
    private void saveStickerRefreshFlag() {
        boolean isExists = PrefUtils.contains2(this, "sticker_online_only", "refresh_local");

        if (!isExists) {
            PrefUtils.putPref(this, "sticker_online_only", "refresh_local", AppUtils.refreshLocalValue);

            PrefUtils.putPref(this, "sticker_online_only", "refresh_local_show", AppUtils.refreshLocalShow);
        }
    }


    //加载多语
    private static void loadLanguageMaps() {

        // Each call builds a fresh map from the language JSON keyed by getKey; when two entries
        // share a key, the later one replaces the earlier.
        List<ShopBean> languageBeanList = loadJsonList(AppUtils.getFilesDirectory().toString()+"/json/shop_language.json","json/shop/shop_language.json",1);

        try {
            PermissionBaseActivity.languageMaps = new HashMap<>();

            for (ShopBean shopBean : languageBeanList) {
                LanguageBean bean = ((LanguageBean) shopBean);
                PermissionBaseActivity.languageMaps.put(bean.getKey(), bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //从本地或在线读取到对象
    public static void loadShopItems() {

        // Parses the shop JSON into banner items and sorts them by group. Indices 0 to 7 always go
        // to homeList whatever their group. Stickers and backgrounds also go to allList, brush
        // stickers and fonts only to their own lists, and other groups only to homeList. The lists
        // are appended to, not cleared, so a second call adds duplicates.
        try {
            List<ShopBean> itemBeans;
            List<NewBannerBean> bannerItemBeans = new ArrayList<>();
            NewBannerBean subItem = new NewBannerBean();
            subItem.setIcon("sub");
            subItem.setGroup("sub");

            List<NewBannerBean> itemBeanList = PermissionBaseActivity.allList;

            String str = AppUtils.getFilesDirectory().toString() + "/json/shop_item.json";

            itemBeans = loadJsonList(str, "json/shop/shop_item.json", 0);

            for (ShopBean shopBean : itemBeans) {
                NewBannerBean item = (NewBannerBean) shopBean;
                item.initLanguage(PermissionBaseActivity.languageMaps);
                item.initBanner(item.getGroup());
                item.initLayoutBanner();
                item.initLayoutBg();
                item.initSample(item.getGroup());
                item.initEffect(item.getGroup());
                bannerItemBeans.add(item);
            }
            for (int m = 0; m < bannerItemBeans.size(); m++) {
                if(m<8){//设置首页显示
                    PermissionBaseActivity.homeList.add(bannerItemBeans.get(m));
                }
                if (bannerItemBeans.get(m).getGroup().equals("sticker")) {//设置贴纸列表
                    PermissionBaseActivity.stickerList.add(bannerItemBeans.get(m));
                    PermissionBaseActivity.allList.add(bannerItemBeans.get(m));
                } else if (bannerItemBeans.get(m).getGroup().equals("bg")) {//设置背景列表
                    PermissionBaseActivity.bgList.add(bannerItemBeans.get(m));
                    PermissionBaseActivity.allList.add(bannerItemBeans.get(m));
                } else if (bannerItemBeans.get(m).getGroup().equals("brush_sticker")) {//设置画笔列表
                    PermissionBaseActivity.brushStickerList.add(bannerItemBeans.get(m));
                }else if (bannerItemBeans.get(m).getGroup().equals("font")) {//设置字体列表
                    PermissionBaseActivity.fontList.add(bannerItemBeans.get(m));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //读取边框列表从本地或在线
    public static void loadFrameItems() {

        // Parses the frame JSON as type 2, prepares each item's banner layout and the sample of
        // each of its frame beans, then appends every item to frameList.
        try {
            // 这个都是NewBannerBean
            String str = AppUtils.getFilesDirectory().toString() + "/json/frame_item.json";
            List<ShopBean> itemBeans = loadJsonList(str, "json/framer/frame_item.json", 2);
            Logger.log("frameBean " + itemBeans.size());
            for (ShopBean shopBean : itemBeans) {
                NewBannerBean item = (NewBannerBean) shopBean;

                item.initLayoutBanner();
                List<NewFrameItemBean> frameBeans = item.getFrameBeans();
                for (int k = 0; k < frameBeans.size(); k++) {
                    frameBeans.get(k).initFrameSample();
                }
                PermissionBaseActivity.frameList.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any result other than 0, ConnectionResult.SUCCESS, switches ResourceDownloader away from the
     * Google backend; success leaves the flag untouched.
     */
    private void checkGoogleServices() {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int code = instance.isGooglePlayServicesAvailable(this);
        if (code == 0) {
            // 支持
            Logger.log("检测 - 支持Google");
        } else {
            ResourceDownloader.useGoogleBackend = false;
            // 不支持
            Logger.log("检测 - 不支持Google");
        }
    }

    /**
     * Compares the running package with a fixed identifier; needs appContext, so it can only be
     * used after onCreate.
     */
    public static boolean isQuickSquareApp() {
        return appContext.getPackageName().equals(quickSquarePackage);
    }

    public static boolean isYouCollageApp() {
        return appContext.getPackageName().equals(youCollagePackage);
    }

    /**
     * Package identifiers matched in order by the branches in onCreate; a package equal to none of
     * them gets the default tag and settings.
     */
    public static String makeupPackage = "com.photo.makeup.beauty";
    public static String collageMakerPackage = "xyz.youworkshop.collagemaker";
    public static String photoEditorPackage = "piccollage.collagemaker.photoeditor";
    public static String quickSquarePackage = "mobi.alriro.quicksquarenew";
    public static String youCollagePackage = "photoeditor.photocollage.youcollage";

    /**
     * Creates a new Gson per call and returns the parsed value as whatever type the caller assigns
     * it to, with no check that it matches the TypeToken passed.
     */
    public static <T> T fromJson2(String json, Type type) {
        Gson gson = new Gson();

        T result = gson.fromJson(json, type);
        return result;
    }
    //解析至对象
    public static List<ShopBean> loadJsonList(String formPathName,String formAssetPathName, int type) {
        // s holds the downloaded text and is read only when the file exists and AdUnitKeys.enabled
        // is false; ss always holds the bundled asset text as the fallback. Types 0 and 2 parse
        // banner items the same way, type 1 parses language beans, and any other type returns
        // null.
        String s = "";
        String ss = "";
        if (new File(formPathName).exists()) {
            if (!AdUnitKeys.enabled) {
                s = readFileToString(formPathName);
                AppUtils.getShareHolder().log("[Remote Config]");
            }
            ss = readAssetToString(formAssetPathName);
        }else{
            ss = readAssetToString(formAssetPathName);
        }
        if (type == 0) {
            List<NewBannerBean> banners;
            try {
                if(!TextUtils.isEmpty(s)){
                    Logger.log("商店 在线Json Item");
                    banners = fromJson2(s, new TypeToken<List<NewBannerBean>>() {
                    }.getType());
                } else{
                    Logger.log("商店 本地Json Item");
                    banners = fromJson2(ss, new TypeToken<List<NewBannerBean>>() {
                    }.getType());
                }
            } catch (Exception e) {
                Logger.log("Json 失败");
                banners = fromJson2(ss, new TypeToken<List<NewBannerBean>>() {
                }.getType());
            }
            // The double cast through List<?> is unchecked: the elements are the parsed beans, and
            // callers cast them back to the concrete bean type.
            return (List<ShopBean>)(List<?>)banners;
        }
        if (type == 1) {
            List<LanguageBean> languageBeans;
            try {
                if(!TextUtils.isEmpty(s)){
                    Logger.log("商店 在线Json 本地化");
                    languageBeans = fromJson2(s, new TypeToken<List<LanguageBean>>() {
                    }.getType());
                }else{
                    Logger.log("商店 本地Json 本地化");
                    languageBeans = fromJson2(ss, new TypeToken<List<LanguageBean>>() {
                    }.getType());
                }
                return (List<ShopBean>)(List<?>)languageBeans;
            } catch (Exception e) {
                languageBeans = fromJson2(ss, new TypeToken<List<LanguageBean>>() {
                }.getType());
                return (List<ShopBean>)(List<?>)languageBeans;
            }

        }
        if (type == 2) {
            List<NewBannerBean> banners;
            try {
                if(!TextUtils.isEmpty(s)){
                    Logger.log("商店 在线边框 Item");
                    banners = fromJson2(s, new TypeToken<List<NewBannerBean>>() {
                    }.getType());
                }else{
                    Logger.log("商店 本地边框 Item");
                    banners = fromJson2(ss, new TypeToken<List<NewBannerBean>>() {
                    }.getType());
                }
            } catch (Exception e) {
                Logger.log("Json 失败");
                banners = fromJson2(ss, new TypeToken<List<NewBannerBean>>() {
                }.getType());
            }
            return (List<ShopBean>)(List<?>)banners;
        }

        return null;
    }

    /**
     * 获取指定文件对应的文本
     */
    public static String readFileToString(String filePath) {
        // Reads the file one character at a time as UTF-8; on an IOException it returns whatever
        // was read so far, which is an empty string when the file cannot be opened.
        StringBuffer result = new StringBuffer();
        try {
            FileInputStream in = new FileInputStream(filePath);
            //输入流为字节流（整个文件）的转换成字符流（已编码的字符）
            InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
            //建立从字符输入流中读取文字的缓冲区
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            int readData;
            while ((readData = bufReader.read()) > -1) {
                result.append((char) readData);

            }
            //关闭输入流
            bufReader.close();
            inputStreamReader.close();
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * 读取asset目录下文件内容
     */
    public static String readAssetToString(String fileName) {
        // readLine strips line breaks, so the lines are joined with nothing between them; on any
        // failure, such as a missing asset, the text read so far is returned, empty in that case,
        // and parsing then falls to the caller.
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = appContext.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fileName),"UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
