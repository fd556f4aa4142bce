/*
 * Wraps one GPUImage run so that a failure comes back as null instead of an exception. It also
 * walks filter groups to free the bitmaps their two-input filters hold.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.debug.log.Logger;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Offscreen filter runs through GPUImage, and the release of what a used filter holds.
 */
public class AsyncGpuFliterUtil {

    /**
     * Returns bitmap rendered through filter, or null when the run fails (a device without OpenGL
     * ES 2.0, or no bitmap). The source bitmap is left as it is.
     */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, GPUImageFilter filter) {
        // A new GPUImage is made per call, so calls share no renderer state. Throwable is caught,
        // so errors such as running out of memory also end in null.
        try {
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setFilter(filter);
            return gpuImage.getBitmapWithFilterApplied(bitmap);
        } catch (Throwable e) {
            Logger.log("filter failed: " + e);
            return null;
        }
    }

    /**
     * GPUImage frees a filter's GL program after each run; this frees the second-input bitmaps
     * (colour maps) that the filter, or the filters of a group, still hold.
     */
    public static void releaseFilter(GPUImageFilter filter) {
        if (filter instanceof GPUImageFilterGroup) {
            // Recursing lets nested groups be freed at any depth; filters of other kinds are left
            // as they are.
            for (GPUImageFilter f : ((GPUImageFilterGroup) filter).getFilters()) {
                releaseFilter(f);
            }
        } else if (filter instanceof GPUImageTwoInputFilter) {
            ((GPUImageTwoInputFilter) filter).recycleBitmap();
        }
    }
}
