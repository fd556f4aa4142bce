/*
 * Clips the ImageView's normal drawing to a rounded-rectangle path rebuilt on every draw from the
 * current size. The corner radius comes from the shared static field or, in circle mode, from half
 * the shorter side.
 */
package midatix.github.com.base_libs.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rectangle with rounded corners (roundRectRadius pixels, set at start),
 * or to a circle.
 */
public class XCRoundRectImageView extends ImageView {
    /**
     * Static, so one value serves every instance and is read at each draw; changing it affects all
     * of them from their next redraw.
     */
    public static int roundRectRadius = 10;
    private boolean circle;
    private final Path path = new Path();
    private final RectF bounds = new RectF();

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // For a 200 x 120 view in circle mode the radius is 60, which fully rounds the short
        // sides, so the shape is a true circle only when the view is square.
        float radius = circle ? Math.min(getWidth(), getHeight()) / 2f : roundRectRadius;
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring to that count afterwards keeps the clip from
        // applying to whatever is drawn on this canvas after the view.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
