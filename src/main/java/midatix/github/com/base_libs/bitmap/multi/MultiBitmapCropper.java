/*
 * Runs one BitmapCropper at a time. next starts the crop of the Uri at index bitmaps.size(), and
 * each finished crop adds its bitmap and calls next again, so the list grows in Uri order until
 * its size equals the Uri count. The start callback comes first, on the caller's thread, and
 * success or fail comes last.
 */
package midatix.github.com.base_libs.bitmap.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;

/**
 * Loads several photos one after another through BitmapCropper, each fitted within size x size
 * pixels, and hands them over together, in the order of the Uris, on the main thread. A photo
 * that can't be read fails the whole set.
 */
public class MultiBitmapCropper {

    public interface OnMultiBitmapCropListener {
        void onMultiBitmapCropStart();

        void onMultiBitmapCropSuccess(List<Bitmap> bitmaps);

        void onMultiBitmapCropFail();
    }

    private final Context context;
    private final List<Uri> uris;
    private final int size;
    private final OnMultiBitmapCropListener listener;
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public MultiBitmapCropper(Context context, List<Uri> uris, int size, OnMultiBitmapCropListener listener) {
        this.context = context.getApplicationContext();
        // The Uris are copied, so changes to the caller's list after construction don't alter the
        // set or its count.
        this.uris = new ArrayList<>(uris);
        this.size = size;
        this.listener = listener;
    }

    public void execute() {
        listener.onMultiBitmapCropStart();
        next();
    }

    private void next() {
        // With no Uris, success comes at once, on the caller's thread, with an empty list.
        if (bitmaps.size() == uris.size()) {
            listener.onMultiBitmapCropSuccess(bitmaps);
            return;
        }
        BitmapCropper.cropBitmap(context, uris.get(bitmaps.size()), size, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap == null) {
                    // The bitmaps loaded so far stay in the list, and the remaining Uris are not
                    // read.
                    listener.onMultiBitmapCropFail();
                    return;
                }
                bitmaps.add(bitmap);
                next();
            }
        });
    }
}
