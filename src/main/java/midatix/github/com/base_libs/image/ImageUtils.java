/*
 * Static helpers with no shared state. The two query methods each read one column of the media
 * store's row for a Uri, while decodeBounds and calculateInSampleSize form a two-step decode: the
 * sizes first, then a sample.
 */
package midatix.github.com.base_libs.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of BitmapLoader: rotation of a photo, its path in the media store, its size without
 * decoding it, and the sample size that fits it into a bound.
 */
public class ImageUtils {

    /** Degrees to turn a photo upright for an EXIF orientation value. */
    public static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: return 90;
            case ExifInterface.ORIENTATION_ROTATE_180: return 180;
            case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            // Normal, undefined, and the flipped or transposed orientations all give 0.
            default: return 0;
        }
    }

    /** The media store's orientation of the image; throws when the store has none for the Uri. */
    public static int getOrientation(Context context, Uri uri) {
        // try-with-resources closes the cursor even when the exception below is thrown.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalStateException("no orientation for " + uri);
            }
            return cursor.getInt(0);
        }
    }

    /** The file path the media store keeps for the Uri, or null. */
    public static String getRealPath(Context context, Uri uri) {
        // A null cursor is allowed here, since try-with-resources skips close for a null resource.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Reads only the size of the image (outWidth, outHeight), then closes the stream. */
    public static BitmapFactory.Options decodeBounds(InputStream in) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // This call returns no bitmap; only outWidth and outHeight are filled, and they stay
            // -1 when the stream is not an image.
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        return options;
    }

    /** The smallest power of two that brings the image within maxWidth x maxHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sample = 1;
        // Each side is divided rounding up. Example: 4000 x 3000 within 1024 x 1024 gives 2000 at
        // sample 2 and 1000 x 750 at 4, so the result is 4; a side of 2049 at sample 2 gives 1025,
        // which is still too big.
        while ((options.outWidth + sample - 1) / sample > maxWidth
                || (options.outHeight + sample - 1) / sample > maxHeight) {
            sample *= 2;
        }
        return sample;
    }
}
