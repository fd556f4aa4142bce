/*
 * Fades a view from fully opaque to transparent over 800 ms, first cancelling any fade still
 * running so each call starts again from 1.
 */
package midatix.github.com.base_libs.Utils;

import android.view.View;

/**
 * The cross-fade of the pro banners: the top image fades out over the one below it, then comes
 * back opaque for the next picture.
 */
public class AnimUtils {
    public static void animateView(View topView) {
        topView.animate().cancel();
        topView.setAlpha(1f);
        topView.animate().alpha(0f).setDuration(800).start();
    }
}
