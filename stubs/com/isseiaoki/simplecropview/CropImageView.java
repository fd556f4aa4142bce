package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the crop view library (not served by any registry): shows a bitmap fitted in the
 * view with a crop frame that one finger moves (inside) or resizes (at a corner), and crops free,
 * at a fixed ratio, as a circle or along a named shape path. Called members only.
 */
public class CropImageView extends ImageView {

    public enum CropMode {FREE, CUSTOM, CIRCLE, DIY}

    /**
     * Only SHOW_ON_TOUCH exists here; the library also has SHOW_ALWAYS and NOT_SHOW.
     */
    public enum ShowMode {SHOW_ON_TOUCH}

    /**
     * The rect of the last getCroppedBitmap, in pixels of the shown bitmap.
     */
    public static Rect lastCropRect;
    /**
     * The circle or shape of the last crop, relative to its rect; null for free and ratio crops.
     */
    public static Path lastCropPath;

    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode guideShowMode = ShowMode.SHOW_ON_TOUCH;
    private int ratioX = 1, ratioY = 1;
    private String pathName;
    private float touchPadding;
    private float initialFrameScale = 1f;
    /** The frame, in bitmap pixels. */
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** 0 moves the frame, 1 to 4 drag the corner left-top, right-top, right-bottom, left-bottom. */
    private int handle = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * getResources().getDisplayMetrics().density;
    }

    public void setInitialFrameScale(float scale) {
        // Any value is kept and a scale above 1 makes a frame larger than the bitmap, whereas the
        // library puts 1 in place of a scale outside 0.01 to 1.
        initialFrameScale = scale;
        resetFrame();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (mode == CropMode.CIRCLE || mode == CropMode.DIY) {
            ratioX = ratioY = 1;
        }
        // The frame jumps to its new place at once; the library animates this change by default.
        resetFrame();
    }

    /**
     * The mode with the frame held at ratioX : ratioY.
     */
    public void setCropMode(CropMode mode, int ratioX, int ratioY) {
        cropMode = mode;
        setCustomRatio(ratioX, ratioY);
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        resetFrame();
    }

    /**
     * The shape that DIY mode cuts: "heart" or "star".
     */
    public void setpathname(String pathName) {
        this.pathName = pathName;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    private boolean fixedRatio() {
        return cropMode != CropMode.FREE && ratioX > 0 && ratioY > 0;
    }

    /**
     * The largest frame (of the ratio, when fixed) that fits the bitmap, times the initial scale,
     * centred.
     */
    private void resetFrame() {
        if (source == null) return;
        float w = source.getWidth(), h = source.getHeight();
        if (fixedRatio()) {
            if (w * ratioY > h * ratioX) {
                w = h * ratioX / ratioY;
            } else {
                h = w * ratioY / ratioX;
            }
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        frame.set((source.getWidth() - w) / 2, (source.getHeight() - h) / 2,
                (source.getWidth() + w) / 2, (source.getHeight() + h) / 2);
        invalidate();
    }

    /**
     * Fits the bitmap in the view, centred; returns the scale.
     */
    private float updateMatrix() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) vw / source.getWidth(), (float) vh / source.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (vw - source.getWidth() * scale) / 2,
                getPaddingTop() + (vh - source.getHeight() * scale) / 2);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null || source.isRecycled() || getWidth() == 0) return;
        updateMatrix();
        canvas.drawBitmap(source, matrix, paint);
        RectF shown = new RectF();
        matrix.mapRect(shown, frame);
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        RectF image = new RectF(0, 0, source.getWidth(), source.getHeight());
        matrix.mapRect(image);
        paint.setColor(0xAA000000);
        canvas.drawRect(image, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Path shape = shapePath(shown.width(), shown.height());
        if (shape != null) {
            shape.offset(shown.left, shown.top);
            canvas.drawPath(shape, paint);
        } else {
            canvas.drawRect(shown, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
        // Only the frame border is drawn, with no corner handles, unlike the library, which draws
        // handles by its handle show mode.
        canvas.drawRect(shown, paint);
        if (handle >= 0 && guideShowMode == ShowMode.SHOW_ON_TOUCH) {
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3, y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, paint);
                canvas.drawLine(shown.left, y, shown.right, y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || getWidth() == 0) return false;
        float scale = updateMatrix();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = (touchPadding + 16 * getResources().getDisplayMetrics().density) / scale;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.right, frame.bottom}, {frame.left, frame.bottom}};
                handle = frame.contains(p[0], p[1]) ? 0 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(p[0] - corners[i][0]) <= reach && Math.abs(p[1] - corners[i][1]) <= reach) {
                        handle = i + 1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == 0) {
                    float dx = Math.max(-frame.left, Math.min(p[0] - lastX, source.getWidth() - frame.right));
                    float dy = Math.max(-frame.top, Math.min(p[1] - lastY, source.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                } else if (handle > 0) {
                    // Frame sides stop at 32 dp here; the library's minimum frame size defaults to
                    // 50 dp and can be set.
                    dragCorner(handle, p[0], p[1], 32 * getResources().getDisplayMetrics().density / scale);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = -1;
                break;
        }
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }

    /**
     * Moves one corner to (x, y) inside the bitmap, the opposite corner staying put; a fixed ratio
     * keeps the smaller side's length.
     */
    private void dragCorner(int corner, float x, float y, float min) {
        float ax = corner == 1 || corner == 4 ? frame.right : frame.left;
        float ay = corner == 1 || corner == 2 ? frame.bottom : frame.top;
        x = Math.max(0, Math.min(x, source.getWidth()));
        y = Math.max(0, Math.min(y, source.getHeight()));
        float w = Math.max(Math.abs(x - ax), min), h = Math.max(Math.abs(y - ay), min);
        if (fixedRatio()) {
            if (w * ratioY > h * ratioX) {
                w = h * ratioX / ratioY;
            } else {
                h = w * ratioY / ratioX;
            }
        }
        float left = x < ax ? ax - w : ax, top = y < ay ? ay - h : ay;
        frame.set(left, top, left + w, top + h);
        frame.intersect(0, 0, source.getWidth(), source.getHeight());
    }

    /**
     * The pixels in the frame; circle and shape modes leave the outside of the shape transparent.
     * Also keeps the rect and the shape in lastCropRect and lastCropPath.
     */
    public Bitmap getCroppedBitmap() {
        if (source == null) return null;
        Rect rect = new Rect();
        frame.round(rect);
        rect.intersect(0, 0, source.getWidth(), source.getHeight());
        lastCropRect = rect;
        lastCropPath = shapePath(rect.width(), rect.height());
        return cropBitmap(source, getContext(), rect, lastCropPath);
    }

    private Path shapePath(float w, float h) {
        Path path = new Path();
        if (cropMode == CropMode.CIRCLE) {
            path.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
        } else if (cropMode == CropMode.DIY && "heart".equals(pathName)) {
            path.moveTo(w / 2, h * 0.25f);
            path.cubicTo(w * 0.2f, -h * 0.1f, -w * 0.25f, h * 0.45f, w / 2, h);
            path.cubicTo(w * 1.25f, h * 0.45f, w * 0.8f, -h * 0.1f, w / 2, h * 0.25f);
            path.close();
        } else if (cropMode == CropMode.DIY && "star".equals(pathName)) {
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI * i / 5 - Math.PI / 2;
                float r = i % 2 == 0 ? 0.5f : 0.2f;
                float px = (float) (w / 2 + Math.cos(angle) * r * w), py = (float) (h / 2 + Math.sin(angle) * r * h);
                if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
            }
            path.close();
        } else {
            return null;
        }
        return path;
    }

    public static Bitmap cropBitmap(Bitmap source, Context context, Rect rect) {
        return cropBitmap(source, context, rect, null);
    }

    /**
     * Cuts rect (clamped to the bitmap) out of source, and, with a path relative to rect, clears
     * what lies outside the path.
     */
    public static Bitmap cropBitmap(Bitmap source, Context context, Rect rect, Path path) {
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, source.getWidth(), source.getHeight())) return source;
        Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
        if (path == null) return cropped;
        Path shape = new Path(path);
        shape.offset(rect.left - r.left, rect.top - r.top);
        Bitmap result = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(shape, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return result;
    }
}
