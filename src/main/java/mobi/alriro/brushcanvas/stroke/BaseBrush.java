/*
 * Base stroke that every brush here extends. moveTo starts the path and lineTo extends it, and
 * each records the point in points and lastPoint. Subclasses decide in draw how the accumulated
 * path is rendered. lineTo reads lastPoint, so moveTo must be called first.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBrush {

    /**
     * Fraction of canvas width that subclasses use as stroke width; 0.02 on a 1000px canvas gives
     * 20px.
     */
    protected float sensitivity = 0.02f;
    public List<PointF> points = new ArrayList<PointF>();
    protected Path path;
    protected PointF lastPoint;
    protected BrushConfig settings;
    private boolean active;

    public BaseBrush(BrushConfig settings) {
        path = new Path();
        this.settings = settings;
    }

    public void moveTo(float x, float y) {
        PointF pt = new PointF(x, y);
        points.add(pt);
        path.moveTo(pt.x, pt.y);
        lastPoint = pt;
    }

    public void lineTo(float x, float y) {
        PointF pt = new PointF(x, y);
        points.add(pt);
        // Curves to the midpoint with the previous point as control, which rounds corners; last
        // (0,0) and new (10,20) add a quad ending at (5,10).
        float mx = (pt.x + lastPoint.x) / 2.0f;
        float my = (pt.y + lastPoint.y) / 2.0f;
        path.quadTo(lastPoint.x, lastPoint.y, mx, my);
        lastPoint = pt;
    }

    public boolean accept(float x, float y, float sensitivity) {
        return true;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public abstract void draw(Canvas canvas);
}
