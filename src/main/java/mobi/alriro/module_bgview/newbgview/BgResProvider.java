/*
 * Builds the background resources for one banner and hands them out by index through ResProvider.
 * The constructor picks one of three sources: a fixed colour palette when the banner's icon is
 * "color", numbered JPEG assets when the banner is local, and otherwise numbered online files.
 * Each entry is a TiledBgRenderer filled in by one of the two factory methods. The list is built
 * once and only read afterwards. A null banner leaves it null, which getCount reports as zero.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ResProvider;
import mobi.alriro.module_bgview.res.BgImageRes;

import java.util.ArrayList;
import java.util.List;

public class BgResProvider implements ResProvider {

    /**
     * Stays null when the constructor gets a null banner; entries are added in order, and that
     * order is the index getRes uses.
     */
    private List<BaseImageRes> resources;
    private Context context;

    public BgResProvider(Context context, NewBannerBean bean) {
        this.context = context;
        // Returning before the list exists makes getCount return 0, so getRes must not be called
        // for this provider.
        if (bean == null) return;
        this.resources = new ArrayList<>();

        try {
            // A null icon would throw here and be caught below, leaving the list empty.
            if (bean.getIcon().equals("color")) {
                String[] colors = colorValues();
                int position = 0;
                for (String s : colors) {
                    // The pre-increment numbers the colours from "1", and each colour string
                    // serves as both the icon and the image name.
                    resources.add(createAssetRes(String.valueOf(++position), null, s, s, bean));
                }
            } else if (bean.isLocal()) {
                for (int i = 1; i <= bean.getNumber(); i++) {
                    // Runs for i from 1 to getNumber(), so a count of 3 gives 1.jpg, 2.jpg and
                    // 3.jpg under the banner's icon folder; a count of zero or less adds nothing.
                    String str = "newbackgroud/" + bean.getIcon() + "/" + i + ".jpg";
                    resources.add(createAssetRes(String.valueOf(i), null,
                            str, str, bean));
                }
            } else {
                for (int i = 1; i <= bean.getNumber(); i++) {
                    // The image type is appended right after the number with no separator, so icon
                    // "a" with type ".png" gives "a/1.png".
                    String s = bean.getIcon() + "/" + i + bean.getImgType();
                    resources.add(createAsyncRes(String.valueOf(i), null,
                            s, s, bean, true));
                }
            }
        } catch (Exception e) {
            // A failure is only printed, and any entries added before it stay in the list.
            e.printStackTrace();
        }
    }

    private String[] colorValues() {
        return new String[]{
                "#", "#ffffff", "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000",
                "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f", "#fe0000",
                "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10",
                "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77",
                "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c",
                "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982",
                "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e",
                "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e",
                "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231",
                "#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129"
        };
    }

    /**
     * Protected so a subclass can change how asset entries are built; the icon and the image point
     * at the same name and are both typed ASSERT.
     */
    protected BgImageRes createAssetRes(String name, String showName, String iconName, String resName, NewBannerBean bannerBean) {
        BgImageRes res = new TiledBgRenderer();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconName);
        res.setIconType(BaseImageRes.ResType.ASSERT);

        res.setImageFileName(resName);
        res.setImageType(BaseImageRes.ResType.ASSERT);

        res.setBannerBean(bannerBean);
        res.setShowName(showName);
        return res;
    }

    /**
     * Sets the same fields as createAssetRes, and also the online flag and an online name equal to
     * the image name.
     */
    private BgImageRes createAsyncRes(String name, String showName, String iconName, String resName, NewBannerBean bannerBean, boolean isOnline) {
        BgImageRes res = new TiledBgRenderer();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconName);
        res.setIconType(BaseImageRes.ResType.ASSERT);

        res.setImageFileName(resName);
        res.setImageType(BaseImageRes.ResType.ASSERT);

        res.setBannerBean(bannerBean);
        res.setShowName(showName);
        res.setOnline(isOnline);
        res.setOnlineResName(resName);
        return res;
    }

    @Override
    public int getCount() {
        return resources == null ? 0 : resources.size();
    }

    @Override
    public BaseImageRes getRes(int i) {
        // There is no bounds check, so i must be at least 0 and less than getCount(); a null list
        // throws here.
        return resources.get(i);
    }
}
