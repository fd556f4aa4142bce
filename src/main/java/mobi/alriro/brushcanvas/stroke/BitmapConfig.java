/*
 * Config that caches its icon bitmap when load is called; getBitmap2 returns null until load has
 * run.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Bitmap;

public class BitmapConfig extends BrushConfig {

    private Bitmap bitmap;

    public void load() {
        bitmap = getIconBitmap();
    }

    public Bitmap getBitmap2() {
        return bitmap;
    }
}
