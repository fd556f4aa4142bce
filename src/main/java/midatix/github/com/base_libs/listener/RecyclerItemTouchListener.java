/*
 * Turns the raw touch stream that a RecyclerView passes to its item touch listeners into
 * TouchCallback calls. onInterceptTouchEvent records the RecyclerView and feeds every event to one
 * GestureDetector. The detector's tap, long-press and scroll handlers find the child under the
 * event and its adapter position. Because intercept always returns false, the RecyclerView and its
 * children still receive every touch, and this listener only watches.
 */
package midatix.github.com.base_libs.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns gestures on a RecyclerView into item callbacks: a tap, a long press, and a scroll gesture
 * (with the item under the finger, or null and -1 when there is none).
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Positions come from getChildAdapterPosition, so a child whose adapter position is not known
     * yet arrives as RecyclerView.NO_POSITION.
     */
    public interface TouchCallback {
        void onItemClick(View view, int position);

        void onLongClick(View view, int position);

        void onScroll(View view, int position);
    }

    private final GestureDetector detector;
    /**
     * Set on the first intercepted event, so childUnder returns null for any gesture that fires
     * before then.
     */
    private RecyclerView recyclerView;

    public RecyclerItemTouchListener(Context context, final TouchCallback callback) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = childUnder(e);
                if (child != null) callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = childUnder(e);
                if (child != null) callback.onLongClick(child, recyclerView.getChildAdapterPosition(child));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                View child = childUnder(e2);
                // For a scroll the second event is the current finger position, so the reported
                // item is the one under the finger now, not where the drag began.
                callback.onScroll(child, child == null ? -1 : recyclerView.getChildAdapterPosition(child));
                return false;
            }
        });
    }

    private View childUnder(MotionEvent e) {
        return recyclerView == null ? null : recyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Kept here because the gesture handlers receive only MotionEvents, not the view they came
        // from.
        recyclerView = rv;
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
