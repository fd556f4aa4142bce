/*
 * Draws the path twice: first a coloured stroke with a solid blur mask, then a white stroke at 90%
 * of that width on top, so the coloured blurred rim shows around a white core. Width is canvas
 * width times sensitivity.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BlurBrush extends BaseBrush {

    private Paint paint;
    private Paint outlinePaint;
    private BlurMaskFilter blurFilter;
    private float blurRadius = 0.4f;

    public BlurBrush(BrushConfig config) {
        super(config);
        // The cast throws ClassCastException unless the config is a BrushColorConfig.
        BrushColorConfig settings = (BrushColorConfig) config;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(settings.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // blurFilter is still null at this point, so no mask is set before the first draw.
        paint.setMaskFilter(blurFilter);
        paint.setStrokeJoin(Paint.Join.ROUND);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(18);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);

    }

    @Override
    public void draw(Canvas canvas) {
        int width = Math.round(canvas.getWidth() * sensitivity);

        // The filter is built once, from the width of the first draw, and later width changes
        // don't resize it; width 20 gives radius 20 * 0.4 = 8.
        if (blurFilter == null) {
            blurFilter = new BlurMaskFilter(width * blurRadius, BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(blurFilter);
        }

        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);

        outlinePaint.setStrokeWidth(width * 0.9f);
        canvas.drawPath(path, outlinePaint);
    }
}
