/*
 * Wraps a cell's bitmap as a drawable and hands the same bitmap back to callers through
 * getSourceBitmap.
 */
package mobi.alriro.module_collage.view.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** The drawable a cell shows: its photo, which the export reads back at full size. */
public class LayoutBitmapDrawable extends BitmapDrawable {

    public LayoutBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        // drawn at its pixel size, so the cell's matrices map bitmap pixels
        setTargetDensity(bitmap.getDensity());
    }

    /**
     * Returns the wrapped bitmap itself, not a copy.
     */
    public Bitmap getSourceBitmap() {
        return getBitmap();
    }
}
