/*
 * Shares its event handling with RotateDetector. handleStart opens a gesture on two pointers and
 * asks onScaleBegin; handleMove ends it on a lift or cancel, or else refreshes the offsets from
 * TwoFingerTouchHandler and calls onScale.
 */
package midatix.github.com.base_libs.gesture;

import android.content.Context;
import android.view.MotionEvent;

import midatix.github.com.base_libs.stickergesture.TwoFingerTouchHandler;

/**
 * Two-finger pinch. Each onScale reports the change of the finger distance since the last
 * accepted event; the gesture ends when a finger lifts.
 */
public class ScaleDetector extends TwoFingerTouchHandler {

    public static class ScaleGestureListener {
        public boolean onScale(ScaleDetector detector) {
            return false;
        }

        public boolean onScaleBegin(ScaleDetector detector) {
            return true;
        }

        public void onScaleEnd(ScaleDetector detector) {
        }
    }

    private final ScaleGestureListener listener;

    public ScaleDetector(Context context, ScaleGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_MOVE)
                && event.getPointerCount() >= 2) {
            reset();
            startEvent = MotionEvent.obtain(event);
            updateEvents(event);
            // started takes the listener's answer, so false from onScaleBegin leaves the gesture
            // unstarted.
            started = listener.onScaleBegin(this);
        }
    }

    @Override
    protected void handleMove(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP || event.getPointerCount() < 2) {
            listener.onScaleEnd(this);
            reset();
        } else if (action == MotionEvent.ACTION_MOVE) {
            updateEvents(event);
            // When onScale returns true, the base moves to this event and the next factor is
            // relative to it; with false, the factor keeps growing from the older base.
            if (listener.onScale(this)) {
                startEvent.recycle();
                startEvent = MotionEvent.obtain(event);
            }
        }
    }

    /** Finger distance now over the distance at the last accepted event. */
    public float getScaleFactor() {
        double before = Math.hypot(startDx, startDy);
        // Example: a distance of 100 pixels at the base and 150 now gives 1.5. A zero base
        // distance gives 1 rather than a division by zero.
        return before == 0 ? 1f : (float) (Math.hypot(currentDx, currentDy) / before);
    }
}
