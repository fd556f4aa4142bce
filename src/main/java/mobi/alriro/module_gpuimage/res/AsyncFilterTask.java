/*
 * Provides the icon bitmap for an image resource, producing filtered icons by running the stored
 * filter type over a source bitmap. getBitmap returns either the unfiltered source or an image
 * loaded from assets. setBitmapCallback delivers the filtered version, computing it once and
 * reusing it until it is recycled. setSourceBitmap has to be called before setBitmapCallback, and
 * recycleBitmaps frees both bitmaps.
 */
package mobi.alriro.module_gpuimage.res;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.BitmapCallback;
import midatix.github.com.base_libs.resource.ImageRes;

import mobi.alriro.module_gpuimage.FilterProcessor;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

public class AsyncFilterTask extends ImageRes {

    private FilterType filterType = FilterType.NOFILTER;

    private Bitmap sourceBitmap = null;
    private Bitmap filteredBitmap = null;

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        // For filtered icons, the unfiltered source is returned immediately and asyncIcon is set,
        // while the filtered bitmap arrives later through setBitmapCallback.
        if (getIconType() == BaseImageRes.ResType.FILTERED) {
            asyncIcon = true;
            return sourceBitmap;
        } else {
            return BitmapLoader.loadFromAssets(getResources(), getIconFileName());
        }
    }

    @Override
    public void setBitmapCallback(final BitmapCallback callback) {
        // A cached result is reused; a missing or recycled one triggers a new filter run, whose
        // listener stores the result and then calls back.
        if (filteredBitmap == null || filteredBitmap.isRecycled()) {
            try {
                synchronized (sourceBitmap) {
                    FilterProcessor.filterBitmap(context, sourceBitmap, filterType, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            filteredBitmap = bitmap;
                            callback.onBitmapLoaded(filteredBitmap);
                        }
                    });
                }
            } catch (Exception exception) {
                // If starting the filter throws any exception or error, both catches return
                // without ever calling the callback.
                return;
            } catch (Throwable throwable) {
                return;
            }
        } else {
            callback.onBitmapLoaded(filteredBitmap);
        }
    }

    /**
     * Fields are set to null after recycling, so later calls find no bitmap rather than a recycled
     * one.
     */
    public void recycleBitmaps() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }
}
