/*
 * Draws a rectangular collage cell with rounded corners, using the same mask-then-SRC_IN
 * compositing as the path drawer. draw works at the cell's own on-screen size, and drawClipped
 * redraws the cell at output resolution into an export canvas. The corner radius is ratio times
 * radius; callers set these through setRoundRadius and setRoundStyle, and CollageConfig converts
 * them into screen or output pixels. bounds is shared by both paths and holds whichever rectangle
 * was used last.
 */
package mobi.alriro.module_collage.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.debug.log.Logger;

import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.view.drawable.LayoutBitmapDrawable;

public class RoundRectDrawer implements CanvasDrawer {


    /**
     * Factor multiplied with radius; stays 0 until setRoundRadius is called.
     */
    private float ratio = 0;
    private float radius = CollageConfig.defaultRadius;
    private BaseLayoutItem layout;
    private RectF bounds;

    public RoundRectDrawer(BaseLayoutItem viewGroup) {
        this.layout = viewGroup;
        bounds = new RectF();
    }

    /**
     * Paints an opaque grey rounded rectangle on a transparent bitmap; only its alpha matters to
     * the SRC_IN draw that follows.
     */
    Bitmap createRoundRectMask(int width, int height, RectF bounds, float roundRadius){
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor("#666666"));
        canvas.drawRoundRect(bounds, roundRadius, roundRadius, p);
        return bitmap;
    }

    Bitmap createRoundRectBitmap(int width, int height, RectF bounds, float roundRadius){
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor("#666666"));
        canvas.drawRoundRect(bounds, roundRadius, roundRadius, p);
        return bitmap;
    }

    /**
     * Draws the layout bitmap through the view's image matrix at the cell's size, i.e. the image
     * as shown on screen.
     */
    Bitmap createViewBitmap(int width, int height){
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap layoutBitmap = layout.getmBitmap();

        if(layoutBitmap != null && !layoutBitmap.isRecycled())
            canvas.drawBitmap(layout.getmBitmap(), layout.getImageMatrix(), p);
        return bitmap;
    }

    /**
     * Like createViewBitmap but with a caller-supplied matrix, which drawClipped uses to place the
     * image at output coordinates.
     */
    Bitmap createMatrixBitmap(int width, int height, Matrix matrix){
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap layoutBitmap = layout.getmBitmap();
        if(layoutBitmap != null && !layoutBitmap.isRecycled())
            canvas.drawBitmap(layout.getmBitmap(), matrix, p);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A transparent layer sized to the cell; the image survives only where the rounded mask is
        // painted into it.
        int s = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(true);

        bounds.set(0, 0, layout.getWidth(), layout.getHeight());

        float round = ratio * radius;
        float roundRadius = CollageConfig.getInstance().getRoundRadius(round);
        // createBitmap throws on a zero dimension, so a cell with no width or height returns here.
        if(layout.getWidth()==0||layout.getHeight()==0){
            return;
        }
        canvas.drawBitmap(createRoundRectMask(layout.getWidth(), layout.getHeight(), bounds, roundRadius),0,0,paint);

        // SRC_IN keeps image pixels only inside the rounded mask, carrying its anti-aliased corner
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置重叠区域的模式是SRC_IN

        Bitmap layoutBitmap = layout.getmBitmap();
		if (layoutBitmap != null && !layoutBitmap.isRecycled()) {
            if (canvas != null)
                canvas.drawBitmap(createViewBitmap(layout.getWidth(), layout.getHeight()), 0, 0, paint);
        }

        paint.setXfermode(null);
		canvas.restoreToCount(s);
        // Shadow and mask colour cover the whole canvas, including the corners outside the rounded
        // rectangle.
        if(layout.isShadowed()){
            canvas.drawColor(Color.parseColor("#99000000"));
        }

        if (layout.isMasked()) {
            canvas.drawColor(layout.getMaskColor());
        }
      // 虚线
        boolean dottedline=layout.getDottedLine();//是否要画虚线
        if (dottedline){
        	Paint pLine=new Paint();
        	pLine.setStyle(Paint.Style.STROKE);
            pLine.setStrokeWidth(6);
            pLine.setAntiAlias(true);
            pLine.setColor(Color.parseColor("#f65469"));

        	pLine.setPathEffect (new DashPathEffect(new float[]{10,10}, 0));
        	RectF bs=new RectF();
        	pLine.setAlpha(layout.getDottedLineAlpha());
        	// Inset by 3px, half the 6px stroke, so the dashes sit fully inside the cell; a
        	// 200x100 cell gives the rectangle (3,3)-(197,97).
        	bs.set(bounds.left+3, bounds.top+3, bounds.right-3, bounds.bottom-3);
        	canvas.drawRoundRect(bs, roundRadius, roundRadius, pLine);
        }
    }

    /**
     * Maps the cell's screen rectangle to output pixels with scaleToOutput. It masks that area
     * with a rounded rectangle whose radius is scaled against the larger canvas side, then draws
     * the source bitmap into the mask.
     */
    @Override
    public void drawClipped(Canvas canvas, int width, int height, int viewWidth, int viewHeight) {
        Logger.trace();
        RectF displayBound = new RectF();
        layout.computeDisplayBounds(displayBound);
        CollageConfig config = CollageConfig.getInstance();
        RectF bounds = new RectF(config.scaleToOutput(displayBound.left, width, viewWidth), config.scaleToOutput(displayBound.top, height, viewHeight), config.scaleToOutput(displayBound.right, width, viewWidth),
                config.scaleToOutput(displayBound.bottom, height, viewHeight));
        // With no drawable or no live source bitmap nothing is drawn, but the last bounds are
        // still logged below.
        LayoutBitmapDrawable drawable = (LayoutBitmapDrawable) layout.getDrawable();
        if(drawable != null) {
            Bitmap bitmap = drawable.getSourceBitmap();
            if(bitmap != null && !bitmap.isRecycled()){
                Matrix matrix = layout.getImageViewMatrix();
                Matrix mMatrix = new Matrix();
                // Copied so the output placement below works on a separate matrix from the one the
                // view returned.
                mMatrix.set(matrix);

                Paint paint = new Paint();
                paint.setColor(0xFF0000FF);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                int s = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                // Stored so the rectangle reported by the log line at the end is this output
                // rectangle.
                this.bounds.set(bounds);

                float roundRadius = config.getOutputRoundRadius(radius * ratio, Math.max(canvas.getWidth(), canvas.getHeight()));
                canvas.drawBitmap(createRoundRectBitmap(canvas.getWidth(), canvas.getHeight(), this.bounds, roundRadius),0,0,paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置重叠区域的模式是SRC_IN

                float widthRatio = width / (float) viewWidth;
                float heightRatio = height / (float) viewHeight;

                // Translate to the cell's screen position first, then scale to output; with ratios
                // of 3.0 and 2.9, both axes scale by 3.0.
                mMatrix.postTranslate(displayBound.left, displayBound.top);
                // 两个方向都按较大的比例缩放
                mMatrix.postScale(widthRatio > heightRatio ? widthRatio : heightRatio,
                        widthRatio > heightRatio ? widthRatio : heightRatio);
                // An identity matrix is used because the placement is already inside the
                // pre-rendered bitmap.
                canvas.drawBitmap(createMatrixBitmap(canvas.getWidth(), canvas.getHeight(), mMatrix),new Matrix(),paint);
                canvas.restoreToCount(s);
            }
        }
        // Logs the width-to-height ratio of the last rectangle; float division gives Infinity or
        // NaN for zero height rather than throwing.
        Logger.log((this.bounds.right - this.bounds.left) / (this.bounds.bottom - this.bounds.top));
    }

    /**
     * Sets ratio, the factor applied to radius, for the next draw.
     */
    public void setRoundRadius(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Sets radius, the base corner size that ratio multiplies.
     */
    public void setRoundStyle(float radius) {
        this.radius = radius;
    }
}
