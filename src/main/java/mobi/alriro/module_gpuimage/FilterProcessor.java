/*
 * Runs a single GPUImage filter over a bitmap asynchronously and hands the result to a listener.
 * The filter comes either from a FilterType via GPUFilterFactory or directly from the caller, and
 * in both cases it is released once the result arrives.
 */
package mobi.alriro.module_gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.FilterType;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.AsyncGPUFilter23;
import mobi.alriro.module_gpuimage.lib.filter.gpu.AsyncGpuFliterUtil;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

public class FilterProcessor {

    /**
     * Creates a fresh filter on every call, which the overload below releases after filtering.
     */
    public static void filterBitmap(Context context, Bitmap bitmap, FilterType filterType, final OnPostFilteredListener listener) {
        GPUImageFilter filter;
        filter = createFilter(context, filterType);
        filterBitmap(bitmap, filter, listener);
    }

    /**
     * The filter is released before the caller's listener runs, so a filter passed in must not be
     * reused afterwards.
     */
    public static void filterBitmap(Bitmap bitmap, final GPUImageFilter filter, final OnPostFilteredListener listener) {
        AsyncGPUFilter23.executeFilter(bitmap,filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                releaseFilter(filter);
                listener.postFiltered(bitmap);
            }
        });
    }

    public static GPUImageFilter createFilter(Context context, FilterType filterType){
        return GPUFilterFactory.createFilter(context,filterType);
    }

    public static void releaseFilter(GPUImageFilter filter){
        AsyncGpuFliterUtil.releaseFilter(filter);
    }

}
