/*
 * Erases along the path: the CLEAR transfer mode zeroes the pixels under the stroke whatever the
 * paint colour is.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserBrush extends BaseBrush {

    private Paint paint;

    public EraserBrush() {
        // No config is passed, so settings stays null for this brush.
        super(null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // 0.05 on an 800px canvas clears a 40px band.
        paint.setStrokeWidth(canvas.getWidth() * sensitivity);
        canvas.drawPath(path, paint);
    }
}
