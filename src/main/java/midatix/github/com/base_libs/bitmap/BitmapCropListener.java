/*
 * Single-method callback of BitmapCropper, called once for each crop() when a listener is set.
 */
package midatix.github.com.base_libs.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the bitmap a BitmapCropper made, on the main thread; null when the source could not be
 * read.
 */
public interface BitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
