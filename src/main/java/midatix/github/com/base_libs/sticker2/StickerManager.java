/*
 * Builds and reorders the shared list of sticker banners shown to the user. loadStickers fills the
 * static list with a built-in banner first, then each visible group, then a settings banner. It
 * then moves groups named in a saved sort file to the front. placeBanner moves or inserts a banner
 * at position 1, right after the built-in one. It skips groups still locked behind a purchase,
 * gated by an ad, or whose zip is absent. The remaining helpers answer those three checks from
 * purchase records and per-group shared preferences, and record that an ad was dismissed.
 */
package midatix.github.com.base_libs.sticker2;

import android.content.Context;
import android.content.SharedPreferences;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.billing.PurchaseRecords;
import midatix.github.com.base_libs.resource.BannerRes;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;

import com.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 贴图数据管理 处理网络资源与本地资源情况
 */

public class StickerManager {
    /**
     * Null until loadStickers or getStickers runs; placeBanner does nothing until it is built.
     */
    public static List<ImageRes> stickers;
    public static String stickerTag = "stcker";

    public static void loadStickers(Context ctx) {
        // Each call replaces the list, so repeated calls rebuild from scratch rather than
        // appending.
        stickers = new ArrayList<>();
        NewBannerBean bannerBean = new NewBannerBean();
        bannerBean.setGroup("sticker");
        bannerBean.setIcon("foto");
        bannerBean.setLocal(true);
        bannerBean.setNumber(75);
        bannerBean.setColumn(4);
        bannerBean.setShow(true);
        bannerBean.setOnline(false);
        bannerBean.initLanguage(PermissionBaseActivity.languageMaps);
        bannerBean.setBgIcon(R.drawable.banner_foto);
        addBanner(ctx,bannerBean);

        // Group banners keep the order of PermissionBaseActivity.stickerList, skipping those not
        // marked shown.
        for (NewBannerBean stickerBanner : PermissionBaseActivity.stickerList) {
            if(stickerBanner.isShow()) {
                addBanner(ctx, stickerBanner);
            }
        }


        NewBannerBean bannerBean1 = new NewBannerBean();
        bannerBean1.setGroup("sticker");
        bannerBean1.setIcon("setting");
        bannerBean1.setBgIcon(R.drawable.img_sort_setting);
        addBanner(ctx,bannerBean1);

        // The sort file holds icon names separated by commas.
        String param = FileUtils.readString(ResourceDownloader.getStickerSortPath());
        Logger.log("param " + param);
        String[] sp = param.split(",");
        List<LocalStickerBean> localStickers = new ArrayList<>();

        // Each name is matched against every group, so an icon repeated in the file or shared by
        // two groups yields several placements.
        for (int i = 0; i < sp.length; i++) {
            for (int j = 0; j < PermissionBaseActivity.stickerList.size(); j++) {
                if(PermissionBaseActivity.stickerList.get(j).getIcon().equals(sp[i]))
                {
                    LocalStickerBean localStickerBean = new LocalStickerBean();
                    localStickerBean.setBean(PermissionBaseActivity.stickerList.get(j));
                    localStickerBean.setIcon(sp[i]);
                    localStickers.add(localStickerBean);
                }
            }
        }
        // Each placement moves to position 1, so the sort order ends reversed: placing "a" then
        // "b" leaves "b" at 1 and "a" at 2.
        for (int i = 0; i < localStickers.size(); i++) {
            placeBanner(ctx, localStickers.get(i).getBean());
        }
    }

    private static void addBanner(Context ctx, NewBannerBean bannerBean) {
        // Banners are built with an empty tag and group name, so their image and icon file names
        // are empty.
        stickers.add(createBanner(ctx, "", "", bannerBean));
    }

    public static List<ImageRes> getStickers(Context ctx) {
        // Builds the list on the first call; later calls return the same list even if its sources
        // changed.
        if (stickers == null) {
            loadStickers(ctx);
        }
        return stickers;
    }

    private static BannerRes createBanner(Context ctx, String tag, String group, NewBannerBean bean) {
        BannerRes bannerRes = new BannerRes();
        bannerRes.setContext(ctx);
        bannerRes.setIconType(BaseImageRes.ResType.ASSERT);
        bannerRes.setImageType(BaseImageRes.ResType.ASSERT);
        bannerRes.setImageFileName(group);
        bannerRes.setIconFileName(group);
        bannerRes.setName(tag);

        bannerRes.setBanner(bean);

        return bannerRes;
    }

    public static void placeBanner(Context ctx, NewBannerBean bean) {
        if (stickers == null)
            return;
        int index = 0;
        for (int i = 0; i < stickers.size(); i++) {
            boolean equal = false;
            // Every element is cast to BannerRes, which holds because all entries come from
            // createBanner.
            if (((BannerRes) stickers.get(i)).getBanner().getIcon().equals(bean.getIcon())) {
                equal = true;
                // An existing banner that fails any check is left where it is, and nothing is
                // inserted.
                if (isProLocked(bean) || shouldShowAd(bean) || isFileMissing(bean)) {
                    Logger.log("Icon " + bean.getIcon());
                    return;
                }
            }

            if (equal)
                index = i;
        }
        // index 为 0 时视为未找到
        if (index == 0) {
            if (isProLocked(bean) || shouldShowAd(bean) || isFileMissing(bean)) {
                Logger.log("Icon " + bean.getIcon());
                return;
            }
            // Inserting at position 1 keeps the first banner, the built-in one added by
            // loadStickers, in front.
            stickers.add(1, createBanner(ctx, "", "", bean));
        } else {
            ImageRes banner = stickers.get(index);
            int i = 0;
            // Walks with an iterator to drop the entry at index, then reinserts it at 1. A banner
            // at 5 moves to 1, and entries 1 to 4 shift down one.
            for (Iterator<ImageRes> iter = stickers.iterator(); iter.hasNext(); i++) {
                iter.next();
                if (i == index) {
                    iter.remove();
                }
            }
            stickers.add(1, banner);
        }
    }


