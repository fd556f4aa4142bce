/*
 * Blurs bitmaps on the CPU by repeated box filtering. The main blur reads all pixels into an int
 * array, runs two horizontal-then-vertical box passes through a scratch array, and writes the
 * result back. The size-limited variant shrinks the picture first, and the Context variant only
 * forwards.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in Java: two passes of a box blur over rows and columns, close to a Gaussian.
 */
public class BlurUtils {
    private static final int DEFAULT_RADIUS = 10;

    /** canReuseInBitmap: blur the given (mutable) bitmap in place instead of a copy. */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // A copy is made unless in-place use was allowed and the bitmap can be written.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 falls back to 10.
        if (radius < 1) radius = DEFAULT_RADIUS;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows into tmp and then columns back into pixels, so pixels always holds
        // the latest result.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Shrinks the picture so its longer side is at most maxSize, then blurs the small copy. */
    public static Bitmap blur(Bitmap source, int radius, int maxSize) {
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (maxSize > 0 && longer > maxSize) {
            // A 2000 x 1000 picture with maxSize 500 is scaled by 0.25, to 500 x 250.
            source = BitmapLoader.scaleBitmap(source, maxSize / (float) longer);
        }
        return blur(source, radius, false);
    }

    public static Bitmap blur(Context context, Bitmap source, int radius, boolean canReuseInBitmap) {
        return blur(source, radius, canReuseInBitmap);
    }

    /** One box pass along rows (horizontal) or columns, channel by channel, edges clamped. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        // lines counts the rows or columns, len is the number of pixels in each, and step is the
        // array stride along one line.
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Seeds the window sum for position 0 by repeating the edge pixel: with r = 2 it
                // sums in[0] three times, then in[1] and in[2].
                int p = in[start + clamp(i, len) * step];
                // The alpha uses an unsigned shift so that a full 255 does not come out negative.
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is the window sum divided by 2r + 1; with r = 10, a sum of 5355
                // gives 255.
                out[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
                // Slides the window: it adds the pixel entering on the right and drops the one
                // leaving on the left, each clamped to the line.
                int add = in[start + clamp(i + r + 1, len) * step];
                int sub = in[start + clamp(i - r, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
