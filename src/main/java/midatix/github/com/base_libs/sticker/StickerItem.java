/*
 * Loads a sticker resource's image as a Bitmap, from assets or from a file on disk. The sample
 * size comes from the caller, from the device memory class, or from the image type. Almost every
 * loader goes through decodeBitmap with an icon or image path, a flag for file or asset source,
 * and a sample size. createDayBitmap builds on loadWithSample to write a weekday name over the
 * art. Items sort by image file name through compareTo.
 */
package midatix.github.com.base_libs.sticker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.Locale;

public class StickerItem extends ImageRes implements Serializable,Comparable {

    /**
     * Static and shared by every item; loadThumbnail starts from this value unless the icon name
     * or the memory class overrides it.
     */
    public static int defaultSampleSize = 3;
    @Override
    public int compareTo(Object o) {
        // The argument is cast, so comparing with anything other than a StickerItem throws
        // ClassCastException.
        return compareItems((StickerItem) o);
    }

    public String getPath()
    {
        return getIconFileName();
    }

    public String getImagePath() {
        return getImageFileName();
    }

    /**
     * The day sticker: the name of the given day of the week (Calendar.DAY_OF_WEEK, 1 is Sunday)
     * written across this sticker's art, decoded at the given sample size.
     */
    public Bitmap createDayBitmap(int day, int sampleSize) {
        Bitmap art = loadWithSample(sampleSize);
        // Without art the canvas falls back to 300x120 and only the text is drawn.
        Bitmap result = Bitmap.createBitmap(art != null ? art.getWidth() : 300,
                art != null ? art.getHeight() : 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (art != null) {
            canvas.drawBitmap(art, 0, 0, null);
        }
        // getWeekdays is indexed by Calendar.DAY_OF_WEEK values, so day 1 gives the locale's name
        // for Sunday; an index outside the array throws ArrayIndexOutOfBoundsException.
        String text = new DateFormatSymbols(Locale.getDefault()).getWeekdays()[day];
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is a third of the bitmap height, for example 40 px on a 120-pixel canvas.
        paint.setTextSize(result.getHeight() / 3f);
        paint.setShadowLayer(4, 0, 0, Color.BLACK);
        // ascent is negative, so a baseline at (height - ascent - descent) / 2 puts the middle of
        // the glyph box at the middle of the canvas.
        canvas.drawText(text, result.getWidth() / 2f, (result.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        return result;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap;
        // Items that are not ONLINE: a CACHE item reads its icon file at sample size 3, and any
        // other type opens the icon name as an asset at sample size 2. ONLINE items defer to
        // ImageRes.
        if(getImageType()!= BaseImageRes.ResType.ONLINE)
        {
            if(getImageType()== BaseImageRes.ResType.CACHE)
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                opts.inSampleSize = 3;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                // The bounds-only flag is cleared before decoding, so the call returns pixels and
                // not just dimensions.
                opts.inJustDecodeBounds = false;
                bitmap= BitmapFactory.decodeFile(getIconFileName(),opts);
            }
            else
            {
                bitmap = decodeBitmap(getResources(), getIconFileName(), false, 2);
            }
        }
        else{
            bitmap=super.getBitmap();
        }

        return bitmap;
    }

    public Bitmap loadAdaptive() {
        // Reads the icon from the file system at a sample size set by memory class: below 100
        // gives 4, below 200 gives 3, anything higher gives 2. A memoryClass of 192 therefore
        // decodes at 3.
        int sampleSize = 2;
        if (AppUtils.memoryClass < 100) {
            sampleSize = 4;
        } else if (AppUtils.memoryClass < 200) {
            sampleSize = 3;
        } else if (AppUtils.memoryClass < 250) {
            sampleSize = 2;
        }
        Bitmap pic = decodeBitmap(getResources(),getIconFileName(), true, sampleSize);
        return pic;
    }

    public Bitmap loadSampledByMemory() {
        // Uses the same tiers as loadAdaptive, except that a memory class of 250 or more decodes
        // at full size.
        int sampleSize = 1;
        if (AppUtils.memoryClass < 100) {
            sampleSize = 4;
        } else if (AppUtils.memoryClass < 200) {
            sampleSize = 3;
        } else if (AppUtils.memoryClass < 250) {
            sampleSize = 2;
        }
        Bitmap pic = decodeBitmap(getResources(),getIconFileName(), true, sampleSize);
        return pic;
    }

    public Bitmap loadThumbnail() {
        int sampleSize = defaultSampleSize;
        // A name containing moji or fresh uses 2 in place of defaultSampleSize, but a memory class
        // under 100 then forces 4 for every name.
        if (getIconFileName().contains("moji") || getIconFileName().contains("fresh")) {
            sampleSize = 2;
        }
        if (AppUtils.memoryClass < 100) {
            sampleSize = 4;
        }
        // isOnline() picks the source: a file path when true, an asset path when false.
        Bitmap pic = isOnline ? decodeBitmap(getResources(),getIconFileName(), isOnline(), sampleSize) : decodeBitmap(getResources(), getIconFileName(), isOnline(), sampleSize);
        return pic;
    }

    public Bitmap loadWithSample(int sampleSize) {
        Bitmap pic = decodeBitmap(getResources(),getIconFileName(), isOnline(), sampleSize);
        return pic;
    }

    public Bitmap loadPathSmall(String imageName) {
        // Loads any given image name instead of the icon, at sample size 2, from a file or from
        // assets depending on isOnline().
        Bitmap pic = decodeBitmap(getResources(), imageName, isOnline(), 2);
        return pic;
    }

    public Bitmap loadPath(String imageName,int sampleSize) {
        Bitmap pic = decodeBitmap(getResources(), imageName, isOnline(), sampleSize);
        return pic;
    }

    @Override
    public Bitmap getIconBitmap() {

        // Checks run in this order. No image type gives null. RES loads from the icon resource id.
        // ASSERT loads imageFileName from assets. Any other image type falls through to the icon
        // type check below.
        if (imageType==null)
            return null;
        if(imageType== BaseImageRes.ResType.RES){
            return BitmapLoader.getImageFromRes(getResources(), iconId);
        }
        if(imageType== BaseImageRes.ResType.ASSERT){
            int maxsize=1;
            return BitmapLoader.getImageFromAssets(getResources(),imageFileName,maxsize);
        }


        {
            if(iconType== BaseImageRes.ResType.CACHE)
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                opts.inSampleSize = 1;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inJustDecodeBounds = false;
                Bitmap bitmap= BitmapFactory.decodeFile(getIconFileName(),opts);
                return bitmap;
            }
            else
            {
                return super.getIconBitmap();
            }
        }
    }


    /**
     * Returns null when the file does not exist or decoding fails; errors, including
     * OutOfMemoryError on the file path, are printed and swallowed. RGB_565 keeps no alpha
     * channel, and a sample size above 1 decodes a smaller bitmap.
     */
    public Bitmap decodeBitmap(Resources res, String imagePath, boolean useFileStream, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inSampleSize = sampleSize;
        // ---- For memory recycling ----
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = null;

        if (useFileStream) {
            if (new File(imagePath).exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(imagePath, opts);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                // In this branch imagePath is relative to the app's assets, and only IOException
                // is caught.
                InputStream is = res.getAssets().open(imagePath);
                bitmap = BitmapFactory.decodeStream(is, null, opts);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }

    public int compareItems(StickerItem item) {
        // Plain lexicographic String order of image file names; a null name on either item throws
        // NullPointerException.
        int compareName = this.getImageFileName().compareTo(item.getImageFileName());
        return compareName;
    }

}