    public static boolean isProLocked(NewBannerBean bean) {
        // Pro content counts as locked only when neither a purchase under its buy key nor ad-free
        // status unlocks it.
        return bean.isPro() && !isPurchased(bean) && !AdChecker.isAdFree(AppUtils.appContext);
    }


    public static boolean isFileMissing(NewBannerBean bean) {
        // Sticker and brush sticker groups share one zip location; groups other than the four
        // listed are never reported missing.
        if (bean.getGroup().equals("sticker") || bean.getGroup().equals("brush_sticker")) {
            File f = new File(ResourceDownloader.getStickerZipPath(bean.getIcon()));
            return !f.exists();
        } else if (bean.getGroup().equals("bg")) {
            File f = new File(ResourceDownloader.getBackgroundZipPath(bean.getIcon()));
            return !f.exists();
        } else if (bean.getGroup().equals("pattern")) {
            File f = new File(ResourceDownloader.getPatternZipPath(bean.getIcon()));
            return !f.exists();
        } else if (bean.getGroup().equals("font")) {
            File f = new File(ResourceDownloader.getFontPath(bean.getIcon()));
            return !f.exists();
        }
        return false;
    }

    public static boolean isPurchased(NewBannerBean bean) {
        return PurchaseRecords.isPurchased(bean.getBuyKey());
    }

    public static boolean shouldShowAd(NewBannerBean bean) {
        if (bean.getGroup().equals("sticker")) {
            // Every branch checks the same purchase, hidden-ads and ad-free conditions, differing
            // only in which preference holds the per-group flag. Other groups, such as font, never
            // show an ad.
            return bean.isAd() && isAdShown(bean.getIcon().toUpperCase())
                    && !isPurchased(bean) && !AppUtils.adsHidden && !AdChecker.isAdFree(AppUtils.appContext);
        } else if (bean.getGroup().equals("bg")) {
            return bean.isAd() && isBgAdShown(bean)
                    && !isPurchased(bean) && !AppUtils.adsHidden && !AdChecker.isAdFree(AppUtils.appContext);
        } else if (bean.getGroup().equals("pattern")) {
            return bean.isAd() && isPatternAdShown(bean)
                    && !isPurchased(bean) && !AppUtils.adsHidden && !AdChecker.isAdFree(AppUtils.appContext);
        } else if (bean.getGroup().equals("brush_sticker")) {
            return bean.isAd() && isAdShown(bean.getIcon().toUpperCase())
                    && !isPurchased(bean) && !AppUtils.adsHidden && !AdChecker.isAdFree(AppUtils.appContext);
        }
        return false;
    }

    public static boolean isAdShown(String icon) {
        // Uses a preferences file named after the upper-cased icon, with a key of the same name.
        // The default true means an ad shows until hideAd stores false.
        return AppUtils.appContext.getSharedPreferences(icon, 0).getBoolean(icon, true);
    }

    public static boolean isBgAdShown(NewBannerBean bean) {
        return AppUtils.appContext.getSharedPreferences("bgadshow", 0).getBoolean(bean.getIcon(), true);
    }

    public static boolean isPatternAdShown(NewBannerBean bean) {
        return AppUtils.appContext.getSharedPreferences("patternadshow", 0).getBoolean(bean.getIcon(), true);
    }

    public static void hideAd(NewBannerBean bean) {
        // Mirrors the groups in shouldShowAd, so each hidden flag is stored where that check reads
        // it.
        if (bean.getGroup().equals("sticker") || bean.getGroup().equals("brush_sticker")) {
            hideStickerAd(bean);
        } else if (bean.getGroup().equals("bg")) {
            hideBgAd(bean);
        } else if (bean.getGroup().equals("pattern")) {
            hidePatternAd(bean);
        }
    }

    public static void hideStickerAd(NewBannerBean bean) {
        SharedPreferences mPreferences = AppUtils.appContext.getSharedPreferences(bean.getIcon().toUpperCase(), 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(bean.getIcon().toUpperCase(), false);
        // commit writes to disk before returning, so the flag persists even if the app stops right
        // after.
        editor.commit();
    }

    public static void hideBgAd(NewBannerBean bean) {
        SharedPreferences mPreferences = AppUtils.appContext.getSharedPreferences("bgadshow", 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(bean.getIcon(), false);
        editor.commit();
    }

    public static void hidePatternAd(NewBannerBean bean) {
        SharedPreferences mPreferences = AppUtils.appContext.getSharedPreferences("patternadshow", 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(bean.getIcon(), false);
        editor.commit();
    }

    public static boolean isFrameMissing(int frameId) {
        // For frameId 3 the checked file is "3/3.zip" inside the .framer folder under fotoeditor
        // on the download root.
        File f = new File(ResourceDownloader.sdCardPath + "/fotoeditor/" + "/" + ".framer" + "/" + frameId + "/" + frameId + ".zip");
        return !f.exists();
    }
}
