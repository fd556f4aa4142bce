/*
 * An overlay that records either a finger-drawn closed outline or the position of a shape mask,
 * shows it as a preview, and later renders the cut image from the same state. onTouchEvent builds
 * the path or moves shapeRect, and onDraw previews it. drawCutout first paints the outline or mask
 * and then draws the image with SRC_IN, so only covered pixels survive. setDraw picks which of the
 * two states all three use, and the outline field outlives the view until clearAll or resetCutout.
 */
package midatix.github.com.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.diy_sticker.res.ShapeManager;

/**
 * The cut over the photo: in draw mode the finger traces a closed outline (kept in the static
 * cutoutPath for the brush screen), in shape mode a preset shape mask is dragged into place.
 * drawCutout keeps only the pixels inside the outline or the mask, the rest is transparent.
 */
public class CutoutView extends View {
    /**
     * Replaced by a new Path on each draw-mode touch-down, so a new gesture discards the previous
     * outline.
     */
    public static Path cutoutPath;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * True for outline mode and false for shape mode; it decides the touch handling, the preview
     * and the cut.
     */
    private boolean draw = true;
    /**
     * True only while the current single-finger gesture is tracing an outline or dragging the
     * shape.
     */
    private boolean drawing;
    /**
     * Set by any move of the outline or shape and by a shape the user chose; cleared only by
     * clearAll and resetCutout.
     */
    private boolean touched;
    private Bitmap mask;
    private final RectF shapeRect = new RectF();
    private float lastX, lastY;
    private Activity activity;
    private int[] location;
    private CutoutTouch cutoutTouch;
    private OnPointerMoveListener moveListener;

    public interface CutoutTouch {
        void onTouch(MotionEvent event);
    }

    public interface OnPointerMoveListener {
        void pointerMove();
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        // A 3 dp stroke, converted to pixels with the screen density.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        fillPaint.setColor(0x55FFFFFF);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setTouch(CutoutTouch touch) {
        cutoutTouch = touch;
    }

    public void setOnPointerMoveListener(OnPointerMoveListener listener) {
        moveListener = listener;
    }

    /**
     * Where this view sits in the activity's window.
     */
    public void setActivity(Activity activity, int[] location) {
        this.activity = activity;
        this.location = location;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
        invalidate();
    }

    /**
     * Takes the mask of the shape at this position of the shape list. front marks the user's own
     * choice: it always replaces the shape (and leaving then asks first); otherwise the position
     * is only a default for when no shape is set yet.
     */
    public void setShape(int mode, Boolean front) {
        // A null front counts as false, so a default call loads a mask only when none is loaded
        // yet.
        boolean chosen = Boolean.TRUE.equals(front);
        if (chosen || mask == null) {
            ImageRes res = (ImageRes) ShapeManager.getInstance(getContext()).getRes(mode);
            setMaskBitmap(res.getIconBitmap());
        }
        // Once set, touched is never cleared by a default call.
        touched = touched || chosen;
        invalidate();
    }

