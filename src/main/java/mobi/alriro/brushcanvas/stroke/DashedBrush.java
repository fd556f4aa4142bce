/*
 * Draws the path as a dashed stroke with rounded corners, its width set to canvas width times
 * sensitivity on each draw. The dash pattern stays fixed until setSensitivity rebuilds it from
 * dashScale.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

public class DashedBrush extends BaseBrush {

    private Paint paint;
    private int dashScale;

    public DashedBrush(BrushConfig config, int dashScale) {
        super(config);
        this.dashScale = dashScale;
        // The cast throws unless the config is a PenColorSettings; its colour is read only here.
        PenColorSettings settings = (PenColorSettings) config;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(settings.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // The first pattern ignores dashScale: 6*18 = 108 pixels on, then 108 off.
        PathEffect effects = new DashPathEffect(new float[]{6 * 18, 6 * 18}, 0);
        // Rounds corners with radius 50 first, then dashes the rounded path, since
        // ComposePathEffect applies the inner effect before the outer one.
        PathEffect effects2 = new ComposePathEffect(effects, new CornerPathEffect(50));
        paint.setPathEffect(effects2);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStrokeWidth(canvas.getWidth() * sensitivity);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setSensitivity(float sensitivity) {
        super.setSensitivity(sensitivity);
        // Dash and gap scale with sensitivity; dashScale 100 at 0.02 gives 100 * 0.02 * 3 = 6 px
        // each.
        PathEffect effects = new DashPathEffect(new float[]{dashScale * sensitivity * 3, dashScale * sensitivity * 3}, 0);
        PathEffect effects2 = new ComposePathEffect(effects, new CornerPathEffect(50));
        paint.setPathEffect(effects2);
    }
}
