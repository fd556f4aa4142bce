/*
 * Draws the selection marker over a gallery: a stroked frame the size of one cell, centred in this
 * view, and a small filled triangle on one of its horizontal edges. The owner sets the cell size
 * in dp, the colour and the direction. Each setter invalidates, so onDraw rebuilds the geometry
 * from the current fields on every pass.
 */
package mobi.alriro.textsticker.instatetext.colorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppUtils;

/**
 * Marks the centre cell of a gallery, where the selected item stops: a frame of the cell's size
 * (in dp) and a small triangle under it, or over it when pointing to the bottom.
 */
public class GalleryPointerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    /**
     * These are dp values, used until setPointerSize replaces them.
     */
    private int cellWidth = 22;
    private int cellHeight = 34;
    private boolean pointToBottom;

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp, but the density is floored at 1, so it is never thinner than 2 px.
        paint.setStrokeWidth(2 * Math.max(1f, AppUtils.density));
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPointerSize(int dpWidth, int dpHeight) {
        cellWidth = dpWidth;
        cellHeight = dpHeight;
        invalidate();
    }

    public void setPointToBottom(boolean pointToBottom) {
        this.pointToBottom = pointToBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The same floor as the stroke. Below density 1 the frame keeps its dp size in pixels.
        float density = Math.max(1f, AppUtils.density);
        float w = cellWidth * density;
        // The frame is clamped to the view height. Example: 34 dp at density 2 gives 68 px, but in
        // a 60 px view h becomes 60.
        float h = Math.min(cellHeight * density, getHeight());
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        // One paint serves both shapes, so its style is set before each draw call: stroke for the
        // frame here, fill for the triangle below.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + w, top + h, paint);
        float size = 4 * density;
        // With pointToBottom, the base lies on the frame's top edge and the tip is 4 dp lower,
        // pointing down into the frame. Otherwise the base is the bottom edge and the tip is 4 dp
        // higher.
        float tip = pointToBottom ? top + size : top + h - size;
        float base = pointToBottom ? top : top + h;
        // The path is reused across draws, so it is reset first. Without the reset the triangles
        // would pile up.
        triangle.reset();
        triangle.moveTo(getWidth() / 2f - size, base);
        triangle.lineTo(getWidth() / 2f + size, base);
        triangle.lineTo(getWidth() / 2f, tip);
        triangle.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(triangle, paint);
    }
}
