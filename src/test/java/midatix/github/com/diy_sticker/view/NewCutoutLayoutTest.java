/*
 * Exercises the cutout view in both modes on a solid blue 200 x 100 photo. The photo is set into a
 * 400 x 400 box, and the view is laid out at 400 x 200. In freehand mode, a traced outline clears
 * everything outside it, keeps the full width, and redo returns the view to ready. In shape mode,
 * the result is cropped to the chosen shape. Every result is round-tripped through PNG before
 * pixels are read.
 */
package midatix.github.com.diy_sticker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import midatix.github.com.diy_sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCutoutLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NewCutoutLayout layout;
    private View cutoutView;

    @Before
    public void setUp() {
        // The layout must be measured and laid out by hand, with no window, so that the inner
        // cutout view has a size before touches arrive.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        layout = new NewCutoutLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(400, 400));
        layout.setImage(photo, 400, 400);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 200);
        cutoutView = layout.findViewById(R.id.cutout_view);
    }

    /**
     * Events go straight to the inner cutout view, not the layout, with equal down and event times
     * and no meta state. Each event is recycled once dispatched.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        cutoutView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Encodes at quality 100 and decodes again, so pixels and alpha are read as they would be from
     * a saved sticker file.
     */
    private static Bitmap throughPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void tracedOutlineKeepsTheInsideAndClearsTheRest() {
        layout.setDraw(true);
        assertTrue(layout.isReady());
        // The four points trace the rectangle from (100, 50) to (300, 150), and UP at the last
        // corner closes it. (200, 100) falls inside, while (20, 20) and (380, 180) fall outside.
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 300, 50);
        touch(MotionEvent.ACTION_MOVE, 300, 150);
        touch(MotionEvent.ACTION_MOVE, 100, 150);
        touch(MotionEvent.ACTION_UP, 100, 150);
        // Closing an outline leaves the drawing state: isReady turns false and hasCutout true
        // until redo re-arms it.
        assertFalse(layout.isReady());
        assertTrue(layout.hasCutout());

        Bitmap result = throughPng(layout.getResultBitmap());
        assertEquals(400, result.getWidth());
        assertEquals(Color.BLUE, result.getPixel(200, 100));
        assertEquals(0, Color.alpha(result.getPixel(20, 20)));
        assertEquals(0, Color.alpha(result.getPixel(380, 180)));

        layout.redo();
        assertTrue(layout.isReady());
    }

    @Test
    public void shapeCutIsTrimmedToTheShapeAndClearOutsideIt() {
        layout.setDraw(false);
        // Position 4 of the shape list is the circle; the screen then re-applies its default
        // (position 1, not chosen), which must keep the user's choice.
        layout.applyMode(4, true);
        // Calling with false stands for the screen's automatic default, so it must not replace the
        // circle picked by the call with true.
        layout.applyMode(1, false);
        Bitmap result = throughPng(layout.getResultBitmap());

        // 60 % of the shorter side.
        assertEquals(120, result.getWidth());
        assertEquals(120, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(60, 60));
        // (3, 3) is about 80 px from the circle's centre at (60, 60), beyond the 60 px radius, so
        // it must be transparent.
        assertEquals(0, Color.alpha(result.getPixel(3, 3)));
    }
}
