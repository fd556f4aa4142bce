/*
 * Opens each asset with try-with-resources, so the stream closes even when parsing fails. A read
 * error is only logged, and the partly configured filter is still returned, never null.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.debug.log.Logger;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Filters built from files in the assets: tone curves (.acv) and filters that read a second
 * image. A file that can't be read leaves the filter at its neutral start.
 */
public class GPUImageFilterCreator {

    /**
     * The path is relative to the assets folder. A missing or malformed curve file leaves the
     * curve the constructor set.
     */
    public static GPUImageFilter createFilter(Context context, String acvAssetPath) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        try (InputStream in = context.getAssets().open(acvAssetPath)) {
            filter.setFromCurveFileInputStream(in);
        } catch (Exception e) {
            Logger.log("no tone curve " + acvAssetPath);
        }
        return filter;
    }

    public static GPUImageFilter createFilterOfClass(Context context, String imageAssetPath,
                                                     Class<? extends GPUImageFilter> filterClass) {
        GPUImageFilter filter;
        try {
            // filterClass needs a public no-argument constructor; any failure to instantiate
            // becomes an IllegalArgumentException naming the class.
            filter = filterClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(filterClass.getName(), e);
        }
        // Only two-input filters read imageAssetPath; for any other class the path is ignored.
        if (filter instanceof GPUImageTwoInputFilter) {
            try (InputStream in = context.getAssets().open(imageAssetPath)) {
                ((GPUImageTwoInputFilter) filter).setBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                Logger.log("no image " + imageAssetPath);
            }
        }
        return filter;
    }
}
