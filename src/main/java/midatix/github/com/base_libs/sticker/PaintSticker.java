/*
 * Lets the user paint onto a sticker bitmap with strokes that draw pixels from a source image
 * through a repeating BitmapShader. startStroke, continueStroke and endStroke build a smoothed
 * path in touch coordinates. Each of these calls redraw, which composites the base bitmap and the
 * strokes into drawnBitmap, the bitmap that draw shows. undo and redo move strokes between the
 * committed and undone lists, and the listener is told which list is non-empty. setBitmap must run
 * before the stroke setters, and updateInverseMatrix before painting, because those calls create
 * the paint template and the touch-to-bitmap matrix.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StyledText;

import com.debug.log.Logger;

import java.util.LinkedList;

public class PaintSticker extends TextSticker{
    private UndoStateListener undoListener;

    public boolean hasChanges;
    private Bitmap sourceBitmap;

    BitmapShader shader;
    private LinkedList<PaintStroke> strokes;
    private LinkedList<PaintStroke> undoneStrokes;
    private Bitmap drawnBitmap;
    private Paint strokePaint;
    private PaintStroke currentStroke;
    private Matrix inverseMatrix;
    private RectF bounds;
    /**
     * Opacity values are percentages from 0 to 100, which the setters scale to a 0..255 alpha.
     */
    private int opacity = 100;
    private int strokeOpacity = 0;
    private int strokeSize = 0;

    protected PointF lastPoint;
    protected Paint bitmapPaint = new Paint();


    public PaintSticker(int lightColor) {
        super(null, lightColor );
    }
    public PaintSticker( StyledText source, int lightColor ) {
        super( source, lightColor );
    }

    public LinkedList<PaintStroke> getStrokes(){
        return strokes;
    }

    public LinkedList<PaintStroke> getUndoneStrokes(){
        return undoneStrokes;
    }


    public void setHasChanges(boolean show){
        hasChanges = show;
    }

    public void setUndoListener(UndoStateListener listener){
        undoListener = listener;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // The first call sets up all bitmaps and paints; later calls only swap the image, rebuild
        // the shader and re-composite.
        if (bitmap == null || bitmap.isRecycled()) return;

        if (this.bitmap == null) {
            this.bitmap = bitmap;
            this.drawnBitmap = bitmap;
            this.sourceBitmap = bitmap;

            if(this.bitmap != null) {
                maxScale = StickerRenderable.maxSize / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
                minScale = StickerRenderable.minSize / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
            }

            paint.setAntiAlias(false);
            paint.setFilterBitmap(false);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);

            shader = new BitmapShader(sourceBitmap,
                    Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            // SRC mode makes a stroke replace the pixels beneath it, alpha included, instead of
            // blending over them.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)
            );
            // Strokes stay fully transparent until setStrokeOpacity raises the alpha.
            strokePaint.setAlpha(0);
            // Reapplies a size set earlier: size 10 at density 2 gives a width of 4.
            if(strokeSize != 0)
                strokePaint.setStrokeWidth(strokeSize * AppUtils.density / 5f);


            bitmapPaint.setColor(Color.WHITE);
            bitmapPaint.setAlpha(200);

            Logger.trace();

        } else {
            this.sourceBitmap = bitmap;
            this.bitmap = bitmap;
            shader = new BitmapShader(sourceBitmap,
                    Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);

            redraw();

        }
        // bounds holds the untransformed bitmap rectangle. getBounds maps it through the sticker
        // matrix and works only after setBitmap.
        bounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());

    }

    public RectF getBounds() {
        RectF transformed = new RectF(bounds);
        this.matrix.mapRect(transformed);
        return transformed;
    }

    public void setOpacity(int alpha) {
        this.opacity = alpha;
        // Integer scaling truncates: 50 gives 127 and 100 gives 255.
        this.paint.setAlpha((this.opacity * 255) / 100);
    }

    /**
     * Both stroke setters need the paint that the first setBitmap creates.
     */
    public void setStrokeOpacity(int alpha) {
        this.strokeOpacity = alpha;
        this.strokePaint.setAlpha((this.strokeOpacity * 255) / 100);
    }

    public void setStrokeSize(int radius, float density) {
        this.strokeSize = radius;
        // The width is density times radius over 6, so radius 12 at density 3 gives 6.
        this.strokePaint.setStrokeWidth(density * radius / 6f);
    }

    @Override
    public void draw(Canvas canvas){

        // Draws nothing after releaseBitmaps or before the first setBitmap.
        if(drawnBitmap == null || drawnBitmap.isRecycled()) return;

        canvas.drawBitmap(drawnBitmap, this.matrix, this.paint);
    }

    public void startStroke(float x, float y) {
        // The point is lifted 10 units above the touch, here and in continueStroke.
        PointF startPoint = new PointF(x, y - 10);
        if (strokes == null) {
            strokes = new LinkedList<>();
        }
        if (undoneStrokes == null) {
            undoneStrokes = new LinkedList<>();
        }
        // An unfinished stroke is reused, so its path continues from a new moveTo.
        if (currentStroke == null) {

            currentStroke = new PaintStroke();
        }

        // Each stroke gets its own copy of the template paint, so later size or opacity changes
        // leave existing strokes alone.
        currentStroke.paint = new Paint(strokePaint);
        currentStroke.paint.setShader(shader);
        currentStroke.paint.setStrokeWidth(strokePaint.getStrokeWidth());
        try {
            // The blur radius is 0.3 times the width, e.g. 6 for a width of 20. If creating the
            // filter throws, the stroke is drawn without blur.
            BlurMaskFilter filter = new BlurMaskFilter(
                    strokePaint.getStrokeWidth() * 0.3f,
                    BlurMaskFilter.Blur.NORMAL);


            currentStroke.paint.setMaskFilter(filter);


        } catch (Exception exception) {
            exception.printStackTrace();
        }

        currentStroke.path.moveTo(startPoint.x, startPoint.y);

        lastPoint = startPoint;

        redraw();
    }

    public void continueStroke(float x, float y) {
        // Errors, such as calling this before startStroke, are swallowed and the point is dropped.
        try {
            PointF point = new PointF(x, y - 10);


            // Curves to the midpoint between the last and new points, using the last point as the
            // control, which smooths the line. For example, from (0,0) to (10,20) the curve ends
            // at (5,10).
            float midX = (point.x + lastPoint.x) / 2;
            float midY = (point.y + lastPoint.y) / 2;

            currentStroke.path.quadTo(lastPoint.x, lastPoint.y, midX, midY);

            lastPoint = point;

            redraw();
        } catch (Exception exception) {

        }
    }

    public void endStroke() {
        try {
            // Freezes a copy of the current inverse matrix so the stroke keeps mapping into bitmap
            // space after the sticker moves. Adding a new stroke clears the redo list.
            currentStroke.transform = new Matrix(inverseMatrix);
            strokes.add(currentStroke);
            undoneStrokes.clear();
            currentStroke = null;
            redraw();
        } catch (Exception exception) {

        }
    }


    private void redraw() {


        // A new bitmap the size of the current bitmap is allocated on every change, including each
        // continueStroke point.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        android.graphics.Canvas canvas = new android.graphics.Canvas(result);

        canvas.drawBitmap(bitmap, 0, 0, null);

        if (strokes != null && strokes.size() > 0) {
            for (PaintStroke stroke : strokes) {
                if (stroke == null || stroke.path == null) continue;
                Path p = new Path(stroke.path);
                // Committed strokes use their saved transform, and the in-progress stroke uses the
                // current inverse matrix.
                p.transform(stroke.transform);
                canvas.drawPath(p, stroke.paint);
            }
        }

        if (currentStroke != null && currentStroke.path != null) {
            Path drawn = new Path(currentStroke.path);
            drawn.transform(inverseMatrix);
            canvas.drawPath(drawn, currentStroke.paint);
        }

        drawnBitmap = null;
        drawnBitmap = result;
        notifyUndoState();
    }

    /**
     * Redo restores the most recently undone stroke, so undo and redo behave as a stack.
     */
    public void redo() {
        if (undoneStrokes != null && undoneStrokes.size() > 0) {
            PaintStroke toRemove = undoneStrokes.getLast();
            strokes.add(toRemove);
            undoneStrokes.removeLast();
            redraw();
        }
    }

    public void undo() {
        if (strokes != null && strokes.size() > 0) {
            PaintStroke toSave = strokes.getLast();
            undoneStrokes.add(toSave);
            strokes.removeLast();
            redraw();
        }
    }


    public void notifyUndoState() {
        if (undoListener != null) {
            // The first argument is true when a redo is possible and the second when an undo is
            // possible.
            undoListener.btshow(undoneStrokes != null && undoneStrokes.size() > 0,
                    strokes != null && strokes.size() > 0

            );
        }
    }

    public void updateInverseMatrix() {
        inverseMatrix = null;
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, invert leaves the identity in place.
        matrix.invert(inverse);
        inverseMatrix = inverse;
    }


    public void onDetach() {
    }

    /**
     * Keeps bitmap but drops the composite, so draw shows nothing until redraw runs again.
     */
    public void releaseBitmaps() {
        sourceBitmap = null;
        drawnBitmap = null;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getStrokeSize(){ return strokeSize; }

    public Bitmap getMaskBitmap() {
        return sourceBitmap;
    }



    public float[] matrixValues = new float[2];

    public float[] getMatrixValues() {
        if(matrixValues == null){
            matrixValues = new float[2];
        }
        return matrixValues;
    }

    public void setMatrixValues(float[] matrixValues) {
        this.matrixValues = matrixValues;
    }

    /**
     * Transforms all three bitmaps by m, using the current bitmap's width and height as the source
     * region. sourceBitmap and drawnBitmap must be at least that large, and drawnBitmap must be
     * non-null. The output size can differ, for example when rotated. Stroke paths keep their
     * coordinates; their saved transforms and shaders follow the transformed bitmaps.
     */
    public void applyMatrix(Matrix m) {
        if(bitmap == null || sourceBitmap == null){
            return;
        }
        // The size is read before bitmap is replaced and is used for all three copies.
        int width =bitmap.getWidth();
        int height=bitmap.getHeight();
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width,height, m, true);
        shader = new BitmapShader(sourceBitmap,
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);


        bitmap = Bitmap.createBitmap(bitmap, 0, 0,width,height, m, true);

        drawnBitmap = Bitmap.createBitmap(drawnBitmap, 0, 0,width,height, m, true);

        // createBitmap shifts its output so the mapped top-left lands at 0,0, and the strokes need
        // the same shift. Rotating a 100x50 bitmap by 90 degrees maps it to (-50,0)-(0,100), so a
        // shift of +50 in x gives a 50x100 result.
        RectF mapped = new RectF(0, 0, width, height);
        m.mapRect(mapped);
        Matrix toResult = new Matrix(m);
        toResult.postTranslate(-mapped.left, -mapped.top);
        transformStrokes(strokes, toResult);
        transformStrokes(undoneStrokes, toResult);

    }

    private void transformStrokes(LinkedList<PaintStroke> list, Matrix toResult) {
        if (list == null) return;
        for (PaintStroke stroke : list) {
            if (stroke == null) continue;
            // postConcat appends the new mapping after the stroke's own. The path then goes from
            // touch space to the old bitmap space and on to the new one.
            stroke.transform.postConcat(toResult);
            stroke.paint.setShader(shader);
        }
    }


    /**
     * path is in touch coordinates, transform maps it into bitmap pixels, and paint is a
     * per-stroke copy.
     */
    public class PaintStroke {

        private Path path;
        public Matrix transform = new Matrix();
        private Paint paint;

        public PaintStroke() {
            this.path = new Path();
        }
    }

}
