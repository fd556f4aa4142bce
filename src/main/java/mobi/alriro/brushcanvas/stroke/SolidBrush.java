/*
 * Draws the path as a round-capped stroke in the ColorSettings colour; its width is canvas width
 * times sensitivity on each draw, so 0.02 of 1080 gives 21.6 px.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SolidBrush extends BaseBrush {

    private Paint paint;

    public SolidBrush(BrushConfig config) {
        super(config);
        // The cast throws unless the config is a ColorSettings.
        ColorSettings settings = (ColorSettings) config;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(settings.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStrokeWidth(canvas.getWidth() * sensitivity);
        canvas.drawPath(path, paint);
    }
}
