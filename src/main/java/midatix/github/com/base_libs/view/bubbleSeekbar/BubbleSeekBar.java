/*
 * Holds one float progress, clamped to 0..100, and derives all geometry from the view height. A
 * quarter of the height is the thumb radius, the track sits three quarters down, and the top
 * quarter holds the bubble. onTouchEvent maps the finger's x onto the track and reports either a
 * drag change or, on up or cancel, the two end callbacks. setProgress from code reports nothing to
 * the listener.
 */
package midatix.github.com.base_libs.view.bubbleSeekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider from 0 to 100 whose thumb shows the value in a bubble while it is dragged. Dragging
 * reports onProgressChanged; letting go reports getProgressOnActionUp, then getProgressOnFinally.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private static final float MAX = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stored as a float; getProgress rounds it, so 49.5 reads as 50.
     */
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped: -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float cy = getHeight() * 3 / 4f;
        // The track runs from radius to width minus radius, so the thumb never leaves the view.
        // With height 40 and width 200 the radius is 10, and progress 50 puts the thumb at 10 +
        // 180 * 0.5 = 100.
        float x = radius + (getWidth() - 2 * radius) * progress / MAX;
        paint.setColor(Color.GRAY);
        canvas.drawRect(radius, cy - 2, getWidth() - radius, cy + 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(radius, cy - 2, x, cy + 2, paint);
        canvas.drawCircle(x, cy, radius * 0.8f, paint);
        if (dragging) {
            // The bubble is centred at y = radius, above the thumb, and is drawn only while
            // dragging.
            canvas.drawCircle(x, radius, radius, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(radius);
            canvas.drawText(String.valueOf(getProgress()), x, radius * 1.35f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 4f;
        // The inverse of the thumb formula, where Math.max(1, ...) keeps the divisor positive when
        // the view is narrower than two radii. With the sizes above, x = 55 gives 100 * 45 / 180 =
        // 25.
        setProgress(MAX * (event.getX() - radius) / Math.max(1, getWidth() - 2 * radius));
        int action = event.getActionMasked();
        // This flag decides both whether onDraw shows the bubble and which callbacks fire; up or
        // cancel ends the drag.
        dragging = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (listener != null) {
            if (dragging) {
                listener.onProgressChanged(this, getProgress(), progress, true);
            } else {
                // On release the listener always gets these two calls in this order, both with the
                // final value.
                listener.getProgressOnActionUp(this, getProgress(), progress);
                listener.getProgressOnFinally(this, getProgress(), progress, true);
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
