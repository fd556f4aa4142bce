/*
 * Checks the dissolve brush view's stroke history on a 200 x 100 view with brush size 20. A red
 * stroke at y = 50 ends once, adds one entry, and colours (100, 50). Undo empties the list, fills
 * the redo list, and clears that pixel, and redo restores both. Selecting no brush turns strokes
 * into an eraser that clears what it crosses, and a new stroke empties the redo list.
 */
package mobi.alriro.brushcanvas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.brushcanvas.stroke.ColorSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DissolveBrushViewTest {
    private DissolveBrushView view;
    private int strokesEnded;

    @Before
    public void setUp() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        view = new DissolveBrushView(RuntimeEnvironment.getApplication(), null);
        // The view needs both a real layout pass and updateLayout with the same size before its
        // drawing bitmaps exist at 200 x 100.
        parent.addView(view, new FrameLayout.LayoutParams(200, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 100);
        view.updateLayout(200, 100);
        // The listener counts finished strokes; the other callbacks are ignored.
        view.setClickListener(new DissolveBrushView.TouchListener() {
            public void onBrushStart() {
            }

            public void onBrushEnd() {
                strokesEnded++;
            }

            public void onProChanged(boolean isChange) {
            }
        });
        // With size 20, a stroke along y = 50 certainly covers pixel (100, 50).
        view.setBrushSize(20);
    }

    /**
     * Down at x = 10, moves through 100 and 190, and up at 190, all at the given y. Every stroke
     * therefore passes over x = 100.
     */
    private void stroke(float y) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {10, 100, 190, 190};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void strokesPaintAndUndoRedoReplayThem() {
        ColorSettings red = new ColorSettings();
        red.setColor(Color.RED);
        view.setSelectBrushRes(red);
        stroke(50);

        assertEquals(1, strokesEnded);
        assertEquals(1, view.brushList.size());
        // copyBitmap(0) is the stored picture of the first stroke, so the red appears there as
        // well as on screen.
        assertEquals(Color.RED, view.copyBitmap(0).getPixel(100, 50));

        view.undo();
        assertTrue(view.isBrushListEmpty());
        assertFalse(view.isRedoEmpty());
        // After undo the visible bitmap is redrawn from an empty list, so the stroke's pixel is
        // fully transparent.
        assertEquals(0, Color.alpha(view.getBrushbit().getPixel(100, 50)));

        view.redo();
        assertEquals(1, view.brushList.size());
        assertEquals(Color.RED, view.getBrushbit().getPixel(100, 50));

        // The eraser (no brush selected) clears what it crosses; a new stroke ends the redo list.
        view.undo();
        view.redo();
        view.setSelectBrushRes(null);
        stroke(50);
        // Drawing after a redo leaves nothing to redo.
        assertTrue(view.isRedoEmpty());
        assertEquals(0, Color.alpha(view.getBrushbit().getPixel(100, 50)));
    }
}
