/*
 * Holds one slot's state: integer bounds in canvas units, an optional BitmapInfo, the photo, a
 * mirror/flip matrix, a view scale and a selected flag. Callers turn units into pixels by passing
 * a unit, such as the one from getViewUnit, to getRect or draw. draw shows the placeholder for a
 * missing or recycled photo, calls drawPhoto otherwise, and then dims a selected slot.
 * placeholderBitmap and addBitmap are static and shared by every slot.
 */
package mobi.alriro.common.view.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import mobi.alriro.common.utils.BitmapInfo;

/**
 * One photo slot of a theme: its bounds on the theme's 360-unit-wide canvas, the photo shown in it
 * (centre-cropped to the slot) and the mirror/flip applied to that photo.
 */
public class ThemeImageItem {
    /** Shown in a slot that has no photo yet, with addBitmap on top of it. */
    public static Bitmap placeholderBitmap;
    public static Bitmap addBitmap;

    private final Rect bounds = new Rect();
    private BitmapInfo info;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private float scale = 1.0f;
    private boolean selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public static void setPlaceholderBitmap(Bitmap bitmap) {
        placeholderBitmap = bitmap;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void setBitmapInfo(BitmapInfo info) {
        this.info = info;
    }

    public BitmapInfo getInfo() {
        return info;
    }

    /** The view's shrink factor from ThemediyActivity.setscale (1 when the canvas kept 360 units of size1). */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /** A selected slot is drawn dimmed, so the slot being edited stands out. */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * keepTransform false drops the mirror/flip (the new bitmap already has it applied); true keeps
     * it for the new photo.
     */
    public void setBitmap(Bitmap bitmap, boolean keepTransform) {
        this.bitmap = bitmap;
        if (!keepTransform) {
            // Resetting also drops any mirror or flip added through applyMatrix.
            matrix.reset();
        }
    }

    /** Adds a mirror or flip (a scale of -1 about the slot centre); null clears them. */
    public void applyMatrix(Matrix m) {
        if (m == null) {
            matrix.reset();
        } else {
            // Transforms accumulate, so the same mirror applied twice cancels out, since a scale
            // of -1 twice is the identity.
            matrix.postConcat(m);
        }
    }

    /** View pixels per canvas unit: the canvas is 360 units of size1 wide, times the shrink scale. */
    public float getViewUnit(float size1) {
        // With size1 3 and scale 0.8 this gives 2.4 pixels per unit, so bounds from 0 to 100 map
        // to 0 to 240 pixels.
        return size1 * scale;
    }

    public RectF getRect(float unit) {
        return new RectF(bounds.left * unit, bounds.top * unit, bounds.right * unit, bounds.bottom * unit);
    }

    /** Draws the slot at unit pixels per canvas unit; an empty slot only when withPlaceholder. */
    public void draw(Canvas canvas, float unit, boolean withPlaceholder) {
        RectF dst = getRect(unit);
        // A recycled bitmap is treated as empty, since it cannot be drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            if (withPlaceholder) {
                if (placeholderBitmap != null) {
                    canvas.drawBitmap(placeholderBitmap, null, dst, paint);
                }
                if (addBitmap != null) {
                    // The add icon is a square a quarter of the slot's shorter side: a 240×180
                    // slot gives a 45×45 icon at its centre.
                    float s = Math.min(dst.width(), dst.height()) / 4;
                    canvas.drawBitmap(addBitmap, null, new RectF(dst.centerX() - s / 2, dst.centerY() - s / 2,
                            dst.centerX() + s / 2, dst.centerY() + s / 2), paint);
                }
            }
        } else {
            drawPhoto(canvas, dst);
        }
        // Dimming needs withPlaceholder too, so a draw without placeholders never shows it.
        if (selected && withPlaceholder) {
            Paint dim = new Paint();
            dim.setColor(Color.argb(140, 0, 0, 0));
            canvas.drawRect(dst, dim);
        }
    }

    private void drawPhoto(Canvas canvas, RectF dst) {
        // centre crop to the slot's aspect
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        Rect src;
        // Cross-multiplying compares the two aspect ratios without dividing: a 1200×800 bitmap in
        // a 240×240 slot is wider, so w = 800 and the source spans x 200 to 1000 over the full
        // height.
        if (bw * dst.height() > bh * dst.width()) {
            int w = (int) (bh * dst.width() / dst.height());
            src = new Rect((bw - w) / 2, 0, (bw + w) / 2, bh);
        } else {
            // A taller bitmap is cropped vertically instead, the int cast truncating the height.
            int h = (int) (bw * dst.height() / dst.width());
            src = new Rect(0, (bh - h) / 2, bw, (bh + h) / 2);
        }
        canvas.save();
        canvas.clipRect(dst);
        // Moving to the slot centre, applying the matrix and moving back makes a -1 scale mirror
        // the photo in place, and the earlier clip keeps it inside the slot.
        canvas.translate(dst.centerX(), dst.centerY());
        canvas.concat(matrix);
        canvas.translate(-dst.centerX(), -dst.centerY());
        canvas.drawBitmap(bitmap, src, dst, paint);
        // Restoring undoes the clip and transforms before anything else is drawn.
        canvas.restore();
    }
}
