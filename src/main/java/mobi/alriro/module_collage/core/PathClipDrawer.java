/*
 * Draws one collage cell whose outline is an arbitrary Path. On screen, draw fills the clip path
 * into an offscreen layer and composites the cell bitmap over it with SRC_IN, so only pixels
 * inside the path survive, then adds a shadow, a mask colour and a dashed outline. For export,
 * drawClipped rebuilds the outline at output resolution and masks the source bitmap the same way.
 * For BezierPuzzleView it builds the outline from the bezier or vertex points, and for
 * PathLayoutOne from the draw path. The clip path is shared state that setClipPath can replace
 * between draws.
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
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.debug.log.Logger;

import java.util.List;

import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.BezierPuzzleView;
import mobi.alriro.module_collage.core.layout.PathLayoutOne;
import mobi.alriro.module_collage.view.drawable.LayoutBitmapDrawable;

public class PathClipDrawer implements CanvasDrawer {

    /**
     * The cell being drawn; its bitmap, image matrix, size and flags are read on every draw.
     */
    private BaseLayoutItem layout;

    /**
     * Outline in the cell's own coordinates; when it is null, draw leaves the layer empty, so no
     * image shows.
     */
    private Path clipPath;

    public PathClipDrawer(BaseLayoutItem layout, Path clipPath) {
        this.layout = layout;
        this.clipPath = clipPath;
    }

    public void setClipPath(Path clipPath){
        this.clipPath = clipPath;
    }

    /**
     * Returns a full-size transparent bitmap with the path filled by a default paint. It only
     * serves as the alpha mask for the SRC_IN draw that follows, so its colour does not matter.
     */
    Bitmap createPathBitmap(int width, int height, Path path){
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(path != null)
            canvas.drawPath(path,p);
        return bitmap;
    }

    /**
     * Renders maskedBitmap through matrix onto a fresh transparent bitmap, giving the image
     * already placed in output coordinates; it draws nothing while clipPath is null.
     */
    Bitmap createMaskedBitmap(int width, int height, Bitmap maskedBitmap, Matrix matrix){
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(clipPath != null)
            canvas.drawBitmap(maskedBitmap,matrix,p);
        return bitmap;
    }

    /**
     * Draws the layout's live bitmap under its current image matrix, i.e. what the view shows, and
     * stays transparent if that bitmap is missing or recycled.
     */
    Bitmap createLayoutBitmap(int width, int height){
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap layoutBitmap = layout.getmBitmap();
        if(layoutBitmap != null && !layoutBitmap.isRecycled())
            canvas.drawBitmap(layout.getmBitmap(), layout.getImageMatrix(), p);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap throws for a zero or negative size, so a canvas with no area is
        // skipped.
        if(canvas.getWidth()<=0 || canvas.getHeight()<=0)
            return ;
        // The layer starts transparent, so the SRC_IN draw below keeps image pixels only where the
        // path mask was painted; restoreToCount then composites the result onto the canvas.
        int s = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(100);
        paint.setAntiAlias(true);

        Bitmap layoutBitmap = layout.getmBitmap();
        // The mask is painted only when there is an image to mask; otherwise the layer stays
        // empty.
        if(clipPath != null && layoutBitmap != null && !layoutBitmap.isRecycled())
            canvas.drawBitmap(createPathBitmap(canvas.getWidth(),canvas.getHeight(),clipPath),0,0,paint);

        // SRC_IN keeps the source image only where the destination mask has alpha and takes the
        // mask's alpha, so anti-aliased path edges soften the image edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置重叠区域的模式是SRC_IN
        if(layoutBitmap != null && !layoutBitmap.isRecycled())
            canvas.drawBitmap(createLayoutBitmap(canvas.getWidth(),canvas.getHeight()),0,0,paint);
        // Cleared so that later uses of this paint draw normally, before the layer is merged back.
        paint.setXfermode(null);
        canvas.restoreToCount(s);

        //模板开启了阴影
       if(layout.isShadowed()){

            // For shaped cells the translucent black shadow is limited to the outline. Any other
            // layout type, or a PathLayoutOne with no path, darkens the whole canvas instead.
            if(layout instanceof BezierPuzzleView || ( layout instanceof PathLayoutOne && clipPath != null)){
                Paint p = new Paint();
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(clipPath,p);
            }else
                canvas.drawColor(Color.parseColor("#99000000"));
        }

        // The mask colour fills the whole canvas, not just the path, and is drawn over any shadow.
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
        	pLine.setAlpha(layout.getDottedLineAlpha());
        	Path circlePath = new Path(); //创建Path
        	Matrix matrix=new Matrix();
        	// Shrinks the outline by 0.5% about the cell centre so the 6px dashed stroke sits
        	// inside the edge; for a 400px-wide cell the left edge moves from 0 to 200 - 200*0.995
        	// = 1.
        	matrix.setScale(0.995f, 0.995f, layout.getWidth()/2, layout.getHeight()/2);
        	circlePath.addPath(clipPath, matrix); //添加path到Path
        	canvas.drawPath(circlePath, pLine);
        }
    }

    /**
     * Renders the cell into an export canvas. width and height are the output size, while
     * viewWidth and viewHeight are the on-screen collage size, and CollageConfig.scaleToOutput
     * maps each screen coordinate into output space. Layouts other than BezierPuzzleView and
     * PathLayoutOne draw nothing.
     */
    @Override
    public void drawClipped(Canvas canvas, int width, int height, int viewWidth, int viewHeight) {
        Logger.trace();
        if(layout instanceof BezierPuzzleView){
            BezierPuzzleView imageView = (BezierPuzzleView) layout;
            RectF displayBound = new RectF();
            // displayBound is the cell's rectangle in the on-screen collage; it shifts the image
            // matrix from cell space into collage space below.
            imageView.computeDisplayBounds(displayBound);
            CollageConfig config = CollageConfig.getInstance();
            // The image comes from the drawable's source bitmap under the view's image matrix, not
            // from the layout bitmap that draw uses.
            LayoutBitmapDrawable drawable = (LayoutBitmapDrawable) imageView.getDrawable();
            if(drawable == null)
                return;
            Bitmap bitmap = drawable.getSourceBitmap();
            if(bitmap != null && !bitmap.isRecycled()) {
                Matrix matrix = imageView.getImageViewMatrix();
                Matrix mMatrix = new Matrix();
                // Copied so the postTranslate and postScale below work on a separate matrix from
                // the one the view returned.
                mMatrix.set(matrix);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                int s = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                Path path = new Path();
                float layoutSmoothness = imageView.getLayoutRound();
                boolean first = true;
                // A non-zero round value selects the curved outline built from the bezier point
                // list; zero uses straight edges through the vertex list.
                if(layoutSmoothness != 0) {
                    List<PointF> pointFList = imageView.getBezierPointList();
                    // Points are read in triples: a start point, a control point and an end point,
                    // so the list length is expected to be a multiple of 3. Six points, for
                    // example, give two quadratic curves.
                    for (int i = 0; i < pointFList.size(); i += 3) {
                        float defaultX = pointFList.get(i).x;
                        float defaultY = pointFList.get(i).y;
                        float originX = config.scaleToOutput(defaultX, width, viewWidth);

                        float originY = config.scaleToOutput(defaultY, height, viewHeight);
                        // The first start point opens the contour, so the lineTo that follows it
                        // is zero-length.
                        if (first) {
                            path.moveTo(originX, originY);
                            first = false;
                        }

                        // On later triples this joins the previous curve's end to the next start
                        // point with a straight edge.
                        path.lineTo(originX, originY);
                        // 控制点1
                        float contrlX = config.scaleToOutput(pointFList.get(i+1).x, width, viewWidth);
                        float contrlY = config.scaleToOutput(pointFList.get(i+1).y, height, viewHeight);
                        //目标点1
                        float targetX = config.scaleToOutput(pointFList.get(i+2).x, width, viewWidth);
                        float targetY = config.scaleToOutput(pointFList.get(i+2).y, height, viewHeight);
                        path.quadTo(contrlX, contrlY, targetX, targetY);

                    }
                }else{
                    for(PointF pointF : imageView.getVertexPointList()){
                        float defaultX = pointF.x;
                        float defaultY = pointF.y;
                        float originX = config.scaleToOutput(defaultX, width, viewWidth);
                        float originY = config.scaleToOutput(defaultY, height, viewHeight);
                        if(first){
                            path.moveTo(originX, originY);
                            first = false;
                        }
                        Log.i("MyData","name "+imageView.getName()+" x "+originX+" y "+originY);
                        path.lineTo(originX, originY);
                    }

                }
                path.close();

                // The image is scaled uniformly by the width ratio; a 1080px-wide output of a
                // 360px view gives scale 3.
                float scale = width  / (float)viewWidth;
                // Translate before scale: an image point at x 10 in a cell whose screen left is
                // 100 moves to 110, then to 330 at scale 3.
                mMatrix.postTranslate(displayBound.left, displayBound.top);
                mMatrix.postScale(scale, scale);
                // Mask first, then the image with SRC_IN, both inside the layer saved above, as in
                // draw.
                canvas.drawBitmap(createPathBitmap(canvas.getWidth(),canvas.getHeight(),path),0,0,paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置重叠区域的模式是SRC_IN
                canvas.drawBitmap(createMaskedBitmap(canvas.getWidth(),canvas.getHeight(),bitmap,mMatrix),0,0,paint);
                canvas.restoreToCount(s);
            }
        }else if(layout instanceof PathLayoutOne){
            PathLayoutOne imageView = (PathLayoutOne) layout;
            RectF displayBound = new RectF();
            imageView.computeDisplayBounds(displayBound);
            CollageConfig config = CollageConfig.getInstance();
            LayoutBitmapDrawable drawable = (LayoutBitmapDrawable) imageView.getDrawable();
            if(drawable == null)
                return;
            Bitmap bitmap = drawable.getSourceBitmap();
            if(bitmap != null && !bitmap.isRecycled()) {
                Matrix matrix = imageView.getImageViewMatrix();
                Matrix mMatrix = new Matrix();
                mMatrix.set(matrix);
                Paint paint = new Paint();
                paint.setColor(0xFF0000FF);
                paint.setStyle(Paint.Style.FILL);
                int s = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                // Copied so that transforming it for output leaves the view's draw path, which is
                // in cell coordinates, untouched.
                Path path = new Path(imageView.getDrawPath());
                float scale = width  / (float)viewWidth;
                Matrix matrixScale = new Matrix();
                matrixScale.setScale(scale,scale);
                RectF bounds = new RectF();
                imageView.computeDisplayBounds(bounds);
                // The path is scaled first and then moved to the cell's output origin. At scale 3,
                // a path point at x 10 lands at 30 plus the output position of the cell's left
                // edge.
                matrixScale.postTranslate(config.scaleToOutput(bounds.left, width, viewWidth), config.scaleToOutput(bounds.top, height, viewHeight));
                path.transform(matrixScale);
                path.close();
                canvas.drawBitmap(createPathBitmap(canvas.getWidth(),canvas.getHeight(),path),0,0,paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置重叠区域的模式是SRC_IN
                // Same translate-then-scale placement as the bezier branch, so image and outline
                // line up.
                mMatrix.postTranslate(displayBound.left, displayBound.top);
                mMatrix.postScale(scale, scale);

                canvas.drawBitmap(createMaskedBitmap(canvas.getWidth(),canvas.getHeight(),bitmap,mMatrix),0,0,paint);
                canvas.restoreToCount(s);
            }
        }
    }
}
