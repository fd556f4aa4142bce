/*
 * Adds per-photo edit state to BitmapWithUri's Uri and crop data. Mirror and flip are toggles, so
 * two calls undo each other. getCropPath, getCropInfo and getCropMode all read one field, which
 * setCropPath and setClipPath both write.
 */
package mobi.alriro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.net.Uri;

import mobi.alriro.module_gpuimage.AdjustFilterSet;

/**
 * A picked photo: its Uri, the bitmap shown for it, its place in the pick order, the crop shape
 * and mirror or flip applied to it, and the filters set on it.
 */
public class BitmapInfo extends BitmapWithUri {
    /**
     * Static, so one value is shared by every instance.
     */
    public static Context context;

    private Bitmap bitmap;
    /**
     * Fixed at construction; LongpicActivity passes items.size(), and the value stays the same
     * when earlier items are removed.
     */
    private final int index;
    private Path cropPath;
    private boolean mirrored;
    private boolean flipped;
    /**
     * filters and adjustFilterInfo are separate; each setter writes only its own field.
     */
    private AdjustFilterSet filters;
    private AdjustFilterSet adjustFilterInfo;

    public BitmapInfo(Uri uri, Bitmap bitmap, int index) {
        super(uri);
        this.bitmap = bitmap;
        this.index = index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The field keeps the recycled bitmap, so readers such as LongpicActivity.render must check
     * isRecycled before drawing.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    public int getIndex() {
        return index;
    }

    /** The shape the crop rect was cut to, relative to the rect; null for a plain rect. */
    public Path getCropPath() {
        return cropPath;
    }

    public Path getCropInfo() {
        return cropPath;
    }

    public Path getCropMode() {
        return cropPath;
    }

    public void setCropPath(Path cropPath) {
        this.cropPath = cropPath;
    }

    public void setClipPath(Path cropPath) {
        this.cropPath = cropPath;
    }

    public void mirror() {
        mirrored = !mirrored;
    }

    public void flip() {
        flipped = !flipped;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public AdjustFilterSet getFilters() {
        return filters;
    }

    public void setFilters(AdjustFilterSet filters) {
        this.filters = filters;
    }

    public AdjustFilterSet getAdjustFilterInfo() {
        return adjustFilterInfo;
    }

    public void setAdjustFilterInfo(AdjustFilterSet adjustFilterInfo) {
        this.adjustFilterInfo = adjustFilterInfo;
    }
}
