/*
 * Sends a bitmap, with the app's share tags as text, directly to one fixed package, using the file
 * tag sharefp.
 */
package midatix.github.com.base_libs.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareFotoplay {


    public static void share(Activity activity, Bitmap bitmap) {
        ShareUtils.shareBitmapToApp(activity, "videoeditor.videomaker.slideshow.fotoplay", "sharefp", ShareTags.getTags(activity), bitmap);
    }
}
