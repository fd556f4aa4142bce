/*
 * Checks, under Robolectric's native graphics, that the cell drawers clip a solid red 100×100
 * photo to their shape, both on screen and when drawn scaled onto a larger output canvas. A fresh
 * cell is built before every test. Each test paints a drawer onto a new transparent bitmap and
 * reads single pixels: alpha 0 means the photo was clipped away there, and pure red means the
 * photo shows through.
 */
package mobi.alriro.module_collage.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mobi.alriro.module_collage.core.layout.BaseLayoutItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderDrawersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BaseLayoutItem cell;

    @Before
    public void redCell() {
        // The collage size, the cell's location rect and its laid-out bounds are all the same
        // 100×100 square, so on screen the drawers work at a 1:1 scale.
        CollageConfig.setSize(100, 100);
        cell = new BaseLayoutItem(context);
        cell.setLocationRect(new RectF(0, 0, 100, 100));
        cell.layout(0, 0, 100, 100);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        cell.setImageBitmap(photo);
    }

    /**
     * In output mode drawClipped gets the canvas size and the 100×100 collage size, so a size of
     * 200 means a twofold scale. Otherwise the drawer paints at its on-screen size.
     */
    private static Bitmap draw(CanvasDrawer drawer, int size, boolean output) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (output) drawer.drawClipped(canvas, size, size, 100, 100);
        else drawer.draw(canvas);
        return out;
    }

    @Test
    public void roundCornersCutThePhotoOnScreenAndAtOutputSize() {
        RoundRectDrawer drawer = new RoundRectDrawer(cell);
        drawer.setRoundRadius(0.5f);
        Bitmap shown = draw(drawer, 100, false);
        // Radius 0.5 rounds the corners far enough that pixel (1,1) falls outside the curve, while
        // the centre keeps the photo.
        assertEquals(0, Color.alpha(shown.getPixel(1, 1)));
        assertEquals(Color.RED, shown.getPixel(50, 50));

        // At 200 px the same shape is doubled, so (3,3) is still cut away. (100,197), near the
        // middle of the bottom edge, stays red because only the corners are rounded.
        Bitmap saved = draw(drawer, 200, true);
        assertEquals(0, Color.alpha(saved.getPixel(3, 3)));
        assertEquals(Color.RED, saved.getPixel(100, 100));
        assertEquals(Color.RED, saved.getPixel(100, 197));
    }

    @Test
    public void shadowAndHighlightColourAreLaidOverThePhoto() {
        RoundRectDrawer drawer = new RoundRectDrawer(cell);
        cell.setShadowed(true);
        // The shadow darkens the red to about 102 of 255, roughly 40%, within a tolerance of 2,
        // and adds no green.
        int shaded = draw(drawer, 100, false).getPixel(50, 50);
        assertEquals(0, Color.green(shaded));
        assertEquals(102, Color.red(shaded), 2);

        // With the shadow off and the mask colour on, the mask colour fully replaces the photo at
        // the centre.
        cell.setShadowed(false);
        cell.setIsMaskColor(true);
        cell.setMaskColor(Color.BLUE);
        assertEquals(Color.BLUE, draw(drawer, 100, false).getPixel(50, 50));
    }

    @Test
    public void aPathKeepsOnlyThePartOfThePhotoInsideIt() {
        Path triangle = new Path();
        triangle.moveTo(0, 0);
        triangle.lineTo(100, 0);
        triangle.lineTo(0, 100);
        triangle.close();
        // The triangle covers the half above the diagonal x + y = 100, so (20,20) lies inside it
        // and (80,80) lies outside.
        Bitmap shown = draw(new PathClipDrawer(cell, triangle), 100, false);
        assertEquals(Color.RED, shown.getPixel(20, 20));
        assertEquals(0, Color.alpha(shown.getPixel(80, 80)));
    }
}
