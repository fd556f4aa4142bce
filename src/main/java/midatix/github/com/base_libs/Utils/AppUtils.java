/*
 * Holds app-wide mutable state as public static fields, plus small helpers that read that state.
 * tryThrottle gates clicks by clearing clickReady and setting it back 500 ms later. dpToPx,
 * isSmallScreen and getFilesDirectory depend on density and appContext being set before they are
 * used. The sizes derived from maxSize are computed once, when the class loads.
 * isRemoteConfigFresh reads two stored preferences and passes the saved time to isWithinThreeDays,
 * and isHolidayPromo returns that result. getShareHolder, getAnalytics and getEventLogger all hand
 * out one lazily created ShareHolder until resetShareHolder replaces it.
 */
package midatix.github.com.base_libs.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.download.RemoteConfigKeys;
import midatix.github.com.base_libs.loader.ImageLoader;
import com.debug.log.Logger;

import java.io.File;
import java.util.Locale;

/**
 * AppUtils - 应用级工具方法与全局共享状态
 *
 * 包含点击防抖 {@link #tryThrottle()}、尺寸换算、Activity 跳转、
 * 媒体库清理、图片加载重试以及远程配置检查等方法。
 */
public class AppUtils {

    // ---------------------- 点击防抖控制 ----------------------
    /**
     * 点击防抖控制，用于防止用户短时间内多次点击造成的重复操作
     */
    public static boolean clickReady = true;  // clickReady：控制是否可以响应点击操作

