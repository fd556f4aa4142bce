/*
 * Builds and holds one shared static list of sticker banner items, built lazily on the first
 * getItems call. The order is: a fixed first banner, then the visible brush stickers, then the
 * sticker groups that are unlocked, ad-free and present on disk, and finally a sort-settings
 * banner. After that, the brush stickers named in the saved sort file are moved, one by one, to
 * index 1 through updateBanner. updateBanner is also public, so other code can move or insert a
 * banner in the same list later.
 */
package midatix.github.com.base_libs.activity;

import android.content.Context;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BannerRes;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.sticker2.StickerManager;

import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerBannerList {

    /**
     * Null until initItems runs. Every method here reads and mutates this single list, so callers
     * share the same order.
     */
    public static List<ImageRes> items;

    public static void initItems(Context context) {
        items = new ArrayList<>();
        NewBannerBean newstickerbanner = new NewBannerBean();
        newstickerbanner.setGroup("brush_sticker");
        newstickerbanner.setIcon("brush_light");
        newstickerbanner.setLocal(true);
        newstickerbanner.setNumber(16);
        newstickerbanner.setShow(true);
        newstickerbanner.setImgType(".png");
        newstickerbanner.setOnline(false);
        newstickerbanner.setColumn(3);
        newstickerbanner.setBgIcon(R.drawable.brush_banner_light);
        addBanner(context,newstickerbanner);

        for (NewBannerBean b : PermissionBaseActivity.brushStickerList){
            // brush_light is skipped because the fixed banner above already represents it.
            if (b.isShow() && !"brush_light".equals(b.getIcon())){//brush_light已经放在最前面
                addBanner(context,b);
            }
        }

        for (NewBannerBean b : PermissionBaseActivity.stickerList){
             // Each sticker group must pass all three StickerManager checks, or it is left out
             // entirely.
             if (!StickerManager.isProLocked(b) && !StickerManager.shouldShowAd(b) && !StickerManager.isFileMissing(b)){
                 addBanner(context,b);
             }
        }

        NewBannerBean setting = new NewBannerBean();//插入喜好排序设置banner
        setting.setGroup("brush_sticker");
        setting.setIcon("setting");
        setting.setBgIcon(R.drawable.img_sort_setting);
        // Added before the reordering step. Reordering only removes and reinserts at index 1, so
        // this banner stays last unless updateBanner has to insert a banner that was not yet in
        // the list.
        addBanner(context,setting);

        String param = FileUtils.readFileText(ResourceDownloader.getStickerSortPath());
        Logger.log("param "+param);
        Logger.log("brushList "+PermissionBaseActivity.brushStickerList);

        //按保存的顺序把画笔贴纸移到前面
        String[] firstBannerOrder = param.split(",");
        List<LocalStickerBean> firstFive = new ArrayList<>();
        // Each saved name is matched against every brush sticker, so a name listed twice is moved
        // twice. Because each move inserts at index 1, the last saved name ends up first. For
        // example, saved "a,b,c" applied to [light, x, a, b, c] gives [light, c, b, a, x].
        for (int j = 0; j < firstBannerOrder.length; j++){
            for(int i = 0; i < PermissionBaseActivity.brushStickerList.size(); i++){
                if (PermissionBaseActivity.brushStickerList.get(i).getIcon().equals(firstBannerOrder[j]) && !"brush_light".equals(firstBannerOrder[j])) {
                    Logger.log("brushbean " + PermissionBaseActivity.brushStickerList.get(i).getIcon());
                    LocalStickerBean lb = new LocalStickerBean();
                    lb.setBean(PermissionBaseActivity.brushStickerList.get(i));
                    lb.setIcon(firstBannerOrder[j]);
                    firstFive.add(lb);

                }
            }
        }
        for (int m=0; m < firstFive.size(); m++){
             updateBanner(context,firstFive.get(m).getBean());
        }
    }

    static private void addBanner(Context context,NewBannerBean img) {
        items.add(createItem(context, "", "", img));
    }

    public static List<ImageRes> getItems(Context context) {
        if (items == null) {
            initItems(context);
        }
        return items;
    }

    /**
     * The image and icon names come in empty from every caller here. The banner bean carries the
     * actual data.
     */
    static private BannerRes createItem(Context context, String img, String icon, NewBannerBean banner) {
        BannerRes item = new BannerRes();
        item.setContext(context);
        item.setImageType(BaseImageRes.ResType.ASSERT);
        item.setIconType(BaseImageRes.ResType.ASSERT);
        item.setName(icon);
        item.setIconFileName(icon);
        item.setImageFileName(img);
        item.setBanner(banner);
        return item;
    }

    //已存在则移到第1位，否则插入到第1位
    static public boolean updateBanner(Context context, NewBannerBean bean) {
        // If the list was never built, nothing changes and the method still returns true.
        if (items != null) {
            int count = 0, rc = 0, exist = 0;
            ImageRes icon = null;

            // The last matching index wins. A match that fails any StickerManager check aborts
            // with false, and the list is left unchanged.
            for (int i = 0; i < items.size(); i++) {
                if (((BannerRes) items.get(i)).getBanner().getIcon().equals(bean.getIcon())) {
                    if (StickerManager.isProLocked(bean) || StickerManager.shouldShowAd(bean) || StickerManager.isFileMissing(bean)){
                        return false;
                    }
                    exist = i;
                }
            }

            // rc is 0, so an index of 0 is read the same as "not found". Both cases insert a new
            // item at index 1 instead of moving one.
            if (exist == rc) {
                if (StickerManager.isProLocked(bean) || StickerManager.shouldShowAd(bean) || StickerManager.isFileMissing(bean)){
                    return false;
                }
                items.add(1, createItem(context, "", "", bean));
                return true;
            }

            icon = items.get(exist);
            Logger.log("bean "+bean.getIcon());
            // The iterator walk removes only the element at index exist. The saved reference is
            // then reinserted at index 1.
            for (Iterator iter = items.iterator(); iter.hasNext(); ) {
                iter.next();
                if (count == exist) {
                    iter.remove();
                }
                count++;
            }
            items.add(1, icon);
        }
        return true;
    }

}
