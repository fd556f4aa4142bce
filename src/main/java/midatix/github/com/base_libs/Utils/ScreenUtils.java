/*
 * Returns the display width in pixels, taken from the display metrics of the context's resources.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static int getScreenWidth(Context cxt){
        DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }
}
