/*
 * A plain data holder for one aspect-ratio option. It extends BaseImageRes, whose context and icon
 * id setters RatioList also calls. It stores the ratio pair, a second drawable used when the item
 * is selected, and a base thumbnail size that the adapter scales by size1.
 */
package mobi.alriro.common.widget.ratio;

import midatix.github.com.base_libs.resource.BaseImageRes;

public class RatioItem extends BaseImageRes{

    private int ratioX;
    private int ratioY;

    private int normalResId;

    private int thumbWidth;
    private int thumbHeight;

    public void setRatioX(int ratioX) {
        this.ratioX = ratioX;
    }

    public void setRatioY(int ratioY) {
        this.ratioY = ratioY;
    }

    /**
     * Returns ratioX, because the getters are named differently from the fields.
     */
    public int getWidthRatio() {
        return ratioX;
    }

    public int getHeightRatio() {
        return ratioY;
    }

    public void setNormalResId(int normalResId) {
        this.normalResId = normalResId;
    }

    public int getNormalResId() {
        return normalResId;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }
}
