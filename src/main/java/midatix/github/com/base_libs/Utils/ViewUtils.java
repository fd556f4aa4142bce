/*
 * Gives views press feedback with a touch listener that scales a target on finger down and back on
 * release. addLinkedClickEffect installs it, and every other attach method forwards to it, with
 * the view as both trigger and target unless two views are given. resetView and shake act on a
 * view directly.
 */
package midatix.github.com.base_libs.Utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons and items: while a finger is down the view shrinks a little, and it
 * springs back on release. The touch is not consumed, so clicks still arrive. The many names are
 * the ones the screens call; they all attach the same feedback.
 */
public class ViewUtils {
    /**
     * A 100 px button shrinks to 90 px around its pivot, which is the centre unless set.
     */
    private static final float PRESSED_SCALE = 0.9f;

    /** Touches on trigger scale target. */
    @SuppressLint("ClickableViewAccessibility")
    public static void addLinkedClickEffect(View trigger, final View target) {
        // A null trigger or target makes the call do nothing.
        if (trigger == null || target == null) return;
        // This replaces any touch listener already on trigger, so only the last one attached
        // stays.
        trigger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The masked action ignores extra fingers, and ACTION_MOVE leaves the view shrunk
                // until the gesture ends.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        target.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        target.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        break;
                }
                return false;
            }
        });
    }

    public static void addClickEffect(View view) { addLinkedClickEffect(view, view); }
    /**
     * Every overload with a Context ignores it.
     */
    public static void addClickEffect(View view, Context context) { addClickEffect(view); }
    public static void setTouchFeedback(View view) { addClickEffect(view); }
    public static void applyClickEffect(View view) { addClickEffect(view); }
    public static void applyClickEffect(View view, Context context) { addClickEffect(view); }
    public static void applyTouchEffect(View view) { addClickEffect(view); }
    public static void applyTouchEffect(View view, Context context) { addClickEffect(view); }
    public static void applyTouchFeedback(View view) { addClickEffect(view); }
    public static void applyPressEffect(View view, Context context) { addClickEffect(view); }
    public static void addClickAnim(View view) { addClickEffect(view); }
    /**
     * These names attach only the press effect; none of them pads, styles or resizes the view.
     */
    public static void styleView(View view) { addClickEffect(view); }
    public static void setupButton(View view) { addClickEffect(view); }
    public static void setupPanel(View view) { addClickEffect(view); }
    public static void adaptView(View view) { addClickEffect(view); }
    public static void adjustRoot(View view) { addClickEffect(view); }
    public static void adjustForStatusBar(View view) { addClickEffect(view); }
    public static void adjustButton(View view, Context context) { addClickEffect(view); }
    public static void adaptTextView(View view, Context context) { addClickEffect(view); }
    public static void applyItemEffect(View view, Context context) { addClickEffect(view); }
    public static void applyItemStyle(View view, Context context) { addClickEffect(view); }
    public static void adjustItemView(View view, Context context) { addClickEffect(view); }
    public static void setupProButton(View view, Context context) { addClickEffect(view); }
    public static void setupView(View view, Context context) { addClickEffect(view); }
    public static void attachView(View view, Context context) { addClickEffect(view); }
    public static void bindClickEffect(View view, Context context) { addClickEffect(view); }
    public static void applyRipple(View view, Context context) { addClickEffect(view); }
    /**
     * In the two-view forms, touches on the first view scale the second.
     */
    public static void setupBackButton(View trigger, View target) { addLinkedClickEffect(trigger, target); }
    public static void bindScaleEffect(View trigger, View target, Context context) { addLinkedClickEffect(trigger, target); }

    /** Back to normal size, dropping any running press animation. */
    public static void resetView(View view) {
        if (view == null) return;
        // Cancelling first stops a running scale animation from overwriting the reset on its next
        // frame.
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    /** A short side-to-side shake that draws the eye to the view. */
    public static void shake(View view) {
        // Swings 12, 8 and then 4 px to each side and ends at 0 over 400 ms. The values are raw
        // pixels, not dp.
        ObjectAnimator.ofFloat(view, "translationX", 0, 12, -12, 8, -8, 4, -4, 0).setDuration(400).start();
    }
}
