/*
 * Keeps one shared saver that compresses a configured bitmap on a two-thread pool, writes it to a
 * file path and reports the result through a callback. Callers run init to create and start the
 * shared instance, then configure, optionally setCallback, then saveAsync, and finally destroy to
 * shut the pool and drop the instance. The background task reads the bitmap, context, path, format
 * and callback fields when it runs, not when it is submitted.
 */
package midatix.github.com.base_libs.image.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSaver {
    private static ImageSaver instance = null;
    /**
     * Built without a looper argument, so it binds to the looper of the thread that constructs the
     * saver, and callbacks are posted there.
     */
    private final Handler handler = new Handler();
    Bitmap bitmap;
    SaveCallback callback;
    private ExecutorService executor;
    private Context context;
    Bitmap.CompressFormat compressFormat;
    String savePath;

    public ImageSaver() {

    }

    /**
     * Null until init has run, and again after destroy.
     */
    public static ImageSaver getInstance() {
        return instance;
    }

    /**
     * Creates the instance on the first call and restarts its pool on every call, so a second init
     * replaces the executor.
     */
    public static void init(Context context) {
        if (ImageSaver.instance == null) {
            ImageSaver.instance = new ImageSaver();
        }
        ImageSaver.instance.start();
    }

    public static void destroy() {
        if (ImageSaver.instance != null) {
            ImageSaver.instance.stop();
        }
        ImageSaver.instance = null;
    }

    /**
     * Shuts down any previous pool first; shutdown still lets tasks already submitted to it
     * finish.
     */
    public void start() {
        if (executor != null) {
            stop();
        }
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * Clears context and bitmap but keeps path, format and callback.
     */
    public void stop() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
        bitmap = null;
    }

    public void configure(Context context, Bitmap bitmap, String savePath, Bitmap.CompressFormat compressFormat) {
        this.bitmap = bitmap;
        this.context = context;
        this.savePath = savePath;
        this.compressFormat = compressFormat;
    }

    public void setCallback(SaveCallback callback){
        this.callback = callback;
    }

    /**
     * Needs start or init first, since the task is submitted to the executor.
     */
    public void saveAsync(){
        executor.submit(new Runnable() {
            public void run() {
                FileOutputStream fileOutputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG or WEBP setting; PNG ignores it.
                    bitmap.compress(compressFormat, 100, byteArrayOutputStream);
                    byte[] buffer = byteArrayOutputStream.toByteArray();
                    int size = buffer.length;
                    // Creates the file or truncates an existing one at savePath.
                    fileOutputStream = new FileOutputStream(savePath);

                    fileOutputStream.write(buffer, 0, size);

                    // The authority is the package name; a path outside the provider's configured
                    // folders throws and reaches the catch below.
                    final Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), new File(savePath));
                    // Results are delivered on the handler's thread
                    if(callback != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSaveDone(savePath, uri);
                            }
                        });
                    }
                } catch (final Exception exception) {
                    // Catches failures from compressing, opening, writing and the Uri lookup
                    // alike.
                    if(callback != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSavingException(exception);
                            }
                        });
                    }
                } finally {
                    try {
                        fileOutputStream.close();
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
