/*
 * Checks that TiledBgRenderer repeats a tile across an output sized by AppUtils.scaleN and scaleM.
 * It does this for a bundled asset through getIconBitmap and for a PNG in the cache directory
 * through getBitmapFromFile.
 */
package mobi.alriro.module_bgview.newbgview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.resource.BaseImageRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A texture repeated over the whole canvas, from the bundled art or a downloaded file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h800dp-mdpi")
public class TiledBgRendererTest {

    @Test
    public void repeatsTheTileOverTheCanvas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.appContext = app;
        // These static values give the output a size of 100 by 60, as the asserts below check.
        AppUtils.scaleN = 100;
        AppUtils.scaleM = 60;
        TiledBgRenderer res = new TiledBgRenderer();
        res.setContext(app);
        res.setImageType(BaseImageRes.ResType.ASSERT);
        res.setImageFileName("newbackgroud/dark/1.jpg");
        Bitmap bundled = res.getIconBitmap();
        assertEquals(100, bundled.getWidth());
        assertEquals(60, bundled.getHeight());
        // The 48 px tile comes round again at x = 48.
        assertEquals(bundled.getPixel(24, 24), bundled.getPixel(72, 24));

        // A downloaded tile: red on the left, blue on the right, 10 px wide.
        Bitmap tile = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 5, 10, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(5, 0, 10, 10, paint);
        // The tile is written as a PNG to the cache directory, so the renderer reads it as it
        // would a downloaded file.
        File file = new File(app.getCacheDir(), "tile.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            tile.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap tiled = res.getBitmapFromFile(file);
        // The width follows scaleN, not the 10 px source.
        assertEquals(100, tiled.getWidth());
        // Worked example: a 10 px tile repeats every 10 px. x = 92 is 2 px into a tile, which is
        // red; x = 97 is 7 px in, which is blue.
        assertEquals(Color.RED, tiled.getPixel(92, 30));
        assertEquals(Color.BLUE, tiled.getPixel(97, 55));
    }
}
