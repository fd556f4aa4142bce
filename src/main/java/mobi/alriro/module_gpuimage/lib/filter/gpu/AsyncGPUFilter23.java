/*
 * Queues filter runs on one shared worker thread, so they run in submission order and never at
 * once. Each result is then posted back through a handler on the main looper.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

/**
 * Runs filters on a background thread, one at a time, and hands each result to its listener on
 * the main thread.
 */
public class AsyncGPUFilter23 {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void executeFilter(final Bitmap bitmap, final GPUImageFilter filter, final OnPostFilteredListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The result is null when the run fails, and the listener receives that null.
                // listener itself must not be null, or the posted call throws on the main thread.
                final Bitmap result = AsyncGpuFliterUtil.applyFilter(AppUtils.appContext, bitmap, filter);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.postFiltered(result);
                    }
                });
            }
        });
    }
}
