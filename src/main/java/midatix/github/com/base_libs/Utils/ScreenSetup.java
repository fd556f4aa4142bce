/*
 * Copies the activity's display width and height in pixels into the shared AppUtils fields, and
 * copies the width again as the text width limit. Code that reads those fields only sees the
 * screen size after apply has run.
 */
package midatix.github.com.base_libs.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Run when an editor opens: records the screen size that the editor's parts size themselves by
 * (the tiled backgrounds fill scaleN x scaleM, a text sticker is at most a screen wide).
 */
public class ScreenSetup {
    public static void apply(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        AppUtils.scaleN = dm.widthPixels;
        AppUtils.scaleM = dm.heightPixels;
        AppUtils.maxTextWidth = dm.widthPixels;
    }
}
