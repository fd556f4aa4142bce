/*
 * A background texture image that loads its bitmap from its file name through BitmapLoader, or
 * returns null when no name is set.
 */
package mobi.alriro.textsticker.instatetext.resource;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.resource.ImageRes;

public class TextureItem extends ImageRes {

    @Override
    public Bitmap getBitmap() {

        if (getImageFileName() != null) return BitmapLoader.loadBitmap(getResources(), imageFileName, 2);
        else return null;

    }
}
