/*
 * A cell's photo is drawn through an image matrix made of the base matrix followed by the display
 * matrix. refreshDisplay recomputes the base centre-crop fit from the bitmap and frame sizes
 * whenever either changes, while zoom, move and flips touch only the display matrix, so the user's
 * framing survives a resize. setBitmapAndMatrix is the entry for a new photo and also sets the
 * pinch limits.
 */
package mobi.alriro.module_collage.core.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import midatix.github.com.base_libs.Utils.FilterType;
import mobi.alriro.common.utils.BitmapWithUri;
import mobi.alriro.module_collage.view.drawable.LayoutBitmapDrawable;

/**
 * The photo of a cell. The base matrix fills the frame with the bitmap (centre crop); the display
 * matrix holds what the user did on top of it (zoom, move, flip), so a photo keeps its framing
 * when the frame is resized.
 */
public class ImageLayout extends ImageView {
    private Bitmap mBitmap;
    /**
     * Recomputed from scratch by refreshDisplay and never edited by gestures.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Pinch limits on the display scale, replaced by each setBitmapAndMatrix call.
     */
    private float minZoom = 1f;
    private float maxZoom = 4f;
    /**
     * Quarter turns so far in degrees: 0, 90, 180 or 270.
     */
    private int degrees;
    /**
     * Flip parity: true after an odd number of flips on that axis.
     */
    private boolean mirrorH;
    private boolean mirrorV;
    /**
     * One-shot flag, read and cleared by the next setBitmapAndMatrix.
     */
    private boolean center;
    private Uri oriImageUri;
    private FilterType gpuFilterType = FilterType.NOFILTER;
    private int order;
    private BitmapWithUri bitwithuri;

    public ImageLayout(Context context) {
        this(context, null);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** Width of the frame the photo fills. */
    protected float frameWidth() {
        return getWidth();
    }

    protected float frameHeight() {
        return getHeight();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        // A null bitmap clears the drawable, and refreshDisplay then leaves the base matrix at
        // identity.
        super.setImageDrawable(bm == null ? null : new LayoutBitmapDrawable(getResources(), bm));
        refreshDisplay();
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setBitmapAndMatrix(Bitmap bitmap, Matrix matrix) {
        setBitmapAndMatrix(bitmap, matrix, minZoom, maxZoom);
    }

    /** Shows bitmap with the given display matrix; a pinch keeps the zoom within min and max. */
    public void setBitmapAndMatrix(Bitmap bitmap, Matrix matrix, float min, float max) {
        minZoom = min;
        maxZoom = max;
        // The display matrix is set before setImageBitmap, so the refresh that setImageBitmap
        // triggers draws the new framing.
        if (matrix == null || center) {
            displayMatrix.reset();
        } else {
            displayMatrix.set(matrix);
        }
        center = false;
        setImageBitmap(bitmap);
    }

    /** The next photo set is centred in the frame instead of taking the given display matrix. */
    public void setCenter(boolean center) {
        this.center = center;
    }

    public Matrix getDisplayMatrix() {
        // Returns a copy, so callers cannot change the view's framing through it.
        return new Matrix(displayMatrix);
    }

    /** Bitmap to frame coordinates: the base fill, then the user's changes. */
    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix(baseMatrix);
        // postConcat applies the base fit first, then the user's changes in frame pixels.
        m.postConcat(displayMatrix);
        return m;
    }

    public void refreshDisplay() {
        baseMatrix.reset();
        float w = frameWidth(), h = frameHeight();
        // Without a usable bitmap or a laid-out frame, the base stays identity.
        if (mBitmap != null && !mBitmap.isRecycled() && w > 0 && h > 0) {
            // The larger ratio makes both sides cover the frame: a 600x600 bitmap in a 300x200
            // frame scales by 0.5 to 300x300 and shifts by (0, -50).
            float scale = Math.max(w / mBitmap.getWidth(), h / mBitmap.getHeight());
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshDisplay();
    }

    public float getScale() {
        float[] v = new float[9];
        displayMatrix.getValues(v);
        // The length of the mapped x axis, so rotation and flips do not change the reported scale.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** Zooms about the frame centre; the change is applied at once. */
    public void zoomTo(float scale, float durationMs) {
        float current = getScale();
        // A non-positive target or current scale would give a zero or infinite ratio, so the call
        // does nothing.
        if (scale <= 0 || current <= 0) return;
        // Zooms by the ratio to the current scale: a current scale of 2 and a target of 3 apply
        // 1.5 about the frame centre.
        float k = scale / current;
        displayMatrix.postScale(k, k, frameWidth() / 2, frameHeight() / 2);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    /** Zoom by a pinch, kept within the limits given with the bitmap. */
    protected void pinchTo(float scale) {
        // With limits 1 and 4, a pinch to 5 zooms to 4 and a pinch to 0.5 zooms to 1.
        zoomTo(Math.max(minZoom, Math.min(maxZoom, scale)), 0);
    }

    public void moveBy(float dx, float dy) {
        // Applied last, so dx and dy are frame pixels whatever the zoom.
        displayMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    public void flipHorizontal() {
        mirrorH = !mirrorH;
        // Mirrors about the frame centre on top of the current framing.
        displayMatrix.postScale(-1, 1, frameWidth() / 2, frameHeight() / 2);
        refreshDisplay();
    }

    public void flipVertical() {
        mirrorV = !mirrorV;
        displayMatrix.postScale(1, -1, frameWidth() / 2, frameHeight() / 2);
        refreshDisplay();
    }

    public boolean getMirrorH() {
        return mirrorH;
    }

    public boolean getMirrorV() {
        return mirrorV;
    }

    /** Called before the bitmap is replaced by itself turned a quarter: the framing starts over. */
    public void prepareRotation() {
        // 270 plus 90 wraps to 0, and the user's framing is reset.
        degrees = (degrees + 90) % 360;
        displayMatrix.reset();
    }

    public int getDegrees() {
        return degrees;
    }

    /** The edge length a photo is loaded at for this frame. */
    public int getImageSize() {
        // The longer frame side: a 300x200 frame gives 300.
        return (int) Math.max(frameWidth(), frameHeight());
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    public FilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(FilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public BitmapWithUri getBitwithuri() {
        return bitwithuri;
    }

    public void setBitwithuri(BitmapWithUri bitwithuri) {
        this.bitwithuri = bitwithuri;
    }
}
