/*
 * Checks two things about the collage canvas: a snapshot is scaled to a requested width at the
 * canvas's aspect ratio and shows the background colour, and a pattern background tiles its motif
 * over a backing colour. canvas() sets the collage size to 400 by 300 before building the view,
 * then measures it with unspecified specs and lays it out at its measured size, so the view's size
 * follows that setting.
 */
package mobi.alriro.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.module_collage.core.CollageConfig;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageOperationViewTest {

    private static CollageOperationView canvas() {
        CollageConfig.setSize(400, 300);
        CollageOperationView view = new CollageOperationView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Test
    public void snapshotKeepsTheCanvasRatioAndShowsTheBackgroundColour() {
        CollageOperationView view = canvas();
        assertEquals(400, view.getWidth());
        view.setbgcolor(Color.RED);

        // A 200 wide snapshot of a 400 by 300 canvas is 200 × 300 / 400 = 150 high, and (100, 75)
        // is its centre.
        Bitmap snapshot = view.createSnapshot(200, false);

        assertEquals(200, snapshot.getWidth());
        assertEquals(150, snapshot.getHeight());
        assertEquals(Color.RED, snapshot.getPixel(100, 75));
    }

    @Test
    public void patternRepeatsTheMotifOverTheColour() {
        CollageOperationView view = canvas();
        Bitmap motif = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Only the left half of the motif is green; the right half stays transparent, so the blue
        // backing shows through it.
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 10; y++) {
                motif.setPixel(x, y, Color.GREEN);
            }
        }

        view.setPatternBackground(motif, 0, Color.BLUE, null);
        Bitmap snapshot = view.createSnapshot(400, false);

        int green = 0, blue = 0;
        // Sampling every 5 px gives 80 × 60 = 4800 samples, and more than 100 of each colour shows
        // that both the motif and the backing are drawn.
        for (int x = 0; x < 400; x += 5) {
            for (int y = 0; y < 300; y += 5) {
                int c = snapshot.getPixel(x, y);
                if (c == Color.GREEN) green++;
                if (c == Color.BLUE) blue++;
            }
        }
        assertTrue(green > 100);
        assertTrue(blue > 100);
    }
}
