/*
 * Paints a BaseLayoutItem's bitmap through the item's image matrix, either on the cell's own
 * canvas (draw) or shifted and scaled onto the saved picture (drawClipped).
 */
package mobi.alriro.module_collage.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import mobi.alriro.module_collage.core.layout.BaseLayoutItem;

/** Draws the cell's photo as it is framed, over the cell's whole rect, without a shape or corners. */
public class BasicLayoutDraw implements CanvasDrawer {
    protected final BaseLayoutItem layout;

    public BasicLayoutDraw(BaseLayoutItem layout) {
        this.layout = layout;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = layout.getmBitmap();
        // A missing or recycled bitmap is skipped, but the shadow and mask layers are still
        // painted over the empty cell.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, layout.getImageViewMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        if (layout.isShadowed()) canvas.drawColor(0x99000000);
        if (layout.isMasked()) canvas.drawColor(layout.getMaskColor());
    }

    @Override
    public void drawClipped(Canvas canvas, int width, int height, int viewWidth, int viewHeight) {
        Bitmap bitmap = layout.getmBitmap();
        if (bitmap == null || bitmap.isRecycled()) return;
        RectF rect = new RectF();
        layout.getLayoutRect(rect);
        Matrix matrix = layout.getImageViewMatrix();
        // Translate first, to move the photo from cell to collage coordinates, then scale from
        // screen to output pixels; a 1080-wide view saved 2160 wide doubles every position and
        // size.
        matrix.postTranslate(rect.left, rect.top);
        matrix.postScale(width / (float) viewWidth, height / (float) viewHeight);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
