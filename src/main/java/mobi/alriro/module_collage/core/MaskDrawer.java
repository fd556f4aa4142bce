/*
 * Draws a layout item's bitmap clipped to a path. The path is rendered as an opaque mask with a
 * band along its edge erased, and the item's transformed bitmap is then composited onto it with
 * SRC_IN inside an offscreen layer, so only pixels inside the path survive. draw renders on screen
 * and adds an optional dashed outline, darkening, a mask colour and before/after hooks.
 * drawClipped renders a ClippedImageView into a canvas of another size by scaling its path and
 * matrix. The shared maskPaint is switched to SRC_IN during draw and reset before it returns.
 */
package mobi.alriro.module_collage.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.debug.log.Logger;
import midatix.github.com.base_libs.Utils.CoordinateUtils;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.ClippedImageView;
import mobi.alriro.module_collage.view.drawable.LayoutBitmapDrawable;

public class MaskDrawer implements CanvasDrawer {


    private Paint maskPaint;
    /**
     * The stored value is doubled because a stroke centred on the path spreads half its width to
     * each side; a stored width of 6 erases 3 px inside the filled area.
     */
    private float borderWidth = 3.0f * 2;

    private Path maskPath;
    private BaseLayoutItem layoutItem;
    private RenderHook listener;

    public MaskDrawer(BaseLayoutItem layoutItem, Path maskPath) {
        this.maskPath = maskPath;
        this.layoutItem = layoutItem;
        initPaint();
    }

