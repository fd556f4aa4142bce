/*
 * Paints a light grey ring and, over it, a yellow quarter arc from 12 o'clock clockwise to 3
 * o'clock, sizing both from the view's shorter side on every draw.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round bar on the debug screen: a grey ring with a lit quarter on it.
 */
public class RoundLightBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundLightBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side: a 200×100 view gives 10.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // Insetting by the stroke keeps the centred stroke inside the view; 200×100 gives an oval
        // from (10,10) to (190,90), an ellipse in a non-square view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.YELLOW);
        // Angles start at 3 o'clock and grow clockwise, so -90 is the top and a sweep of 90 ends
        // on the right.
        canvas.drawArc(oval, -90, 90, false, paint);
    }
}
