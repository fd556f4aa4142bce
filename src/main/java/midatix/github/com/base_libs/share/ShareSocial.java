/*
 * Sends a bitmap with share tags straight to the package set in AppConfig for Facebook or for the
 * second app. Each target uses its own file tag, so each share is saved under a different file
 * name.
 */
package midatix.github.com.base_libs.share;

import android.app.Activity;
import android.graphics.Bitmap;

import midatix.github.com.base_libs.config.AppConfig;

public class ShareSocial {

    public static void shareFacebook(Activity activity, Bitmap bitmap){
        ShareUtils.shareBitmapToApp(activity, AppConfig.facebookPackage, "sharefb", ShareTags.getTags(activity), bitmap);
    }

    public static void shareSecondApp(Activity activity, Bitmap bitmap){
        ShareUtils.shareBitmapToApp(activity, AppConfig.secondAppPackage, "sahrema", ShareTags.getTags(activity), bitmap);
    }
}
