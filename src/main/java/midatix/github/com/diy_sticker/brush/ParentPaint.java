/*
 * Base of the brush implementations. touchDown starts a new Path, touchMove extends it with
 * smoothed curves, and addPath moves the finished stroke into the static list. Subclasses supply
 * all drawing, and saveStep trims that list so its length matches the undo position.
 */
package midatix.github.com.diy_sticker.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.diy_sticker.view.NewBrushLayout;

/**
 * A brush of the cutout editor. It builds the stroke under the finger, and keeps the finished
 * strokes of the screen in one shared list that undo, redo and the result replay.
 */
public abstract class ParentPaint {
    /**
     * Static, so every brush instance appends to and replays the same history; old strokes stay
     * until clearPaths runs.
     */
    private static final List<GraffitiPath> paths = new ArrayList<>();

    protected Path currentPath;
    protected float strokeSize;
    private float lastX, lastY;

    public static List<GraffitiPath> getPaths() {
        return paths;
    }

    public static void clearPaths() {
        paths.clear();
    }

    /**
     * Drops the strokes past the first step ones, so a new stroke after undo ends the redo list.
     */
    public static void saveStep(int step) {
        // With five strokes and step 3, the last two are removed; a step equal to or above the
        // size removes nothing.
        while (paths.size() > step) {
            paths.remove(paths.size() - 1);
        }
    }

    public void setSize(float size) {
        strokeSize = size;
    }

    public void touchDown(float x, float y) {
        currentPath = new Path();
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    public void touchMove(float x, float y) {
        // The previous point is the control point and the midpoint of the previous and new points
        // is the end, which smooths the line; touchDown must come first, because currentPath is
        // null until then.
        currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }

    /**
     * Keeps the current stroke at the width it was drawn with.
     */
    public void addPath(boolean eraser) {
        // The width is divided by NewBrushLayout.paintRatio, so a 30 px brush with ratio 2 is
        // saved as 15. The path object itself is stored, and the next touchDown builds a new one
        // rather than altering it.
        paths.add(new GraffitiPath(eraser ? GraffitiPath.Pen.ERASER : GraffitiPath.Pen.HAND,
                currentPath, strokeSize / NewBrushLayout.paintRatio));
    }

    public abstract void drawPathAt(Canvas canvas, int step);

    public abstract void drawCurrent(Canvas canvas);

    public abstract void drawPending(Canvas canvas);

    public abstract void drawStrokePath(Canvas canvas, Path path);

    public abstract void setShaderBitmap(Bitmap bitmap);

    public abstract void setEraseMode();

    public abstract void setDrawMode();
}
