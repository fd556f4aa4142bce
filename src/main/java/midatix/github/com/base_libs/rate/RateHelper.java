/*
 * Keeps one boolean per scene in the "rate" preference group, under keys such as asked_1.
 */
package midatix.github.com.base_libs.rate;

import android.app.Activity;

import midatix.github.com.base_libs.Utils.PrefUtils;

/**
 * Asks for a rating at most once per scene (the place that asks, for example 1 after a save on
 * the share screen): the first call for a scene shows the RateDialog, later calls show nothing.
 */
public class RateHelper {

    /**
     * Shared by all callers. showIfNeeded uses whatever scene was set last, or 0 if none was.
     */
    private static int scene;

    public static void setScene(int scene) {
        RateHelper.scene = scene;
    }

    /**
     * Returns whether the dialog was shown, so the caller can skip its own prompts this time.
     */
    public static boolean showIfNeeded(Activity activity, RateListener listener) {
        String key = "asked_" + scene;
        if ((Boolean) PrefUtils.get(activity, "rate", key, false)) {
            return false;
        }
        // Marked as asked before the dialog appears, so the scene counts as asked even if the user
        // closes it with Later.
        PrefUtils.put(activity, "rate", key, true);
        new RateDialog(activity, RateDialog.Style.Like, listener).show();
        return true;
    }
}
