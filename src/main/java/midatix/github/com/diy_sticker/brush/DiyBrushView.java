/*
 * Lets the user paint over an image to mark a region. Touches build a stroke in a MosaicPaint.
 * Each finished stroke is drawn into layerBitmap, which then becomes the displayed baseBitmap, and
 * its path is appended to the stroke list that ParentPaint holds statically. The counter step says
 * how many entries of that list are in effect. Undo and redo move it and rebuild the layer by
 * replaying that many strokes, and getResultBitmap replays them on a clear bitmap shaded from
 * lastBrush. Set the base bitmap and the outline path before resize, whose first commit fills the
 * outline as stroke one, and set the touch callback before any touch arrives.
 */
package midatix.github.com.diy_sticker.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.diy_sticker.NewDiyBrushActivity;

import com.debug.log.Logger;

import java.util.List;

/**
 * 画笔绘制
 */
public class DiyBrushView extends View {
    /**
     * Receives every touch event ahead of drawing, so it must be set through setTouch before the
     * view gets any touches.
     */
    private CutoutTouch cutoutTouch;
    private RepealListener repealListener;
    public boolean eraserMode;
    private boolean touched;//标记是否已经触摸

    public void setRepeal(RepealListener listener) {
        repealListener = listener;
    }

    public boolean isTouched() {
        return touched;
    }

    public interface RepealListener {
        void repeal();
    }

    public interface CutoutTouch {
        void onCutoutTouch(MotionEvent event);
    }

    private int width;
    private int height;

    /**
     * Number of recorded strokes currently applied. Each commit adds one, while undo and redo move
     * it between 0 and the size of the path list.
     */
    public int step = 0;

    /**
     * True until the first commit, which fills the outline path instead of drawing a pending
     * stroke.
     */
    private boolean firstDraw = true;

    /**
     * The stroke of the current gesture. It is null between gestures and also after a second
     * finger lands during a move.
     */
    private ParentPaint currentPaint;

    /**
     * Copy of the base image with a solid color drawn over it, used as the shader for hand strokes
     * while painting and replaying.
     */
    private Bitmap mosaicBitmap;
    /**
     * Plain copy of the base image, kept static so it outlives the view instance. It shades the
     * eraser-mode preview and every hand stroke in getResultBitmap.
     */
    public static Bitmap lastBrush;

    /**
     * Stroke size passed to setSize on each touch-down.
     */
    private int paintSize = 50;
    private Bitmap layerBitmap;
    private Bitmap baseBitmap;

    private Path path;

    private Context context;

    public DiyBrushView(Context context) {
        this(context, null);
    }

