/*
 * One helper that stretches a bitmap to a given size, or returns it unchanged when there is no
 * size to scale to.
 */
package mobi.alriro.common.util;

import android.graphics.Bitmap;

/**
 * Bitmap size helpers for the editor.
 */
public class BitmapConfigUtil {

    /** A copy stretched to exactly width x height; the bitmap itself when a size is not positive. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Filtering smooths the result; the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
