/*
 * A plain holder: getLoadSize, getSize and getImageSize all read the one crop size, and
 * setCropRect and setClipRect both write the one crop rect. The rotation counts quarter turns from
 * 0 to 3.
 */
package mobi.alriro.common.utils;

import android.graphics.Rect;
import android.net.Uri;

/**
 * Where a cell's photo came from and how it was loaded: the Uri, the size it was cropped to on
 * loading, the crop rect chosen on the crop screen and the quarter turns applied since.
 */
public class BitmapWithUri {
    private Uri uri;
    /**
     * Zero until setCropSize is called.
     */
    private int cropSize;
    private Rect cropRect;
    private int rotate;

    public BitmapWithUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getLoadSize() {
        return cropSize;
    }

    public int getSize() {
        return cropSize;
    }

    public int getImageSize() {
        return cropSize;
    }

    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setClipRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void addRotate() {
        // Wraps after a full circle: 3 becomes 0.
        rotate = (rotate + 1) % 4;
    }
}
