/*
 * Keeps the picture's whole transform in one Matrix applied through ScaleType.MATRIX. fit() resets
 * it to a centred fit whenever the drawable or view size changes and records that scale as the
 * lowest zoom. A ScaleGestureDetector scales about the pinch focus within fitScale to four times
 * fitScale, and one-finger moves translate the picture. After every scale or move, keepInside()
 * corrects the translation so a picture larger than the view leaves no gap, and along an axis
 * where it is smaller it stays centred.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture starts fitted in the view and can be pinched from that size up to
 * four times larger, and moved with one finger while it is larger than the view.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The fitted matrix's X scale, used as the lower zoom bound and as the base of MAX_ZOOM.
     */
    private float fitScale = 1f;
    private float lastX, lastY;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // The gesture's factor is clamped so the resulting scale stays in range: fitScale
                // 0.5, current 1.8 and a factor of 1.2 give an upper bound of 0.5·4/1.8 ≈ 1.11, so
                // the scale lands on 2.0, exactly four times fit.
                float factor = Math.max(fitScale / scale, Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Centers the whole picture in the view, as large as fits. */
    private void fit() {
        Drawable d = getDrawable();
        // Skips a missing drawable, an unmeasured view or a drawable without an intrinsic size.
        // When the superclass constructor sets a drawable before this class's fields exist, the
        // zero width returns here before the matrix is used.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fitScale = currentScale();
        setImageMatrix(matrix);
    }

    /**
     * Zoom is always uniform here, so the X scale alone gives the current zoom.
     */
    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture so it covers the view where it is larger, and is centered where not. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        // Narrower than the view means centring; wider means closing a gap on either side: view
        // 1000, picture from 50 to 1550 gives min(0,-50) + max(0,-550) = -50.
        float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX()
                : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
        float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY()
                : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only a single-pointer move outside a pinch pans; pinch moves are left to the detector.
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInside();
        }
        // The finger that stays down is the one followed next.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // The last position is updated on every event, DOWN included, so the first MOVE's delta
        // starts at the touch point.
        lastX = event.getX(index);
        lastY = event.getY(index);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
