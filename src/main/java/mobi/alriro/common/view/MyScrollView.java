/*
 * Passes every scroll offset from onScrollChanged to one ScrollListener, detects top and bottom
 * from the new offset, and reschedules a Runnable on each change so the idle callback fires only
 * after the offset has stayed put for 100 ms. With no listener set, nothing is reported or
 * scheduled.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A ScrollView that tells its listener where it is: every scroll, reaching the top or the bottom,
 * and the position where scrolling comes to rest (100 ms without a change).
 */
public class MyScrollView extends NestedScrollView {

    public interface ScrollListener {
        void onReachBottom();

        void onScrollIdle(MyScrollView scrollView, int scrollY);

        void onReachTop();

        void onScroll(MyScrollView scrollView, int scrollY);
    }

    private ScrollListener listener;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // The listener is checked again because it may have been replaced by null between
            // posting and running.
            if (listener != null) {
                listener.onScrollIdle(MyScrollView.this, getScrollY());
            }
        }
    };

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        listener.onScroll(this, t);
        if (t <= 0) {
            listener.onReachTop();
        } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight()) {
            listener.onReachBottom();
        }
        // Removing before posting turns a burst of scroll changes into a single idle call, 100 ms
        // after the last one.
        removeCallbacks(idleCheck);
        postDelayed(idleCheck, 100);
    }
}
