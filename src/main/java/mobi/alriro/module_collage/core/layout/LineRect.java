/*
 * One segment of a shaped template, held by identity among cells so that a single move reshapes
 * every cell holding it. Its coordinates live in x1..y2. rect and path are derived from them and
 * are rebuilt by refreshRect and refreshPath; move leaves both as they were.
 */
package mobi.alriro.module_collage.core.layout;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * A straight edge of shaped cells, from (left, top) to (right, bottom). Cells that share an edge
 * share the object, so moving it reshapes all of them; lines are the same when their ids are.
 */
public class LineRect implements Cloneable {
    private final String id;
    private float x1, y1, x2, y2;
    /**
     * The cell that first scaled this line; scale ignores every other cell.
     */
    private Object owner;
    private RectF rect = new RectF();
    private Path path = new Path();

    public LineRect(String id, float left, float top, float right, float bottom) {
        this.id = id;
        x1 = left;
        y1 = top;
        x2 = right;
        y2 = bottom;
        refreshRect();
        refreshPath();
    }

    public String getId() {
        return id;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    /**
     * The copy keeps the id, so it equals the original, but gets its own rect and path and no
     * owner, so it can be scaled afresh.
     */
    public Object copy() throws CloneNotSupportedException {
        LineRect copy = (LineRect) clone();
        copy.owner = null;
        copy.rect = new RectF(rect);
        copy.path = new Path(path);
        return copy;
    }

    public void move(float dx, float dy) {
        x1 += dx;
        x2 += dx;
        y1 += dy;
        y2 += dy;
    }

    /** Scales the line once, by its first cell, however many cells share it. */
    public void scale(float sx, float sy, Object cell) {
        // If cells A and B share a line and A calls first, A becomes owner, B's call returns, and
        // the line is scaled once, not twice.
        if (owner == null) owner = cell;
        if (owner != cell) return;
        x1 *= sx;
        x2 *= sx;
        y1 *= sy;
        y2 *= sy;
        refreshRect();
    }

    public RectF getRect() {
        return rect;
    }

    public void refreshRect() {
        rect.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }

    public void refreshPath() {
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
    }

    /** Distance from (x, y) to the segment. */
    public float distance(float x, float y) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = dx * dx + dy * dy;
        // t is the point's projection on the segment, clamped to 0..1. For (0,0)-(10,0) and the
        // point (15,3), t is 1.5, clamped to 1, giving hypot(5, 3) ≈ 5.83; a zero-length segment
        // gives the distance to its single point.
        float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / len));
        return (float) Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id only, and a line with a null id equals no line, itself included.
        return o instanceof LineRect && id != null && id.equals(((LineRect) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
