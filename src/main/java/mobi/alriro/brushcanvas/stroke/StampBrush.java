/*
 * Repeats the config's bitmap along the path. Each copy is scaled to a gutter of 15% of canvas
 * width, copies are placed every fifth of a gutter, and each turns 40 degrees more than the one
 * before. The bitmap is taken from the BitmapConfig in the constructor, so its load must run
 * first.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;

public class StampBrush extends BaseBrush {

    private BitmapConfig config;
    private Bitmap stamp;
    private PathMeasure pm;
    private float spacing = 0.15f;
    private float[] pos = new float[2];
    private float[] tan = new float[2];
    private Paint paint;

    public StampBrush(BrushConfig config) {
        super(config);
        this.config = (BitmapConfig) config;
        stamp = this.config.getBitmap2();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        if (stamp == null || stamp.isRecycled()) {
            return;
        }
        int gutter = Math.round(canvas.getWidth() * spacing);
        int width = stamp.getWidth();

        pm = new PathMeasure(path, false);
        // A 1000px canvas gives a gutter of 150, so a 300px stamp is scaled by 0.5 and copies fall
        // every 30px along the path.
        float scale = gutter / (float) width;
        int interval = gutter / 5;

        int angle = 0;
        for (int i = 0; i < pm.getLength(); i += interval) {
            pm.getPosTan(i, pos, tan);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Both offsets use gutter, which centres the stamp on the point when the bitmap is
            // square; the copy is then rotated about that point.
            matrix.postTranslate(pos[0] - gutter / 2.0f, pos[1] - gutter / 2.0f);
            matrix.postRotate(angle, pos[0], pos[1]);

            canvas.drawBitmap(stamp, matrix, paint);

            angle += 40;
        }
    }
}
