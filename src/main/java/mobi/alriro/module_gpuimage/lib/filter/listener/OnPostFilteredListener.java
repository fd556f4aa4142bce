/*
 * Callback interface through which a filter run delivers its output bitmap.
 */
package mobi.alriro.module_gpuimage.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives the result of a filter run on the main thread; the bitmap is null when the run failed.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
