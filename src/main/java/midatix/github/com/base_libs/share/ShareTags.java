/*
 * Builds the caption attached to shared images: a made-with text from a string resource plus a
 * hashtag, chosen by the calling app's package. The static tags are filled lazily on the first
 * getTags call.
 */
package midatix.github.com.base_libs.share;

import android.app.Activity;
import android.content.Context;

import midatix.github.com.base_libs.R;

public class ShareTags {

    public static String tagSuffix;
    public static String madeWithTag;

    public static void initTags(Context context){
        tagSuffix = "@example_studio";
        madeWithTag = "(" + context.getResources().getString(R.string.tag_made_with) + "#exampletag" + " )";
    }

    public static String getTags(Activity activity){
        String pkg = activity.getPackageName();

        // initTags sets both fields together, so a null tagSuffix means neither is set yet.
        if(tagSuffix == null) {
            initTags(activity);
        }

        if(pkg.equals("mobi.alriro.collagequick")) {
            return  madeWithTag + "@example_app";
        }else  if(pkg.equals("com.photo.makeup.beauty")) {
            return  madeWithTag;
        }else {
            return  "";
        }
    }
}
