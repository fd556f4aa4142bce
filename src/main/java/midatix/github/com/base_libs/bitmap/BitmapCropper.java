/*
 * Holds one source, a size and a listener. init picks a Uri or a bitmap, setListener sets the
 * receiver, and crop starts a new thread that decodes a Uri if needed, fits the result, and posts
 * it to the main looper. cropBitmap does all three steps in one call; the other setters and
 * execute are aliases. The listener is read only when the result is delivered.
 */
package midatix.github.com.base_libs.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.image.ImageUtils;

/**
 * Loads a photo (from a Uri) or takes a bitmap and fits it within size x size pixels, keeping its
 * shape, off the main thread; the listener gets the result on the main thread.
 */
public class BitmapCropper {
    private Context context;
    private Uri uri;
    private Bitmap source;
    private int size;
    private BitmapCropListener listener;

    public static void cropBitmap(Context context, Uri uri, int size, BitmapCropListener listener) {
        BitmapCropper cropper = new BitmapCropper();
        cropper.init(context, uri, size);
        cropper.setListener(listener);
        cropper.crop();
    }

    public static void loadBitmap(Context context, Uri uri, int size, BitmapCropListener listener) {
        cropBitmap(context, uri, size, listener);
    }

    public void init(Context context, Uri uri, int size) {
        // Only the application context is kept, so the worker thread holds no Activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
        this.size = size;
    }

    public void init(Context context, Bitmap bitmap, int size) {
        this.context = context.getApplicationContext();
        // init with a Uri doesn't clear this field, so once a bitmap is set it wins over any Uri
        // given to the same cropper later.
        this.source = bitmap;
        this.size = size;
    }

    public void setSource(Context context, Uri uri, int size) {
        init(context, uri, size);
    }

    public void setListener(BitmapCropListener listener) {
        this.listener = listener;
    }

    public void setCropListener(BitmapCropListener listener) {
        setListener(listener);
    }

    public void setOnBitmapCropListener(BitmapCropListener listener) {
        setListener(listener);
    }

    public void execute() {
        crop();
    }

    public void crop() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding and scaling both run on this thread; a failed decode gives null, which
                // fit passes through to the listener.
                final Bitmap result = fit(source != null ? source : decode(), size);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapCropFinish(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes at the smallest power-of-two sample that keeps the longer side at least size.
     */
    private Bitmap decode() {
        try {
            BitmapFactory.Options options = ImageUtils.decodeBounds(context.getContentResolver().openInputStream(uri));
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Example: a longer side of 4000 and a size of 1000 give 2 (2000 ≥ 1000), then 4 (1000
            // ≥ 1000), and stop before 8 (500 < 1000), so the decoded long side is 1000. A size of
            // 0 keeps the full image.
            while (size > 0 && longer / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // A new stream is opened because decodeBounds has already closed the first one.
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap fit(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size) {
            return bitmap;
        }
        // Example: a 1500 x 1000 bitmap with size 1000 is scaled by 1000/1500, about 0.667, to
        // roughly 1000 x 667.
        return BitmapLoader.scaleBitmap(bitmap, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
    }
}