    /**
     * Centres the mask at 60 % of the shorter side.
     */
    public void setMaskBitmap(Bitmap bitmap) {
        mask = bitmap;
        if (bitmap != null) {
            // For a 1000 x 800 view and a 300 x 200 bitmap, side is 480, w 480 and h 320, giving a
            // rect from (260, 240) to (740, 560).
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            // Before layout the view size is 0, so the bitmap's own longer side is used and the
            // rect is centred on the origin.
            if (side <= 0) side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            float w = side * bitmap.getWidth() / Math.max(bitmap.getWidth(), bitmap.getHeight());
            float h = side * bitmap.getHeight() / Math.max(bitmap.getWidth(), bitmap.getHeight());
            shapeRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event, multi-finger ones included, before any handling here.
        if (cutoutTouch != null) {
            cutoutTouch.onTouch(event);
        }
        // A second finger ends the trace or drag without closing the outline, which then stays
        // open, and the rest of that gesture changes nothing.
        if (event.getPointerCount() > 1) {
            drawing = false;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (draw) {
                    cutoutPath = new Path();
                    cutoutPath.moveTo(x, y);
                    drawing = true;
                } else {
                    // In shape mode a drag starts only when the finger lands inside the current
                    // shape frame.
                    drawing = mask != null && shapeRect.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) break;
                if (draw) {
                    // The last point is the control point and the midpoint is the end, the same
                    // smoothing the brush strokes use.
                    cutoutPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                } else {
                    // Moves the frame by the finger's step since the last event: going from (100,
                    // 100) to (104, 97) shifts it 4 right and 3 up.
                    shapeRect.offset(x - lastX, y - lastY);
                }
                touched = true;
                if (moveListener != null) moveListener.pointerMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing && draw) {
                    // A straight line to the lift point followed by close() turns the outline into
                    // a closed region that can be filled and cut.
                    cutoutPath.lineTo(x, y);
                    cutoutPath.close();
                }
                drawing = false;
                break;
        }
        // Stored after every event, so the next move measures from here.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (draw) {
            if (cutoutPath != null) {
                // The translucent fill appears only after the finger lifts; the line is always
                // drawn.
                if (!drawing) canvas.drawPath(cutoutPath, fillPaint);
                canvas.drawPath(cutoutPath, linePaint);
            }
        } else if (mask != null) {
            // Inside an offscreen layer the dim colour is punched out with DST_OUT wherever the
            // mask is opaque, so the shape area shows the content under the view undimmed.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0x99000000);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, null, shapeRect, maskPaint);
            maskPaint.setXfermode(null);
            canvas.restoreToCount(layer);
            canvas.drawRect(shapeRect, linePaint);
        }
    }

    /**
     * The image (drawn through matrix, paint may be null) cut to the outline, as a width x height
     * bitmap; in shape mode cut to the mask and trimmed to the shape's frame.
     */
    public Bitmap drawCutout(Bitmap image, Matrix matrix, Paint paint, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint cut = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (draw) {
            // With nothing to cut, the blank transparent bitmap is returned at full size.
            if (cutoutPath == null) return result;
            canvas.drawPath(cutoutPath, cut);
        } else {
            if (mask == null) return result;
            canvas.drawBitmap(mask, null, shapeRect, cut);
        }
        // The caller's paint is copied, so the xfermode added here leaves it unchanged.
        Paint src = paint != null ? new Paint(paint) : new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the image only where the outline or mask left alpha, scaled by that alpha,
        // so soft mask edges give soft cut edges.
        src.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, matrix, src);
        if (!draw) {
            Rect frame = new Rect();
            shapeRect.round(frame);
            // The crop is the shape frame clipped to the bitmap; a frame lying fully outside
            // leaves the full-size result. A frame of (-20, 40, 180, 240) on a 400 x 400 result
            // becomes a 180 x 200 crop starting at (0, 40).
            if (frame.intersect(0, 0, width, height)) {
                result = Bitmap.createBitmap(result, frame.left, frame.top, frame.width(), frame.height());
            }
        }
        return result;
    }

    public Path getPath() {
        return cutoutPath;
    }

    /**
     * True while draw mode has no outline to cut.
     */
    public boolean isEmpty() {
        // In shape mode, only a missing mask counts as empty.
        if (!draw) return mask == null;
        if (cutoutPath == null) return true;
        RectF bounds = new RectF();
        cutoutPath.computeBounds(bounds, true);
        // A tap leaves a closed path whose bounds are under one pixel wide or high, so it also
        // counts as empty.
        return bounds.width() < 1 || bounds.height() < 1;
    }

    public boolean isTouched() {
        return touched;
    }

    /**
     * Clears the drawn outline.
     */
    public void clearAll() {
        // The shape mask stays in place; only the outline and the touched flag are reset.
        cutoutPath = null;
        touched = false;
        invalidate();
    }

    /**
     * Forgets the outline and the shape when the screen closes.
     */
    public void resetCutout() {
        cutoutPath = null;
        mask = null;
        // Unlike clearAll, it does not request a redraw.
        touched = false;
    }
}
