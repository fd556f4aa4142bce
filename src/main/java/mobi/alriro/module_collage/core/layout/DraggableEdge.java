/*
 * Wraps one LineRect of shaped cells for dragging: contains tests a touch against the line's
 * distance, and the change methods shift that shared line, so every cell holding the same LineRect
 * sees the move. The padding value widens the hit zone after CollageConfig converts it.
 */
package mobi.alriro.module_collage.core.layout;

import mobi.alriro.module_collage.core.CollageConfig;

/** A line inside a shaped template that can be dragged; the cells on it are reshaped after. */
public class DraggableEdge {
    private final LineRect line;
    private float paddingValue;

    public DraggableEdge(LineRect line) {
        this.line = line;
    }

    /** Near the line: within the touch slop plus the padding gap around it. */
    public boolean contains(float x, float y) {
        CollageConfig config = CollageConfig.getInstance();
        // Distance is to the segment itself, not its bounding rect, so a diagonal line is hit only
        // near the line.
        return line.distance(x, y) <= config.getTouchSlop() + config.getPaddingValue(paddingValue);
    }

    public void setPaddingValue(float paddingValue) {
        this.paddingValue = paddingValue;
    }

    /**
     * Left and right both shift the line horizontally by dx, and top and bottom vertically by dy.
     */
    public void changeLeft(float dx) {
        line.move(dx, 0);
    }

    public void changeRight(float dx) {
        line.move(dx, 0);
    }

    public void changeTop(float dy) {
        line.move(0, dy);
    }

    public void changeBottom(float dy) {
        line.move(0, dy);
    }
}
