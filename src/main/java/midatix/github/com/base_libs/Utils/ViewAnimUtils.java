/*
 * Slides a view up into place or down out of sight with its property animator. The caller's
 * Handler schedules the GONE step of a hide, using the view as the message token. Each call first
 * drops pending messages for that view and cancels its animation, so a show that follows a hide,
 * or the reverse, starts from wherever the view is now.
 */
package midatix.github.com.base_libs.Utils;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

/**
 * Menus that slide in from below and slide out again. A hidden menu ends GONE; the handler runs
 * that last step once the slide is over, and a show that comes first cancels it.
 */
public class ViewAnimUtils {
    /**
     * In milliseconds, used both for the slide and for when the hide's cleanup runs.
     */
    private static final long DURATION = 200;

    public static void showView(View view, Handler handler) {
        if (view == null) return;
        handler.removeCallbacksAndMessages(view);
        view.animate().cancel();
        // Only a view that is not visible starts one height down. A visible view, even one halfway
        // out, slides up from where it is.
        if (view.getVisibility() != View.VISIBLE) {
            view.setTranslationY(view.getHeight());
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(0).setDuration(DURATION).start();
    }

    public static void hideView(final View view, Handler handler) {
        if (view == null) return;
        handler.removeCallbacksAndMessages(view);
        view.animate().cancel();
        view.animate().translationY(view.getHeight()).setDuration(DURATION).start();
        // Posted with the view as the token, so showView's removeCallbacksAndMessages(view) can
        // cancel it. Resetting translation to 0 lets the next show push the GONE view down again.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }
        }, view, SystemClock.uptimeMillis() + DURATION);
    }

    public static void show(View view, Handler handler) { showView(view, handler); }
    public static void showWithAnim(View view, Handler handler) { showView(view, handler); }
    public static void animateShow(View view, Handler handler) { showView(view, handler); }
    public static void slideIn(View view, Handler handler) { showView(view, handler); }

    public static void hide(View view, Handler handler) { hideView(view, handler); }
    public static void hideWithAnim(View view, Handler handler) { hideView(view, handler); }
    public static void animateHide(View view, Handler handler) { hideView(view, handler); }
    public static void animateOut(View view, Handler handler) { hideView(view, handler); }
    public static void slideOut(View view, Handler handler) { hideView(view, handler); }
}
