package mobi.alriro.module_collage.core;

import android.graphics.Canvas;

/** How a cell draws its photo: on screen, and into the saved picture. */
public interface CanvasDrawer {
    /** Draws the cell on its own canvas, in view coordinates. */
    void draw(Canvas canvas);

    /**
     * Draws the cell into an output canvas of width x height, the collage being viewWidth x
     * viewHeight on screen.
     */
    void drawClipped(Canvas canvas, int width, int height, int viewWidth, int viewHeight);
}
