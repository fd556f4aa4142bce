/*
 * Holds one sticker bitmap with the Matrix and Paint used to draw it. A StickerRenderable computes
 * the matrix and then calls draw. setBitmap takes maxScale and minScale from StickerRenderable's
 * static maxSize and minSize. An integer offset stored through setOffset waits here until the
 * renderable's draw applies it and clears it with setDirty(false).
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StickerImage {

    protected Bitmap bitmap;

    protected int alpha = 255; //Transparency

    /**
     * StickerRenderable.draw and drawTransformed assign a new matrix to this public field, so any
     * edit made straight to this object is lost on the next such call.
     */
    public Matrix matrix = new Matrix();
    protected Paint paint = new Paint();

    public int customWidth;
    public int customHeight;

    protected boolean customSize = false;

    private int counter = 0;
    private boolean locked = false;
    private boolean visible = true;

    protected int baseSize;
    public float maxScale = 2.0f;
    public float minScale = 0.1f;

    public boolean selected = false;

    public boolean editable = true;

    public String stickerType = "default";

    // set when an offset is pending and has to be applied on the next draw
    private boolean dirty = false;

    private int offsetX;
    private int offsetY;

    protected int currentSize;


    public StickerImage(int baseSize) {
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        this.baseSize = baseSize;
        currentSize = baseSize;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isLocked() {
        return locked;
    }


    public void setBitmap(Bitmap bitmap) {

        // A null or recycled bitmap is ignored, and the current bitmap stays in place.
        if ((bitmap == null) || bitmap.isRecycled()) {
            return;
        }

        // When locked, only the reference changes; the scale limits and the paint settings stay as
        // they were.
        if (locked) {
            this.bitmap = bitmap;
            return;
        }

        if (this.bitmap != null) {
            this.bitmap = null;
        }

        this.bitmap = bitmap;

        // The limits are based on the longer side. For example, with maxSize 800 and a 400x200
        // bitmap, maxScale becomes 800 / 400 = 2.
        if (this.bitmap!=null) {
            maxScale = StickerRenderable.maxSize / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
            minScale = StickerRenderable.minSize / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
        }

        // The constructor turned filtering and anti-aliasing on; setting a bitmap turns them off
        // again.
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        paint.setColor(0xffffffff);

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The dimensions for the base bitmap size */

    public int getBaseSize() {
        return baseSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    /** The width of the sticker specified in its source image file */

    public int getWidth() {
        int defaultVal = 0;
        if (bitmap != null) {
            defaultVal = bitmap.getWidth();
        }

        // customSize wins even when no bitmap is set; without custom size and without a bitmap the
        // result is 0.
        return (customSize) ? customWidth : defaultVal;
    }

    /** The height of the sticker specified in its source image file */

    public int getHeight() {
        int defaultVal = 0;
        if(bitmap != null)
            defaultVal = bitmap.getHeight();

        return (customSize) ? customHeight : defaultVal;
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public boolean isCustomSize() {
        return customSize;
    }


    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Redraws the whole current bitmap's pixels through matrix into a new bitmap. The result goes
     * through setBitmap, so the scale limits follow the new dimensions.
     */
    public void transformBitmap(Matrix matrix) {
        if (bitmap != null) {
            int origWidth = bitmap.getWidth();
            int origHeight = bitmap.getHeight();
            setBitmap(Bitmap.createBitmap(bitmap, 0, 0, origWidth, origHeight, matrix, true));
        }
    }


    public void setOffset(boolean dirty, int x, int y) {

        // A zero offset is dropped without touching the dirty flag or an offset stored earlier.
        if (x == 0 && y == 0) {
            return;
        }

        this.dirty = dirty;

        offsetX = x;
        offsetY = y;

    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * The offset is reset no matter what flag is passed, so calling setDirty(false) right after
     * applying an offset makes sure it is added only once.
     */
    public void setDirty(boolean dir) {
        this.dirty = dir;
        offsetX = 0;
        offsetY = 0;
    }

}
