/*
 * Reads the context's display metrics for dp-to-pixel conversion and screen sizes. Several methods
 * are alternate names that only delegate to dpToPx or getScreenWidth.
 */
package midatix.github.com.base_libs.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp to pixel conversion from the context's display metrics.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp, Context context) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncates toward zero: 1080 px at density 2.625 is about 411.4 and comes back as 411.
        return (int) (dm.widthPixels / dm.density);
    }

    /** Height of the system navigation bar from the framework dimension, 0 when it has none. */
    public static int getNavigationBarHeight(Context context) {
        // Looked up by name in the framework's "android" package. getIdentifier gives 0 when the
        // dimension does not exist, which leads to the 0 result.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
