/*
 * Filters touch-downs before SeekBar handles them. With ban mode on, a press that starts outside a
 * band around the thumb is refused, so no drag begins; every other event goes through unchanged.
 */
package midatix.github.com.diy_sticker.brush;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that, in ban mode, moves only when the thumb itself is dragged: a tap elsewhere on the
 * track is ignored instead of jumping there.
 */
public class BanSeekBar extends SeekBar {
    private boolean banMode;

    public BanSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanMode(boolean banMode) {
        this.banMode = banMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (banMode && event.getAction() == MotionEvent.ACTION_DOWN && getThumb() != null) {
            Rect thumb = new Rect(getThumb().getBounds());
            // Thumb bounds are relative to the padded track, so they are shifted into view
            // coordinates before the hit test.
            thumb.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            int slop = thumb.width();
            // Widens the box by one thumb width on each side and by the full view height
            // vertically, so a press at any height within that horizontal range counts.
            thumb.inset(-slop, -getHeight());
            if (!thumb.contains((int) event.getX(), (int) event.getY())) {
                // Returning false for the down event means the SeekBar receives none of the later
                // events of that gesture.
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
