/*
 * Builds on TwoFingerTouchHandler, which supplies startEvent, started, reset, updateEvents and the
 * start and current finger offsets. handleStart opens a gesture once two pointers are down and
 * asks onRotateBegin. handleMove either ends the gesture or refreshes the offsets and calls
 * onRotate, whose answer decides whether the base moves to the current event.
 */
package midatix.github.com.base_libs.gesture;

import android.content.Context;
import android.view.MotionEvent;

import midatix.github.com.base_libs.stickergesture.TwoFingerTouchHandler;

/**
 * Two-finger turn. Each onRotate reports the change of the angle of the line between the fingers
 * since the last accepted event; the gesture ends when a finger lifts.
 */
public class RotateDetector extends TwoFingerTouchHandler {

    public static class RotateGestureListener {
        public boolean onRotate(RotateDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateDetector detector) {
        }
    }

    private final RotateGestureListener listener;

    public RotateDetector(Context context, RotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        // ACTION_MOVE is accepted too, so a gesture can open on a move that already carries two
        // pointers.
        if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_MOVE)
                && event.getPointerCount() >= 2) {
            reset();
            startEvent = MotionEvent.obtain(event);
            updateEvents(event);
            // started takes the listener's answer, so false from onRotateBegin leaves the gesture
            // unstarted.
            started = listener.onRotateBegin(this);
        }
    }

    @Override
    protected void handleMove(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP || event.getPointerCount() < 2) {
            listener.onRotateEnd(this);
            reset();
        } else if (action == MotionEvent.ACTION_MOVE) {
            updateEvents(event);
            // Example: the fingers turn 5 degrees on each of two moves. If onRotate returns true,
            // both deltas are 5; if it returns false, the second is 10, measured from the older
            // base. The old copy is recycled before it is replaced.
            if (listener.onRotate(this)) {
                startEvent.recycle();
                startEvent = MotionEvent.obtain(event);
            }
        }
    }

    /**
     * Degrees from the current finger line back to the previous one: a clockwise turn on screen
     * gives a negative delta.
     */
    public float getRotationDelta() {
        double before = Math.atan2(startDy, startDx);
        double now = Math.atan2(currentDy, currentDx);
        // Example: a finger line going from (dx 1, dy 0) to (dx 0, dy 1) gives 0 − 90 = −90
        // degrees.
        return (float) Math.toDegrees(before - now);
    }
}
