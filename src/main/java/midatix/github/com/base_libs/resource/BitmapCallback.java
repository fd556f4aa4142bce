/*
 * Callback that receives a bitmap once it has been loaded.
 */
package midatix.github.com.base_libs.resource;

import android.graphics.Bitmap;

public interface BitmapCallback {

    public void onBitmapLoaded(Bitmap b);

}
