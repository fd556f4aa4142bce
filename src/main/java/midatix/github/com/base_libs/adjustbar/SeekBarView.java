/*
 * Maps values linearly to x between two insets of half the view's height, so the knob always stays
 * inside the view. setProgress is the only writer of progress, and every setter that changes the
 * range calls it again to re-clamp. onDraw uses xOf and onTouchEvent uses its inverse, so the knob
 * lands where the finger is. Every touch is reported to both listener kinds, and either may be
 * null.
 */
package midatix.github.com.base_libs.adjustbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A flat slider. With the centre dot shown it runs from -max to max around a dot at zero,
 * otherwise from 0 to max. The track can be a picture (a colour scale), and the filled part can
 * start at zero instead of the left end (centre rect). Dragging reports onProgress, letting go
 * onFinished.
 */
public class SeekBarView extends View {

    /**
     * onProgress comes on down and move, onFinished on up or cancel.
     */
    public interface OnProgressChangeListener {
        void onProgress(int progress);

        void onFinished(int progress);
    }

    /**
     * Adds nothing, so a caller can name the listener by either type.
     */
    public interface OnSeekChangeListener extends OnProgressChangeListener {
    }

    /**
     * The same events as OnProgressChangeListener under other names; when both listeners are set,
     * both are called.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(int progress);

        void onStopTrackingTouch(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The range is 0..200 by default, or -200..200 with the dot shown.
     */
    private int max = 200;
    private int progress;
    private boolean dotVisible;
    private boolean centerRect;
    private boolean special;
    private Bitmap specialBackground;
    private OnProgressChangeListener progressListener;
    private OnSeekBarChangeListener seekBarListener;

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getmax() {
        return max;
    }

    public void setMaxProgress(int max) {
        this.max = max;
        setProgress(progress);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to [getMin(), max]; with max 200 and the dot hidden, -30 becomes 0 and 250
        // becomes 200. No listener is called, so a value set from code is not reported.
        this.progress = Math.max(getMin(), Math.min(max, progress));
        invalidate();
    }

    private int getMin() {
        return dotVisible ? -max : 0;
    }

    public void setDotVisible(boolean dotVisible) {
        this.dotVisible = dotVisible;
        // Hiding the dot raises the lower bound to 0, so a negative progress is clamped to 0 here.
        setProgress(progress);
    }

    public void setCenterrect(boolean centerRect) {
        this.centerRect = centerRect;
        invalidate();
    }

    public void setSpecialBackground(boolean special, Bitmap background) {
        this.special = special;
        this.specialBackground = background;
        invalidate();
    }

    public void setSpecial(boolean special) {
        this.special = special;
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.seekBarListener = listener;
    }

    private float xOf(int value) {
        float radius = getHeight() / 2f;
        // Example: a 440 x 40 view gives radius 20 and a usable width of 400. With the dot shown
        // and max 200, value 0 maps to 20 + 400·200/400 = 220 (the centre) and -200 maps to 20.
        return radius + (getWidth() - 2 * radius) * (value - getMin()) / (float) (max - getMin());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float radius = cy;
        // Half the thickness of the track: an eighth of the height, but at least 2 px.
        float track = Math.max(2, getHeight() / 8f);
        rect.set(radius, cy - track, getWidth() - radius, cy + track);
        if (special && specialBackground != null) {
            // The picture is stretched over the whole track and no fill is drawn on it; only the
            // dot and the knob follow.
            canvas.drawBitmap(specialBackground, null, rect, null);
        } else {
            paint.setColor(Color.GRAY);
            canvas.drawRect(rect, paint);
            // With centerRect and the dot shown, the fill runs from value 0 to the knob; min and
            // max let it grow leftwards for negative values. With the dot hidden, 0 is the left
            // end, so centerRect changes nothing.
            float from = xOf(centerRect ? Math.max(getMin(), 0) : getMin());
            float to = xOf(progress);
            rect.left = Math.min(from, to);
            rect.right = Math.max(from, to);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
        }
        if (dotVisible) {
            paint.setColor(Color.WHITE);
            // The dot marks value 0 and is twice the track's half-thickness in radius.
            canvas.drawCircle(xOf(0), cy, track * 2, paint);
        }
        paint.setColor(Color.WHITE);
        // The knob's radius is 0.8 of half the height, so it fits inside the view at both ends.
        canvas.drawCircle(xOf(progress), cy, radius * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 2f;
        // Inverts xOf; the max(1, …) keeps the division defined when the view is no wider than it
        // is tall. For a 440 x 40 view with range 0..200, x 220 gives 0.5 and so 100. Touches past
        // the ends are clamped by setProgress.
        float fraction = (event.getX() - radius) / Math.max(1, getWidth() - 2 * radius);
        setProgress(Math.round(getMin() + fraction * (max - getMin())));
        int action = event.getActionMasked();
        // Up or cancel ends the drag; every other action, down included, reports progress.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (progressListener != null) progressListener.onFinished(progress);
            if (seekBarListener != null) seekBarListener.onStopTrackingTouch(progress);
        } else {
            if (progressListener != null) progressListener.onProgress(progress);
            if (seekBarListener != null) seekBarListener.onProgressChanged(progress);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
