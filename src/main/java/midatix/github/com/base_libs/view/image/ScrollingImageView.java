/*
 * Tiles the bitmap along one axis, with each tile scaled so that its other side fills the view,
 * and shifts the tiles by offset on each frame. onDraw advances offset and asks for the next
 * animation frame, so the view keeps redrawing itself while it has a bitmap to draw. Offset wraps
 * at one tile length, which keeps the motion seamless.
 */
package midatix.github.com.base_libs.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a picture scaled to fill the view across, scrolling slowly along the orientation and
 * starting over at its end.
 */
public class ScrollingImageView extends View {
    public enum Orientation {HORIZONTAL, VERTICAL}

    /**
     * Pixels moved per drawn frame.
     */
    private static final float SPEED = 1f;
    private Bitmap bitmap;
    private Orientation orientation = Orientation.HORIZONTAL;
    private float offset;
    private final Rect dst = new Rect();

    public ScrollingImageView(Context context) {
        super(context);
    }

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new picture starts from its leading edge.
        offset = 0;
        invalidate();
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here also skips postInvalidateOnAnimation, so the animation loop stops until
        // something else invalidates the view.
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean across = orientation == Orientation.HORIZONTAL;
        // The picture's length along the scroll, once scaled to the view's other side.
        float length = across ? bitmap.getWidth() * getHeight() / (float) bitmap.getHeight()
                : bitmap.getHeight() * getWidth() / (float) bitmap.getWidth();
        // Starts at -offset and adds tiles until the view's end is covered: with 100 px tiles,
        // offset 30 and a 250 px wide view, tiles go at -30, 70 and 170.
        for (float start = -offset; start < (across ? getWidth() : getHeight()); start += length) {
            if (across) {
                dst.set((int) start, 0, (int) (start + length), getHeight());
            } else {
                dst.set(0, (int) start, getWidth(), (int) (start + length));
            }
            canvas.drawBitmap(bitmap, null, dst, null);
        }
        // The modulo keeps offset below one tile length, so with 100 px tiles it is back at 0
        // after 100 frames and the picture looks continuous.
        offset = (offset + SPEED) % length;
        postInvalidateOnAnimation();
    }
}
