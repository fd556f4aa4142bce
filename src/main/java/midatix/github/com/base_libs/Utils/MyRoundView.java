/*
 * Draws a round colour swatch. setColor and setIshasside store the fill colour and the ring flag
 * and call invalidate, and onDraw then paints from those shared paints.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a filled circle of the colour, with a ring around it when it is the selected
 * one (setIshasside).
 */
public class MyRoundView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasSide;

    public MyRoundView(Context context) {
        this(context, null);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.parseColor("#FF2196F3"));
        // The ring is 2 dp wide, converted to pixels, so it is 6 px on a density-3 screen.
        ring.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setIshasside(boolean hasSide) {
        this.hasSide = hasSide;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Uses the smaller half-side, so the circle fits a view that is not square.
        float radius = Math.min(cx, cy);
        float stroke = ring.getStrokeWidth();
        if (hasSide) {
            // The ring's centre line sits half a stroke inside the edge, so the stroke stays in
            // the view. The fill then shrinks by two strokes, leaving a gap. For a 100 px view
            // with a 6 px stroke, the ring radius is 47 and the fill radius is 38.
            canvas.drawCircle(cx, cy, radius - stroke / 2, ring);
            radius -= stroke * 2;
        }
        canvas.drawCircle(cx, cy, radius, fill);
    }
}