    public DiyBrushView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiyBrushView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Width is still 0 at this point, so no bitmap is allocated until resize supplies a size.
        createBitmaps();
    }

    /**
     * Must run after setBitmap and setPath. It builds the bitmaps from the base and commits a
     * throwaway MosaicPaint, which on the first call fills the outline path and sets step to 1.
     */
    public void resize(int w, int h) {
        width = w;
        height = h;
        createBitmaps();

        currentPaint = new MosaicPaint();
        commitPaint(currentPaint);
        currentPaint = null;

        invalidate();
    }

    /**
     * Creates three bitmaps of view size: mosaicBitmap as a tinted copy of baseBitmap, lastBrush
     * as a plain copy, and an empty layerBitmap. It does nothing while width is 0.
     */
    public void createBitmaps() {
        if (width > 0) {
            mosaicBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mosaicBitmap);
            // The RectF destination scales the base image to fill width by height, whatever its
            // own size.
            canvas.drawBitmap(baseBitmap, null, new RectF(0, 0, width, height), null);
            canvas.drawColor(Color.parseColor(""));

            lastBrush = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c2 = new Canvas(lastBrush);
            c2.drawBitmap(baseBitmap, null, new RectF(0, 0, width, height), null);

            layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c3 = new Canvas(layerBitmap);
            c3.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(baseBitmap, 0, 0, null);

        // Only the active gesture is drawn live, because committed strokes are already in
        // baseBitmap.
        if (currentPaint != null) {
            // In eraser mode the pending stroke shows the original pixels from lastBrush;
            // otherwise it shows mosaicBitmap.
            if (eraserMode) {
                currentPaint.setShaderBitmap(lastBrush);
            } else {
                currentPaint.setShaderBitmap(mosaicBitmap);
            }
            currentPaint.drawCurrent(canvas);
        }
    }

    /**
     * Step 1 is the filled outline from the first commit, so undo is offered only past it.
     */
    public boolean canUndo() {
        return step > 1;
    }

    public boolean canRedo() {
        return step < ParentPaint.getPaths().size();
    }

    /**
     * Rebuilds from scratch: a new transparent bitmap gets the first step-1 strokes replayed, then
     * replaces both layerBitmap and baseBitmap. Example: with 4 recorded strokes at step 4, undo
     * sets step to 3 and redraws strokes 0 to 2.
     */
    public void undo() {
        if (step == 0) {
            return;
        }
        step--;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        List<GraffitiPath> pathList = ParentPaint.getPaths();
        // Replay needs at least two recorded strokes; with only the outline recorded, the new
        // bitmap stays empty.
        if (pathList != null && pathList.size() > 1) {
            // One paint serves the whole replay, so a pen mode set for one stroke carries into the
            // next unless that stroke's pen changes it.
            ParentPaint paint = new MosaicPaint();
            for (int i = 0; i < step; i++) {
                GraffitiPath path = pathList.get(i);
                GraffitiPath.Pen pen = path.getPen();
                if (pen.equals(GraffitiPath.Pen.HAND)) {

                    // Hand strokes draw normally with the tinted bitmap as shader, while eraser
                    // strokes clear pixels.
                    paint.setDrawMode();
                    paint.setShaderBitmap(mosaicBitmap);
                } else if(pen.equals(GraffitiPath.Pen.ERASER)) {

                    paint.setEraseMode();
                }
                paint.setSize(path.getStrokeWidth());
                paint.drawPathAt(canvas, i);
            }
        }
        layerBitmap = bitmap;
        baseBitmap = bitmap;
        baseBitmap.isRecycled();
        invalidate();
        if (step == 0) {
            return;
        }
    }

    /**
     * Mirrors undo: advances step by one, up to the number of recorded strokes, and replays
     * strokes 0 to step-1 into a new bitmap.
     */
    public void redo() {
        if (step >= ParentPaint.getPaths().size()) {
            return;
        }
        step++;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        List<GraffitiPath> pathList = ParentPaint.getPaths();
        if (pathList != null && pathList.size() > 1) {
            ParentPaint paint = new MosaicPaint();
            for (int i = 0; i < step; i++) {
                GraffitiPath path = pathList.get(i);
                GraffitiPath.Pen pen = path.getPen();
                if (pen.equals(GraffitiPath.Pen.HAND)) {
                    paint.setDrawMode();
                    paint.setShaderBitmap(mosaicBitmap);
                } else if(pen.equals(GraffitiPath.Pen.ERASER)) {

                    paint.setEraseMode();
                }
                paint.setSize(path.getStrokeWidth());
                paint.drawPathAt(canvas, i);
            }
        }
        layerBitmap = bitmap;
        baseBitmap = bitmap;
        invalidate();
        if (step >= ParentPaint.getPaths().size()) {
            return;
        }
    }

    public void setLastBrush(Bitmap bitmap){
        lastBrush = bitmap;

    }
    public Bitmap getLastBrush(){
        return lastBrush;
    }

    /**
     * Empties the static stroke list shared through ParentPaint and drops the bitmaps and the
     * outline, so a later commit or replay needs fresh setup.
     */
    public void recycle(){
        ParentPaint.clearPaths();

        mosaicBitmap = null;
        lastBrush = null;
        layerBitmap = null;
        path = null;
    }

    public void clearCurrentPaint(){
        currentPaint = null;
    }

    public void setTouch(CutoutTouch touch) {
        cutoutTouch = touch;
    }

    //重写onTouch事件来监听2个手指的位移
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touched = true;
        //保存一步
        saveStep();

        // The callback sees all events, including the two-finger ones that are not drawn.
        cutoutTouch.onCutoutTouch(event);

        //获取点数是否等于2 也就是判断是否是二指触屏
        if(event.getPointerCount() == 2){
            // Returning false leaves the gesture undrawn and reports it as not consumed.
            return false;
        }

        handleTouch(event);
        return true;
    }

    /**
     * 保存布局中的绘制数
     */
    private void saveStep() {
        // Hands the current step to ParentPaint on every touch event and before the result is
        // built.
        ParentPaint.saveStep(step);
    }

    //触屏函数
    private void handleTouch(MotionEvent event) {
        // Coordinates are truncated to whole pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentPaint == null) {
                    currentPaint = new MosaicPaint();
                }
                currentPaint.setSize(paintSize);
                currentPaint.touchDown(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                //多指移动时停止绘制
                if (event.getPointerCount() >=2){
                    currentPaint = null;
                    return;
                }
                if (currentPaint != null) {
                    //计算手动裁剪框的X，Y坐标边界
                    if(x < NewDiyBrushActivity.cutterSize[0]){
                        NewDiyBrushActivity.cutterSize[0] = x;
                    }
                    if(y < NewDiyBrushActivity.cutterSize[1]){
                        NewDiyBrushActivity.cutterSize[1] = y;
                    }
                    if(x > NewDiyBrushActivity.cutterSize[2]){
                        NewDiyBrushActivity.cutterSize[2] = x;
                    }
                    if(y > NewDiyBrushActivity.cutterSize[3]){
                        NewDiyBrushActivity.cutterSize[3] = y;
                    }

                    currentPaint.touchMove(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPaint != null) {
                    // Draws the finished stroke into the layer and bumps step. The path is then
                    // recorded in the shared list with the eraser flag so that undo can replay it.
                    commitPaint(currentPaint);
                    currentPaint.addPath(eraserMode);
                    currentPaint = null;
                    // Tells the listener that a stroke was added.
                    if (repealListener != null) {
                        repealListener.repeal();
                    }
                }
                invalidate();
                break;
        }
    }

    /**
     * Renders a paint into layerBitmap and makes it the displayed base; this is skipped until
     * resize has set a size. The eraser flag chooses between CLEAR mode and the tinted shader
     * before drawing.
     */
    private void commitPaint(ParentPaint paint) {
        if (width == 0) {
            return;
        }
        if (eraserMode) {
            paint.setEraseMode();
        } else {
            paint.setShaderBitmap(mosaicBitmap);
        }
        Canvas canvas = new Canvas(layerBitmap);
        // The first commit fills the closed outline path and records it itself. Later commits draw
        // the pending stroke and leave recording to the caller.
        if (firstDraw) {
            path.close();
            paint.drawStrokePath(canvas, path);
            paint.addPath(eraserMode);
            step++;
            firstDraw = false;

            if (repealListener != null) {
                repealListener.repeal();
            }
        } else {
            paint.drawPending(canvas);
            step++;
        }
        // baseBitmap now refers to layerBitmap, so later commits draw onto what is displayed.
        baseBitmap = layerBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.baseBitmap = bitmap;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setEraser(boolean eraser) {
        eraserMode = eraser;
    }

    /**
     * Saves the step, then replays the first step strokes onto a transparent bitmap. Hand strokes
     * reveal pixels of lastBrush and eraser strokes clear them, so only the painted area of the
     * original image remains, and undone strokes past step are left out.
     */
    public Bitmap getResultBitmap() {
        saveStep();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        List<GraffitiPath> pathList = ParentPaint.getPaths();
        Logger.log(pathList.size() + "");
        if (pathList != null && pathList.size() > 0) {
            ParentPaint paint = new MosaicPaint();
            for (int i = 0; i < step; i++) {
                GraffitiPath path = pathList.get(i);
                GraffitiPath.Pen pen = path.getPen();
                if (pen.equals(GraffitiPath.Pen.HAND)) {
                    Logger.log("");
                    paint.setDrawMode();
                    paint.setShaderBitmap(lastBrush);
                } else if(pen.equals(GraffitiPath.Pen.ERASER)) {
                    Logger.log("");
                    paint.setEraseMode();
                }
                paint.drawPathAt(canvas, i);
            }
        }
        return bitmap;
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }
}
