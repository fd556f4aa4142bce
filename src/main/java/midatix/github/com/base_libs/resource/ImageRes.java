/*
 * Extends the icon record with a second picture source: an image described by imageFileName,
 * imageId and imageType, kept apart from the inherited icon fields. getIconBitmap and
 * getBitmapFromFile load from it through BitmapLoader, by resource id for RES and by asset name
 * for ASSERT. They return null for other or unset types.
 */
package midatix.github.com.base_libs.resource;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.BitmapLoader;

import java.io.File;

public class ImageRes extends BaseImageRes {

    public static enum FitType {TITLE,SCALE};
    protected String imageFileName;
    /**
     * Defaults to 0, which getIconBitmap passes to loadResBitmap if imageType is RES and no id was
     * set.
     */
    private int imageId;
    protected ResType imageType;
    private FitType fitType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }


    public ResType getImageType() {
        return imageType;
    }

    public void setImageType(ResType imageType) {
        this.imageType = imageType;
    }

    /**
     * Unlike BaseImageRes.getBitmap, this reads imageType and the image fields, so setting only
     * the icon fields leaves it returning null.
     */
    public Bitmap getIconBitmap() {
        if(imageType == null) {
            return null;
        }
        else if(imageType == ResType.RES) {
            return BitmapLoader.loadResBitmap(this.getResources(), imageId);
        }
        else if(imageType == ResType.ASSERT)
            return BitmapLoader.loadAssetBitmap(this.getResources(), imageFileName);
        else {
            return null;
        }
    }

    /**
     * Picks a loader by imageType in the same order as getIconBitmap.
     */
    public Bitmap getBitmapFromFile(File file) {
        if(imageType == null)
            return null;
        else if(imageType == ResType.RES)
            return BitmapLoader.loadResBitmap(this.getResources(), imageId);
        else if(imageType == ResType.ASSERT) {
            return BitmapLoader.loadAssetBitmap(this.getResources(), imageFileName);
        }
        else
            return null;
    }

    /**
     * Lists the image and icon fields but leaves out the name and the text settings.
     */
    @Override
    public String toString() {
        return "WBImageRes{" +
                "fitType=" + fitType +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageID=" + imageId +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", selectIconFileName='" + selectIconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