    /**
     * 判断是否可以执行操作（防抖）
     * @return true：允许执行；false：在冷却时间内
     */
    public static boolean tryThrottle() {
        // The first call in a window wins: it clears clickReady and returns true, and any call in
        // the next 500 ms sees false and is refused. For example, taps at 0 ms and 300 ms give
        // true then false, and a tap at 600 ms gives true again.
        if (clickReady) {
            clickReady = false;
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the UI thread. The posted task is what restores clickReady.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickReady = true;
                }
            }, 500);
            return true;
        } else {
            return false;
        }
    }

    // ---------------------- 全局共享状态 ----------------------
    public static boolean layerEditing;
    public static boolean editState;
    public static boolean restoreCanvas;
    public static boolean editStateExtra;
    public static boolean editStateAlt;
    public static boolean showEditLine = true;
    public static boolean hideComposeThumbnail = true;
    public static String transferName = "default";
    public static String transferType = "default";
    public static boolean showOriginal;
    public static boolean showMixButton = true;
    public static float layerScale;
    public static float editViewWidth;
    public static float editViewTop;
    public static float editViewHeight;
    public static String stickerDirName = "/.diysticker";        // 原始贴纸目录
    public static String smallStickerDirName = "/.diysticker_small"; // 缩略图贴纸目录
    public static Bitmap originalBitmap;

    public static Bitmap adjustBitmap;
    // Bitmaps handed from one screen to the next, each under the name its receiving screen reads.
    public static Bitmap shareBitmap;
    public static Bitmap brushBitmap;
    public static Bitmap currentBitmap;
    public static Bitmap cutoutBitmap;
    public static String adjustedPicFileName = "fotocollagepic_adjust.jpg"; // 调整图片临时文件名
    public static String cacheOnePicName = "onpic_cacheone"; // 单图缓存文件名
    public static String mixMode = "mix";    // 混合模式
    public static String maxMode = "max";    // 最大输出模式
    public static String autoMode = "auto";  // 自动判断模式
    public static int smallMaxSize = 1024;   // 小图最大尺寸
    public static String packageFolder;
    public static int largeMaxSize = 2048;
    public static int fontSize;
    public static int thumbSize = 250;       // 缩略图尺寸
    public static int maxSize = 2048;        // 最大尺寸
    public static Bitmap displayBitmap;
    private static ShareHolder shareHolder;  // 延迟创建的共享实例
    public static String appNameFoTo = "FoTo";
    public static String appNameCollageMaker = "CollageMaker";
    public static String appNameInSquare = "InSquare";
    public static String appNamePhotoEditor = "PhotoEditor";
    public static int proRequestCode = 5511;
    public static int purchaseResultCode = 5510;

    public static boolean saved;
    public static boolean shopEnabled = true;

    // ---------------------- 上下文、尺寸与字体 ----------------------
    public static Context appContext;        // appContext：全局 Context
    public static float density;             // density：dp 转 px 的倍数
    public static Typeface primaryTypeface;
    public static Typeface secondaryTypeface;
    public static Typeface boldTypeface;
    public static int tabOrder;
    public static boolean addDefaultTemplate;
    public static float ratio;

    // ---------------------- 应用推荐与跳转 ----------------------
    public static int adClickCount = 5;
    public static int promoAppCount = 5;
    public static String idList = "265,268,212,201,278,267,277,199,195,274,196,286,285,206,230,275,200,193,280,194,272,287,207,284,269,214,288,270,281,282,266,276,273,209,197,283,271,279,211";
    public static String startAppKey = "one_start_app";
    public static String startAppAction = "startApp";

    // ---------------------- 数据与保存 ----------------------
    public static String deleteDataAction = "deleteData";
    public static String tempSaveDir = "/temp_save/"; // 缓存目录名称
    public static String saveAction = "save";
    public static String savePathKey = "savepath";

    // ---------------------- 由 maxSize 派生的尺寸 ----------------------
    public static int halfMaxSize = (int) (AppUtils.maxSize * 0.5F);
    public static int reducedMaxSize = (int) (AppUtils.maxSize * 0.7F);
    public static int maxSizeCopy = AppUtils.maxSize;
    public static int halfMaxSizeCopy = halfMaxSize;

    // ---------------------- 其他标记 ----------------------
    public static boolean hasArchive = false;
    public static boolean editedThisSession = false;
    public static boolean adCostReported = false;
    public static boolean flagE;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagL;
    public static boolean multiPicSelected;
    public static boolean scrolledToTop;
    public static boolean refreshLocalValue;
    public static boolean refreshLocalShow;
    public static boolean showBgPro;
    public static boolean backgroundRedDot;
    public static boolean stickerRedDot;
    public static boolean flipEnabled;
    public static boolean flipPreview;
    public static boolean isMirror;
    public static boolean fixedItemWidth;
    public static boolean showProAnimation;
    public static boolean showStartAnimation;
    public static boolean useAnimatedBalloon;
    public static boolean useAnimatedGuide;
    public static boolean useFrameAnimation;
    /** Right-to-left layout, from the language the app starts in. */
    public static boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    // ---------------------- 设备与地区 ----------------------
    /** Memory tier set at start: memoryClass in MB, and one of low (128 or less), mid, high. */
    public static int memoryClass;
    public static boolean lowMemory;
    public static boolean midMemory;
    public static boolean highMemory;
    public static boolean sdkAbove23;
    public static String countryCode;
    public static boolean inIdMxCountry;
    public static boolean usFrDeUkJpKrCountry;
    /** 360 in the app's size units, and the default output size (1.5 screen widths). */
    public static float size360;
    public static int defaultOutSize;
    /** Screen size in pixels and widest text sticker, set by ScreenSetup when an editor opens. */
    public static float scaleN;
    public static float scaleM;
    public static float maxTextWidth;

    // ---------------------- 购买与广告 ----------------------
    /** The stored purchase record (PurchaseStore ISBUY_AD), loaded at start. */
    public static boolean isBuyAd;
    public static boolean isPro;
    public static boolean isPurchased;
    public static boolean adsDisabled;
    public static boolean adsHidden;
    public static boolean adsRemoved;
    public static boolean noAdMode;
    public static boolean useAdmob;
    public static boolean useFacebookAd;
    public static boolean useAltAdKey;
    public static boolean preloadAds;
    public static boolean saveInterstitialEnabled;


    // ---------------------- 工具方法 ----------------------

    public static int dpToPx(Context context, float dp) {
        // Only density is used and context is ignored. Example: density 2.75 and dp 10 give 27.5,
        // truncated to 27. While density is still 0, the result is 0.
        return (int) (dp * density);
    }

    public static int dpToPxNoContext(float dp) {
        return (int) (dp * density);
    }

    public static void startShopActivity(Context context, int st) {
        try {
            // The target is loaded by class name at run time. Only ClassNotFoundException is
            // caught, so a context that is not an Activity throws ClassCastException at the cast.
            Class<?> name = Class.forName("mobi.alriro.common.shop.ShopActivity");
            Intent intent = new Intent(context, name);
            intent.putExtra("isFinish", true);
            intent.putExtra("status", st);
            ((Activity) context).startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startGalleryActivity(Context context) {
        try {
            // Same pattern as startShopActivity: a missing class is printed and ignored, and
            // context must be an Activity.
            Class<?> name = Class.forName("mobi.alriro.common.activity.GalleryActivity");
            Intent intent = new Intent(context, name);
            intent.putExtra("iscollage?", true);
            ((Activity) context).startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static File getFilesDirectory() {
        // Throws NullPointerException if appContext has not been set yet.
        return appContext.getFilesDir();
    }

    public static void resetShareHolder() {
        // Replaces the shared instance. Callers that kept the old one go on using it, while later
        // getter calls return the new one.
        shareHolder = new ShareHolder();
    }

    public static ShareHolder getShareHolder() {
        // Lazy creation with no locking. getAnalytics and getEventLogger both return this same
        // object.
        if (shareHolder == null) {
            shareHolder = new ShareHolder();
        }
        return shareHolder;
    }

    public static ShareHolder getAnalytics() {
        return getShareHolder();
    }

    public static ShareHolder getEventLogger() {
        return getShareHolder();
    }

    /**
     * Checks whether activity is dead.
     */
    public static boolean isActivityDead(Activity activity) {
        // isDestroyed exists only from API 17, so the version check guards the call; below that
        // level only null and finishing count as dead.
        return activity == null
                || activity.isFinishing()
                || (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * 从媒体库中删除路径以 path 开头的图片记录
     */
    public static void deleteMediaByPath(Context context, String path) {
        // LIKE with path plus % matches every image whose stored file path starts with path. For
        // example, /a/ matches both /a/x.jpg and /a/b/y.jpg. The delete returns a row count, which
        // is logged only when rows were removed.
        String where = MediaStore.Images.Media.DATA + " like ?";
        int re = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{path + "%"});
        if (re > 0) Logger.log("媒体库更新成功！");
    }

    public static void loadImageRetry(final View view, final ImageView imageView, int delayedTime) {
        // On failure the same call is made again with the same delayedTime and no retry limit.
        // Retries continue until a load succeeds or view is null or no longer VISIBLE; on success
        // nothing more happens.
        ImageLoader.load(delayedTime, imageView, () -> {
            // 加载成功
        }, () -> {
            // 加载失败，视图仍可见时重试
            if (view != null && view.getVisibility() == View.VISIBLE) {
                loadImageRetry(view, imageView, delayedTime);
            }
        });
    }

    public static boolean isSmallScreen() {
        // Width in pixels comes from DimensionUtils, and exactly 480 counts as small.
        return DimensionUtils.getScreenWidth(appContext) <= 480;
    }

    public static boolean isDarkColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Weighted sum of the channels, where 192 or more means light. White gives 255 × 0.991 ≈
        // 252.7, so light; pure red gives 255 × 0.299 ≈ 76.2, so dark; black gives 0, so dark.
        boolean isDark = !(red * 0.299 + green * 0.578 + blue * 0.114 >= 192);
        return isDark;
    }

    public static void startActivityByName(Context context, String packageName) {
        Intent it = new Intent();
        try {
            // packageName must be a fully qualified class name. If that class is not found, the
            // stack trace is printed and no activity starts.
            it.setClass(context, Class.forName(packageName));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        context.startActivity(it);
    }

    public static int getMaxSize() {
        return maxSize;
    }

    /**
     * 检查 Remote Config 的标记是否开启且所存时间在当前时间之后 3 天内
     */
    public static boolean isRemoteConfigFresh() {
        try {
            // Both values come from the remote_config preferences, with defaults of false and 0. A
            // stored value of another type fails the cast, and the catch then returns false.
            boolean saveSuccess = (boolean) PrefUtils.getPref(appContext, "remote_config", RemoteConfigKeys.saveSuccessKey, false);
            long saveTime = (long) PrefUtils.getPref(appContext, "remote_config", RemoteConfigKeys.saveTimeKey, 0L);

            // 1. 优先检查标记是否开启
            if (!saveSuccess) {
                return false;
            }

            // 2. 判断所存时间是否在 3 天内
            return isWithinThreeDays(System.currentTimeMillis(), saveTime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The holiday offer shows while the remote config is fresh. */
    public static boolean isHolidayPromo() {
        return isRemoteConfigFresh();
    }

    /**
     * 判断 timestamp2 是否不早于 timestamp1 且相差不足 3 天
     */
    private static boolean isWithinThreeDays(long timestamp1, long timestamp2) {
        // When the first timestamp is later than the second, the result is false and no day count
        // is made.
        if (timestamp1 > timestamp2) {
            return false;
        } else {
            // Converts the millisecond gap to days. A gap of 172,800,000 ms is 2.0 days, under 3,
            // so true; 259,200,000 ms is exactly 3.0, so false.
            float distance = (timestamp2 - timestamp1) / 1000f / 60 / 60 / 24;
            Logger.log("距离几天 " + distance);
            return distance < 3;
        }
    }
}
