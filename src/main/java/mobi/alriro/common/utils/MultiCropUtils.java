/*
 * Wraps MultiBitmapCropper: crop builds one for the photos and target size and starts it with
 * execute, and the listener receives the results.
 */
package mobi.alriro.common.utils;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import midatix.github.com.base_libs.bitmap.multi.MultiBitmapCropper;

/**
 * Loads the thumbnails of the picked photos for the template strip.
 */
public class MultiCropUtils {

    public static void crop(Context context, List<Uri> uris, int size, MultiBitmapCropper.OnMultiBitmapCropListener listener) {
        new MultiBitmapCropper(context, uris, size, listener).execute();
    }
}
