/*
 * Tests the raw pixel round trip of BitmapFiles. saveRawPixels writes a bitmap's bytes under a
 * name and adds a ".bmpsize" sidecar file, and loadRawPixels rebuilds the bitmap from both files.
 * NATIVE graphics mode gives real pixel storage, so the colour values can be compared.
 */
package midatix.github.com.base_libs.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapFilesTest {

    @Test
    public void rawPixelsComeBackWithTheirSizeFromTheSidecar() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(3, 4, Color.GREEN);
        String path = BitmapFiles.saveRawPixels("handoff", bitmap);
        // 30 × 20 pixels at 4 bytes each for ARGB_8888 gives 2400 bytes, so the file holds only
        // pixels and the size must come from the sidecar.
        assertEquals(30 * 20 * 4, new File(path).length());
        assertTrue(new File(path + ".bmpsize").isFile());

        Bitmap loaded = BitmapFiles.loadRawPixels("handoff");
        assertEquals(30, loaded.getWidth());
        assertEquals(20, loaded.getHeight());
        // One odd pixel and the far corner check the row layout; had width and height been swapped
        // to 20 × 30, reading (29, 19) would be out of range.
        assertEquals(Color.GREEN, loaded.getPixel(3, 4));
        assertEquals(Color.BLUE, loaded.getPixel(29, 19));
    }

    @Test
    public void rawPixelsWithoutSidecarGiveNull() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String path = BitmapFiles.saveRawPixels("lost", bitmap);
        assertTrue(new File(path + ".bmpsize").delete());
        // Without the sidecar the dimensions are unknown, and null is returned instead of a
        // guessed shape.
        assertNull(BitmapFiles.loadRawPixels("lost"));
    }
}
