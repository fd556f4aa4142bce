/*
 * ImageRes variant that decodes its pictures from assets, files or the inherited lookup, depending
 * on the image type. Asset names containing "key" are read with each byte XORed with 99 before
 * decoding, and the results are cached in a static map shared by all instances. Other assets are
 * decoded directly on every call. Instances sort by image file name through compareTo.
 */
package midatix.github.com.base_libs.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.Utils.BitmapLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedBitmapRes extends ImageRes implements Serializable, Comparable {

    /**
     * Two levels: the directory part of an asset path maps to an inner map from full asset path to
     * Bitmap. Being static, entries outlive any single instance.
     */
    private static HashMap<String, Map> bitmapCache = new HashMap<String, Map>();

    /**
     * Casts its argument, so comparing against any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareByName((CachedBitmapRes)o);
    }

    /**
     * Returns the icon file name, which getBitmap also passes on as the asset path.
     */
    public String getFileName() {
        return getIconFileName();
    }

    @Override
    public Bitmap getBitmap() {

        // ONLINE goes through ImageRes to BaseImageRes.getBitmap, which chooses by iconType rather
        // than imageType.
        if (this.getImageType() == ResType.ONLINE) {
            return super.getBitmap();
        } else if (this.getImageType() == ResType.CACHE) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // Full-resolution decode from a file path; decodeFile returns null if the file is
            // missing or cannot be decoded.
            bitmap = BitmapFactory.decodeFile(getIconFileName(), options);

            return bitmap;
        } else {
            //by default half- res in memory to prevent large memory usage
            return getCachedBitmap(getResources(), this.getIconFileName(), 2);
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        // RES loads by iconId while ASSERT loads imageFileName at sample size 1, so the two
        // branches read different field families.
        if (imageType == null ) {
            return null;
        } else if (imageType == ResType.RES) {
            return BitmapLoader.loadResBitmap(this.getResources(), iconId);
        } else if (imageType == ResType.ASSERT) {
            return BitmapLoader.loadSampledAssetBitmap(this.getResources(), imageFileName, 1);
        } else if (iconType == ResType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), options);
        } else {
            return super.getIconBitmap();
        }
    }


    /**
     * Reads an asset whose bytes are XORed with 0x63 and decodes it
     * with the given options.
     *
     * @return Bitmap result, or null on failure
     */
    private static Bitmap decodeXorAsset(Resources res, String path,
                                         BitmapFactory.Options options) {
        // Reads one byte at a time until read returns -1, undoing the XOR on each value. It then
        // copies the Byte list into a primitive array because decodeByteArray needs one. Any
        // exception, including a missing asset, is printed and null is returned.
        Bitmap result = null;
        try {
            InputStream keyStream = res.getAssets().open(path);
            List<Byte> xorBuffer = new ArrayList<Byte>();
            int xorered = keyStream.read();
            while (xorered > -1) {
                xorBuffer.add((byte) (xorered ^ 99));
                xorered = keyStream.read();
            }
            byte[] decodedBuffer = new byte[xorBuffer.size()];
            int addCount = 0;
            for (Byte b : xorBuffer) {
                decodedBuffer[addCount] = b;
                addCount++;
            }
            result = BitmapFactory.decodeByteArray(decodedBuffer, 0,
                    xorBuffer.size(), options);
            keyStream.close();
            xorBuffer.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * shrinkRate becomes inSampleSize, so 2 halves each side. Names containing "key" come from
     * bitmapCache and are decoded only when absent or recycled; a failed decode stores null, so
     * the next call tries again. Other names are decoded fresh every call and give null on
     * IOException.
     */
    public Bitmap getCachedBitmap(Resources res, String assetName, int shrinkRate) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = shrinkRate;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        // Names containing "key" need a '/' and are cached in bitmapCache under their directory.
        if (assetName.contains("key")) {
            if(bitmapCache != null) {
                // Example: "pack1/key_01.png" gives the outer key "pack1", and the full path is
                // the key in the inner map.
                String cacheKey = assetName.substring(0, assetName.lastIndexOf("/"));
                Map imgCache = bitmapCache.get(cacheKey);
                if (imgCache == null) {
                    imgCache = new HashMap();
                    bitmapCache.put(cacheKey, imgCache);
                }
                bitmap = (Bitmap) imgCache.get(assetName);

                // A recycled bitmap can no longer be drawn, so it is decoded again and replaces
                // the old entry.
                if(bitmap == null || bitmap.isRecycled()) {
                    bitmap = decodeXorAsset(res, assetName, options);
                    imgCache.put(assetName, bitmap);
                }
            }
        } else {
            try {
                InputStream b = res.getAssets().open(assetName);
                bitmap = BitmapFactory.decodeStream(b, null, options);
                b.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Compares image file names lexicographically; a null name on either side throws
     * NullPointerException.
     */
    public int compareByName(CachedBitmapRes otherRes) {
        return this.getImageFileName().compareTo(otherRes.getImageFileName());
    }

}
