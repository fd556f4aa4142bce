/*
 * Lazily creates one shared GalleryUtils and checks a content Uri by reading only its image bounds
 * through ImageUtils.decodeBounds. Any exception while opening or reading counts as not decodable.
 */
package mobi.alriro.common.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import midatix.github.com.base_libs.image.ImageUtils;

/**
 * The gallery's one helper instance: tells whether a picked photo can be opened as an image.
 */
public class GalleryUtils {
    private static GalleryUtils instance;

    public static GalleryUtils getInstance() {
        if (instance == null) {
            instance = new GalleryUtils();
        }
        return instance;
    }

    /** True when the Uri opens and its header gives an image size. */
    public boolean canDecode(Context context, Uri uri) {
        try {
            // A resolver that returns no stream means false.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            BitmapFactory.Options options = ImageUtils.decodeBounds(in);
            // A width or height of 0 or less in the returned options means the stream gave no
            // usable image size.
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
