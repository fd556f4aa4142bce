/*
 * Holds one piece of frame art read from json, through getters only, and decodes its image at a
 * size that suits a target width. getBitmap calls decode twice: once for the bounds alone to learn
 * the width, then for the pixels with a power-of-two sample size. decode prefers the downloaded
 * file and falls back to the asset of the same name.
 */
package midatix.github.com.base_libs.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.download.ResourceDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * One piece of a frame's art, as read from json/framer/framerRefresh.json: its image and where it
 * sits on a 360 x 360 canvas. Position 0 fills the canvas; 1 to 4 are the corners top-left,
 * top-right, bottom-right and bottom-left, placed by their margins and size.
 */
public class Frambean implements Serializable {
    /** The image, under .framer/ on the sd card once downloaded, else under framer/ in the assets. */
    private String name;
    private int postion;
    private float marginleft;
    private float margintop;
    private float w;
    private float h;

    public String getName() {
        return name;
    }

    public int getPostion() {
        return postion;
    }

    public float getMarginleft() {
        return marginleft;
    }

    public float getMargintop() {
        return margintop;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    /**
     * Decodes the image, halving it while it stays at least width wide. Null when it is missing.
     */
    public Bitmap getBitmap(Resources res, int width) {
        // The downloaded copy is checked again on every call.
        File file = new File(ResourceDownloader.getFilePath("/.framer/" + name));
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(res, file, opts);
            opts.inSampleSize = 1;
            // Doubles while half the current sampled width is still at least width. For outWidth
            // 1440 and width 300: 720 ≥ 300 gives 2, 360 ≥ 300 gives 4, 180 < 300 stops, and the
            // image decodes 360 wide. A width of 0 or less keeps the full size.
            while (width > 0 && opts.outWidth / (opts.inSampleSize * 2) >= width) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            return decode(res, file, opts);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Resources res, File file, BitmapFactory.Options opts) throws IOException {
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getPath(), opts);
        }
        // The asset is read only when no downloaded file exists.
        InputStream in = res.getAssets().open("framer/" + name);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            // Closed in finally, so the stream is released even when decoding throws.
            in.close();
        }
    }
}
