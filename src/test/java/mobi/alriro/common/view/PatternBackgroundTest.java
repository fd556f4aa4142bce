/*
 * Builds a 400 by 300 collage view, gives it a motif that is green on its left half over a blue
 * backing through setPatternBackground with a PatternBean, and compares snapshots as the bean's
 * rotation and spacing change. Each change is applied by calling setPatternBackground again with
 * the same bean before the next snapshot. greenShare counts green samples on a 4 px grid to
 * compare how densely the tiles cover the canvas.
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
import mobi.alriro.pattern.bean.PatternBean;

/** The pattern panel's rotation and spacing reach the tiled pattern background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternBackgroundTest {

    /**
     * The grid is 100 × 75 = 7500 samples and assumes a 400 by 300 snapshot.
     */
    private static int greenShare(Bitmap snapshot) {
        int green = 0;
        for (int x = 0; x < 400; x += 4) {
            for (int y = 0; y < 300; y += 4) {
                if (snapshot.getPixel(x, y) == Color.GREEN) green++;
            }
        }
        return green;
    }

    @Test
    public void rotationAndSpacingChangeTheTiles() {
        CollageConfig.setSize(400, 300);
        CollageOperationView view = new CollageOperationView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A motif green on its left half; a new bean tiles it at a sixth of the width.
        Bitmap motif = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 10; y++) {
                motif.setPixel(x, y, Color.GREEN);
            }
        }
        PatternBean bean = new PatternBean();
        view.setPatternBackground(motif, 0, Color.BLUE, bean);
        Bitmap plain = view.createSnapshot(400, false);
        // A tile a sixth of 400 wide is about 67 px, so its green half covers x 0 to about 33 and
        // x = 10 is green.
        assertEquals(Color.GREEN, plain.getPixel(10, 30));

        bean.setRotation(180);
        view.setPatternBackground(motif, 0, Color.BLUE, bean);
        Bitmap turned = view.createSnapshot(400, false);
        // Turned 180 degrees, the green half moves to the right of the tile, so x = 10 turns blue
        // and x = 55, in about 33 to 67, turns green.
        assertEquals(Color.BLUE, turned.getPixel(10, 30));
        assertEquals(Color.GREEN, turned.getPixel(55, 30));

        bean.setRotation(0);
        bean.setSpacing(100);
        view.setPatternBackground(motif, 0, Color.BLUE, bean);
        // With spacing 100 the tiles are spread apart, so fewer than a third as many samples are
        // green.
        assertTrue(greenShare(view.createSnapshot(400, false)) < greenShare(plain) / 3);
    }
}
