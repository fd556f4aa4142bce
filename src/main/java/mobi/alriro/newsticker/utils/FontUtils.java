/*
 * Sets one text view's typeface from the static AppUtils.primaryTypeface, read at the time of each
 * call.
 */
package mobi.alriro.newsticker.utils;

import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;

/**
 * Gives a text view the app's text typeface.
 */
public class FontUtils {
    public static void applyFont(TextView view) {
        view.setTypeface(AppUtils.primaryTypeface);
    }
}
