/*
 * A cell whose outline is the union of its masks' paths, fitted to the cell's current frame. The
 * drawer receives the same drawPath object at construction and buildPath refills that object in
 * place, so the drawer always sees the latest outline. onDraw rebuilds it before drawing, so a
 * resized cell is cut to its new size.
 */
package mobi.alriro.module_collage.core.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.PathClipDrawer;
import mobi.alriro.module_collage.core.view.MaskConfig;

/** A cell cut to the shapes of its masks, rebuilt for its size whenever it is drawn. */
public class PathLayoutOne extends BaseLayoutItem {
    private final List<MaskConfig> masks = new ArrayList<>();
    /**
     * Shared with the drawer; cleared and refilled by reset and set, never replaced by a new
     * object.
     */
    private final Path drawPath = new Path();
    private float layoutRound;

    public PathLayoutOne(Context context, int type) {
        super(context);
        setLayoutDraw(new PathClipDrawer(this, drawPath));
    }

    public void addMask(MaskConfig mask) {
        masks.add(mask);
        buildPath();
    }

    /** The outline in the cell's own coordinates; the same Path object is refilled. */
    public Path getDrawPath() {
        buildPath();
        return drawPath;
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        invalidate();
    }

    private void buildPath() {
        drawPath.reset();
        float w = frameWidth(), h = frameHeight();
        for (MaskConfig mask : masks) {
            if (mask.getPath() == null) continue;
            RectF b = new RectF();
            mask.getPath().computeBounds(b, true);
            Matrix m = new Matrix();
            // Masks not marked only are stretched to fill the frame, with x and y scaled
            // separately.
            if (!mask.isOnly()) {
                m.setRectToRect(b, new RectF(0, 0, w, h), Matrix.ScaleToFit.FILL);
            } else {
                // An only mask keeps its size and is moved by gravity: LEFT puts its left at 0,
                // RIGHT puts its right at w, and any other gravity centres it. For example, with w
                // 200, bounds 10..60 centre to 75..125.
                int g = mask.getGravity();
                float x = g == Gravity.LEFT ? -b.left : g == Gravity.RIGHT ? w - b.right : (w - b.width()) / 2 - b.left;
                float y = g == Gravity.TOP ? -b.top : g == Gravity.BOTTOM ? h - b.bottom : (h - b.height()) / 2 - b.top;
                m.setTranslate(x, y);
            }
            // The mask's path is copied before transforming, so the MaskConfig is left unchanged.
            Path part = new Path(mask.getPath());
            part.transform(m);
            drawPath.addPath(part);
        }
        if (layoutRound > 0) {
            // Rounding runs the outline through a CornerPathEffect; getFillPath writes the
            // effect's result into rounded, which then replaces drawPath.
            Paint paint = new Paint();
            paint.setPathEffect(new CornerPathEffect(
                    CollageConfig.getInstance().getRoundRadius(layoutRound * CollageConfig.defaultRadius)));
            Path rounded = new Path();
            paint.getFillPath(drawPath, rounded);
            drawPath.set(rounded);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildPath();
        super.onDraw(canvas);
    }
}