    public void initPaint() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setColor(0xFFFFFFFF);
    }

    public void setBorderWidth(float borderWidth) {
        // For example, setBorderWidth(4) stores 8, which cuts a 4 px band just inside the path
        // edge.
        this.borderWidth = borderWidth * 2;
    }

    /**
     * Each call allocates a new canvas-sized bitmap. The path is filled with maskPaint, so this
     * relies on maskPaint having no xfermode at that point. A DST_OUT stroke then erases a band
     * borderWidth wide that is centred on the edge.
     */
    Bitmap createPathMask(int w, int h, Path p) {
        Bitmap b;
        Canvas c;
        b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        Paint ppp = new Paint(Paint.ANTI_ALIAS_FLAG);
        ppp.setStyle(Paint.Style.FILL);
        c.drawPath(p, maskPaint);
        // Cut the border stroke out of the filled path
        ppp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        ppp.setStyle(Paint.Style.STROKE);
        ppp.setStrokeWidth(borderWidth);
        if (p != null) c.drawPath(p, ppp);
        return b;
    }

    /**
     * The matrix is baked into a canvas-sized bitmap so the SRC_IN pass can draw it at 0,0. A null
     * source leaves it fully transparent.
     */
    Bitmap createMatrixBitmap(int w, int h, Bitmap source, Matrix m) {
        Bitmap b;
        Canvas c;
        b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        c = new Canvas(b);
        Paint ppp = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (source != null) c.drawBitmap(source, m, ppp);
        return b;
    }

    /**
     * A transparent source composited with SRC_IN clears the masked area, so an item without a
     * usable bitmap shows nothing inside its path.
     */
    Bitmap createEmptyBitmap(int w, int h) {
        Bitmap b;
        b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        return b;
    }

    @Override
    public void draw(Canvas canvas) {
        // Anti-aliasing and bitmap filtering are forced on for every paint drawn to this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The offscreen layer makes SRC_IN composite against the mask alone rather than against
        // what is already on the canvas. restoreToCount merges the result back.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        if (listener != null) {
            listener.onBeforeDraw();
        }
        // The mask is drawn first; its alpha becomes the destination that the SRC_IN draws below
        // keep.
        Bitmap mask = createPathMask(canvas.getWidth(), canvas.getHeight(), maskPath);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        // From here on, every draw with maskPaint keeps source pixels only where the mask is
        // opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setStyle(Paint.Style.FILL);

        Bitmap bmp = layoutItem.getmBitmap();
        if (bmp == null || bmp.isRecycled()) {
            canvas.drawBitmap(createEmptyBitmap(canvas.getWidth(), canvas.getHeight()), 0, 0, maskPaint);
        } else {
            Matrix imgm = layoutItem.getImageMatrix();
            Bitmap imgsrc = createMatrixBitmap(canvas.getWidth(), canvas.getHeight(), bmp, imgm);
            canvas.drawBitmap(imgsrc, 0, 0, maskPaint);
        }

        // The outline uses its own paint with the default mode, so the mask does not clip it and
        // it shows on both sides of the path edge.
        if (layoutItem.getDottedLine()) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#f65469"));
            PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);//0.0为起始偏移量
            paint.setPathEffect(effects);
            paint.setAlpha(layoutItem.getDottedLineAlpha());
            canvas.drawPath(maskPath, paint);//用路径画
        }
        // The xfermode is reset so that the next createPathMask fills the path normally instead of
        // compositing it with SRC_IN.
        maskPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);
        // Darkening and the mask colour are painted after the layer is restored, directly on the
        // target canvas. For a ClippedImageView with a path, only the path area is darkened;
        // otherwise the whole canvas is.
        if (layoutItem.isDarkened()) {
            if (layoutItem instanceof ClippedImageView && maskPath != null) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(maskPath, paint);
            } else {
                canvas.drawColor(Color.parseColor("#99000000"));
            }
        }
        if (layoutItem.isMaskColorShown()) {
            canvas.drawColor(layoutItem.getMaskColor());
        }
        if (listener != null) {
            listener.onAfterDraw();
        }
    }

    @Override
    public void drawClipped(Canvas canvas, int mw, int mh, int w, int h) {
        Logger.log();
        if (layoutItem instanceof ClippedImageView) {
            ClippedImageView pi = (ClippedImageView) layoutItem;
            RectF vr = new RectF();
            pi.getLayoutRect(vr);
            CoordinateUtils.prepare();
            LayoutBitmapDrawable lbd = (LayoutBitmapDrawable) pi.getDrawable();
            if (lbd != null) {
                Bitmap bmp = lbd.getBitmap();
                if (bmp == null || bmp.isRecycled()) {
                    return;
                }
                Matrix imageMatrix = pi.getImageViewMatrix();
                Matrix paintMatrix = new Matrix();
                paintMatrix.set(imageMatrix);

                Paint p = new Paint();
                p.setColor(0xFF0000FF);
                int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                        null, Canvas.ALL_SAVE_FLAG);

                Path p1 = new Path(pi.getDrawPath());

                // Both axes use the horizontal ratio, so the path keeps its proportions; mw 2160
                // over w 1080 gives 2.
                float sx1 = mw / (float) w;


                Matrix ma = new Matrix();
                ma.setScale(sx1, sx1);
                RectF adr = new RectF();
                pi.getLayoutRect(adr);
                ma.postTranslate(CoordinateUtils.scaleCoordinate(adr.left, mw, w), CoordinateUtils.scaleCoordinate(adr.top, mh, h));
                // The scale is applied before the translate, so the offset is expressed in output
                // pixels and is not scaled again.
                p1.transform(ma);
                p1.close();
                p.setStyle(Paint.Style.FILL);
                canvas.drawBitmap(createPathMask(canvas.getWidth(), canvas.getHeight(), p1), 0, 0, p);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // The image is offset by the layout rect origin in layout units and then scaled,
                // so the offset is multiplied as well; a left of 100 with sx1 2 lands at 200.
                paintMatrix.postTranslate(vr.left, vr.top);
                paintMatrix.postScale(sx1, sx1);


                Bitmap imgsrc = createMatrixBitmap(canvas.getWidth(), canvas.getHeight(), bmp, paintMatrix);
                canvas.drawBitmap(imgsrc, 0, 0, p);
                p.setStrokeWidth(borderWidth * 2);
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
