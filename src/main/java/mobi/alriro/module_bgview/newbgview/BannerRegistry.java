/*
 * Builds a static, ordered list of background category items, each a BgImageRes wrapping one
 * NewBannerBean. init adds the fixed brush and color entries, then five built-in local categories
 * that are also indexed by icon name in banners, then every bgList banner whose isShow() is true,
 * and last a setting entry. It then reorders the list from a comma-separated sort file by moving
 * each named banner to position 2 in turn. getItems builds the list on first use, and insertBanner
 * can later move or add one banner. Both collections are shared statics, so calling init again
 * rebuilds them from scratch.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;

import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.sticker2.StickerManager;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;

import com.example.bgview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.alriro.module_bgview.res.BgImageRes;

public class BannerRegistry {
    /**
     * Display order of the bar. insertBanner casts every element to BgImageRes, so only createItem
     * output may go in. It stays null until init runs.
     */
    public static List<ImageRes> items;
    /**
     * Only the five built-in categories put below are indexed here. Brush, color, setting and
     * bgList banners are resolved through bgList when sorting.
     */
    public static Map<String, NewBannerBean> banners;

    public static void init(Context context){
        items = new ArrayList<>();
        banners = new HashMap<>();
        NewBannerBean b1 = new NewBannerBean();
        b1.setGroup("bg");
        b1.setIcon("brush");
        b1.setLocal(true);
        b1.setBgIcon(R.drawable.btn_backdrop_00);
        addBanner(context,b1);

        NewBannerBean b2 = new NewBannerBean();
        b2.setGroup("bg");
        b2.setIcon("color");
        b2.setLocal(true);
        b2.initLanguage(PermissionBaseActivity.languageMaps);
        b2.setBgIcon(R.drawable.bg_btn_color);
        addBanner(context,b2);


        NewBannerBean b3 = new NewBannerBean();
        b3.setGroup("bg");
        b3.setIcon("gradient");
        b3.setOnline(false);
        b3.setLocal(true);
        b3.setNumber(27);
        b3.setBgCollage(false);
        b3.initLanguage(PermissionBaseActivity.languageMaps);
        b3.setBgIcon(R.drawable.btn_gradient);
        banners.put("gradient", b3);
        addBanner(context,b3);


        NewBannerBean b4 = new NewBannerBean();
        b4.setGroup("bg");
        b4.setIcon("golden");
        b4.setOnline(false);
        b4.setLocal(true);
        b4.setNumber(11);
        b4.initLanguage(PermissionBaseActivity.languageMaps);
        b4.setBgIcon(R.drawable.btn_golden);
        banners.put("golden", b4);
        addBanner(context,b4);
        NewBannerBean b5 = new NewBannerBean();
        b5.setGroup("bg");
        b5.setIcon("dark");
        b5.setOnline(false);
        b5.setLocal(true);
        b5.setNumber(14);
        b5.initLanguage(PermissionBaseActivity.languageMaps);
        b5.setBgIcon(R.drawable.btn_dark);
        banners.put("dark", b5);
        addBanner(context,b5);

        NewBannerBean b7 = new NewBannerBean();
        b7.setGroup("bg");
        b7.setIcon("valentine");
        b7.setOnline(false);
        b7.setLocal(true);
        b7.setNumber(17);
        b7.initLanguage(PermissionBaseActivity.languageMaps);
        b7.setBgIcon(R.drawable.btn_valentine);
        banners.put("valentine", b7);
        addBanner(context,b7);


        NewBannerBean b8 = new NewBannerBean();
        b8.setGroup("bg");
        b8.setIcon("valentine2");
        b8.setOnline(false);
        b8.setLocal(true);
        b8.setNumber(10);
        b8.initLanguage(PermissionBaseActivity.languageMaps);
        b8.setBgIcon(R.drawable.btn_valentine2);
        banners.put("valentine2", b8);
        addBanner(context,b8);
        // Hidden bgList banners (isShow false) are left out here. The sort pass below searches all
        // of bgList, so a hidden banner named in the sort file can still be inserted by
        // insertBanner.
        List<NewBannerBean> newlist = PermissionBaseActivity.bgList;
        for (NewBannerBean bean : newlist){
            if (bean.isShow()){
                addBanner(context,bean);
            }
        }
        // Added after bgList so it starts last. It has no banners entry and no later insert
        // targets index 2 past it, so it stays at the end unless the sort file names a bgList
        // banner with the same icon.
        NewBannerBean b10 = new NewBannerBean();
        b10.setGroup("bg");
        b10.setIcon("setting");
        b10.setBgIcon(R.drawable.img_sort_setting);
        addBanner(context,b10);


        // Each comma-separated token is an icon name. A built-in name resolves through banners,
        // any other name collects every bgList bean with that icon, and names matching nothing are
        // dropped. Tokens are not trimmed, so a name with surrounding spaces does not match.
        String tt = FileUtils.readFileToString(ResourceDownloader.getBgSortPath());
        String[] datas = tt.split(",");
        List<LocalStickerBean> list1 = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            NewBannerBean BannerBean = banners.get(datas[i]);
            if (BannerBean==null){
                for (int j = 0; j < newlist.size(); j++) {
                    if (newlist.size()>0){
                        if (newlist.get(j).getIcon().equals(datas[i])){
                            LocalStickerBean localStickerBean = new LocalStickerBean();
                            localStickerBean.setBean(newlist.get(j));
                            localStickerBean.setIcon(datas[i]);
                            list1.add(localStickerBean);
                        }
                    }
                }
            }else {
                LocalStickerBean localStickerBean = new LocalStickerBean();
                localStickerBean.setBean(BannerBean);
                localStickerBean.setIcon(datas[i]);
                list1.add(localStickerBean);
            }
        }
        //排序
        for(int i=0;i<list1.size();i++){
            // Each insert moves its banner to index 2 and pushes earlier ones down, so the file
            // order ends up reversed after the first two items. For "dark,golden": dark moves from
            // 4 to 2, then golden from 4 to 2, giving brush, color, golden, dark, gradient, ...
            insertBanner(context,list1.get(i).getBean());
        }

    }
    /**
     * Appends at the end; order only changes later through insertBanner.
     */
    private static void addBanner(Context context, NewBannerBean b2) {
        items.add(createItem(context,"","",b2));
    }
    /**
     * Runs init lazily on the first call. Later calls return the same list even if a different
     * Context is passed.
     */
    public static List<ImageRes> getItems(Context context) {
        if (items == null) {
            init(context);
        }
        return items;
    }

    /**
     * Wraps a banner in an asset-typed BgImageRes. Every caller here passes empty name and file
     * name, so the bean carries the category data.
     */
    private static BgImageRes createItem(Context context, String n, String r,NewBannerBean bean) {
        BgImageRes res = new BgImageRes();
        res.setContext(context);
        res.setImageType(BaseImageRes.ResType.ASSERT);
        res.setIconType(BaseImageRes.ResType.ASSERT);
        res.setImageFileName(r);
        res.setIconFileName(r);
        res.setName(n);
        res.setBannerBean(bean);
        return res;
    }

    /**
     * Moves an existing item with the same icon to index 2, or creates one there. It does nothing
     * while items is null, and it needs at least two items already in the list. A non-local banner
     * that is pro-locked, ad-gated or missing its file returns early without change.
     */
    public static void insertBanner(Context context, NewBannerBean bean) {
        if (null!=items){
            int index=0;
            // index keeps the last match. A match whose banner is local ends the search at once,
            // while a non-local match that fails a StickerManager check aborts the whole call.
            for (int i = 0; i < items.size(); i++) {
                if (((BgImageRes) items.get(i)).getBannerBean().getIcon().equals(bean.getIcon())){
                    index=i;
                    if (((BgImageRes) items.get(i)).getBannerBean().isLocal()) {
                        break;
                    }
                    if (StickerManager.isProLocked(bean) || StickerManager.shouldShowAd(bean) || StickerManager.isFileMissing(bean)) {
                        return;
                    }
                }
            }
            // index is still 0 when no icon matched, and then a fresh item is created at position
            // 2.
            if (index==0){
                if (bean.isLocal()){
                    items.add(2,createItem(context,"","",bean));
                }else {
                    if (StickerManager.isProLocked(bean) || StickerManager.shouldShowAd(bean) || StickerManager.isFileMissing(bean)) {
                        return;
                    }
                    items.add(2,createItem(context,"","",bean));
                }
            }else {
                // The iterator removes the element at index before it is re-added at 2, so the
                // item is moved rather than duplicated. An item at index 1 moves one slot down.
                ImageRes imageRes = items.get(index);
                int current = 0;
                Iterator<ImageRes> iterator = items.iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                    if (current == index) {
                        iterator.remove();
                    }
                    current++;
                }
                items.add(2, imageRes);
            }
        }
    }


}
