/*
 * Styles the status bar by editing the decor view's system UI flags. setStatusBar reads the
 * current flags, adds the transparent-bar flags if asked, sets or clears the light-icon bit, and
 * writes the flags back. Every other entry point forwards to it. getStatusBarHeight gives the
 * pixel height that screens drawn under the bar pad by.
 */
package midatix.github.com.base_libs.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling: a transparent bar that the content draws under (the screens then pad their
 * root by getStatusBarHeight), with dark or light icons.
 */
public class StatusBarHelper {

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the name is not found, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * darkIcons: dark icons for a light screen, light icons otherwise. transparent: the bar turns
     * transparent and the layout extends under it.
     */
    public static void setStatusBar(Activity activity, boolean darkIcons, boolean transparent) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starting from the current flags keeps bits that were set elsewhere instead of wiping
        // them.
        int flags = decor.getSystemUiVisibility();
        if (transparent) {
            // The translucent flag is cleared, and the window is set to draw the bar background
            // itself, so that setStatusBarColor takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Lays content out under the bar and keeps the insets stable when bars show or hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the bit makes the icons light even after an earlier call made them dark.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarMode(Activity activity, boolean darkIcons, boolean transparent) {
        setStatusBar(activity, darkIcons, transparent);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkIcons, boolean transparent) {
        setStatusBar(activity, darkIcons, transparent);
    }

    public static void applyStatusBar(Activity activity, boolean darkIcons, boolean transparent) {
        setStatusBar(activity, darkIcons, transparent);
    }

    public static void setTranslucentStatus(Activity activity, boolean darkIcons, boolean transparent) {
        setStatusBar(activity, darkIcons, transparent);
    }

    public static void setupStatusBar(Activity activity, boolean darkIcons, boolean transparent) {
        setStatusBar(activity, darkIcons, transparent);
    }

    /** Transparent bar, icons left as they are. */
    public static void setupStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Passes back the current light-icon bit, so only the transparency changes.
        setStatusBar(activity, (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0, true);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setupStatusBar(activity);
    }
}
