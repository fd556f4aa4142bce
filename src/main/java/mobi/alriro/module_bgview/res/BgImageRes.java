/*
 * Adds a banner link, a display name and asset-aware bitmap loading to ImageRes. Each of the three
 * bitmap getters checks a type field: asset entries are read from their file through BitmapLoader,
 * and every other type falls back to ImageRes. getIconBitmap and getBitmapFromFile use imageType
 * and imageFileName. getBitmap uses the icon type and the icon file name, which is why setValue
 * writes both names.
 */
package mobi.alriro.module_bgview.res;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;

import java.io.File;

/**
 * Background image resource tied to a banner; asset images are decoded with a sample size when AppUtils asks for it.
 */
public class BgImageRes extends ImageRes {
    private String showName;
    /**
     * The providers set this when they build each entry, and the sort screen reads it back to get
     * the banner behind a registry item.
     */
    private NewBannerBean bannerBean;

    public NewBannerBean getBannerBean() {
        return bannerBean;
    }

    public void setBannerBean(NewBannerBean bannerBean) {
        this.bannerBean = bannerBean;
    }

    @Override
    public Bitmap getIconBitmap() {
        // With no image type there is nothing to load, so null is returned without asking the
        // parent class.
        if (imageType == null) {
            return null;
        }
        if (imageType == BaseImageRes.ResType.ASSERT) {
            if (AppUtils.lowMemory) {
                return BitmapLoader.loadSampledAssetBitmap(getResources(), imageFileName, 2);
            } else {
                return BitmapLoader.loadAssetBitmap(getResources(), imageFileName);
            }
            
        } else {
            return super.getIconBitmap();
        }
    }

    @Override
    public Bitmap getBitmapFromFile(File file) {
        if (imageType == null) {
            return null;
        }
        // For asset entries the file argument is ignored, and the bitmap comes from imageFileName.
        if (imageType == BaseImageRes.ResType.ASSERT) {
            if (AppUtils.lowMemory) {
                return BitmapLoader.loadSampledAssetBitmap(getResources(), imageFileName, 2);
            } else {
               return BitmapLoader.loadAssetBitmap(getResources(), imageFileName);
            }

        } else {
            return super.getBitmapFromFile(file);
        }
    }

    @Override
    public Bitmap getBitmap() {
        // Unlike the two getters above, this one checks the icon type and loads the icon file. It
        // passes factor 4 under lowMemory, 2 under midMemory, and loads at full size otherwise. A
        // null icon type goes to the parent class.
        if (getIconType() == BaseImageRes.ResType.ASSERT) {
            if (AppUtils.lowMemory) {
                return BitmapLoader.loadSampledAssetBitmap(getResources(), getIconFileName(), 4);
            } else {
                if(AppUtils.midMemory) {
                    return BitmapLoader.loadSampledAssetBitmap(getResources(), getIconFileName(), 2);
                }else {
                    return BitmapLoader.loadAssetBitmap(getResources(), getIconFileName());
                }
            }
        } else {
            return super.getBitmap();
        }
    }

    /**
     * The colour ("#rrggbb", "#" for the palette slot) or the image path the item stands for; the
     * providers keep it as the icon file name, where the colour slots' setColor writes too.
     */
    public String getValue() {
        return getIconFileName();
    }

    public void setValue(String value) {
        // Both names are set so that the icon-based getBitmap and the image-based getters read the
        // same source.
        setIconFileName(value);
        setImageFileName(value);
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public String toString() {
        return "BgImageRes{" +
                ", showName='" + showName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
