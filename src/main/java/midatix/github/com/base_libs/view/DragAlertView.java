/*
 * Inflates its tip layout into itself and offers the close button's click and the hand animation.
 * Both of those look up their view by id on each call.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.R;

/**
 * The collage tip that shows how to swap two photos: a hand that drags from one cell to the next,
 * and a close button.
 */
public class DragAlertView extends FrameLayout {

    public DragAlertView(Context context) {
        this(context, null);
    }

    public DragAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_drag_alert, this, true);
    }

    public void setDragCloseClick(OnClickListener listener) {
        findViewById(R.id.drag_alert_close).setOnClickListener(listener);
    }

    /**
     * Moves the hand across half the view and back, over and over.
     */
    public void startAnimation() {
        // X runs from 0 to half the parent's width while Y stays put: in a 600 px wide parent the
        // hand slides 300 px.
        TranslateAnimation drag = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        drag.setDuration(1200);
        drag.setRepeatCount(Animation.INFINITE);
        // With INFINITE repeats and REVERSE mode, the hand goes out over 1.2 s and back over 1.2 s
        // without end; a new call replaces the running animation.
        drag.setRepeatMode(Animation.REVERSE);
        findViewById(R.id.drag_alert_hand).startAnimation(drag);
    }
}
