/*
 * A plain value holder that ParentPaint.addPath creates and that is read back when strokes are
 * replayed; its fields are final, but the Path it holds is the caller's object, not a copy.
 */
package midatix.github.com.diy_sticker.brush;

import android.graphics.Path;

/**
 * One finished stroke of the cutout brush: its path, its width and whether it restored or erased.
 */
public class GraffitiPath {

    public enum Pen {
        HAND, ERASER
    }

    private final Pen pen;
    private final Path path;
    private final float strokeWidth;

    public GraffitiPath(Pen pen, Path path, float strokeWidth) {
        this.pen = pen;
        this.path = path;
        this.strokeWidth = strokeWidth;
    }

    public Pen getPen() {
        return pen;
    }

    public Path getPath() {
        return path;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
