/*
 * Wraps an Android Paint that draws paths as round-capped strokes textured by a bitmap shader, so
 * a stroke reveals that bitmap's pixels at the same positions, or clears pixels in erase mode.
 * Live widths are divided by NewBrushLayout.paintRatio, while replayed strokes take their saved
 * width. The first recorded path is filled rather than stroked.
 */
package midatix.github.com.diy_sticker.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import midatix.github.com.diy_sticker.view.NewBrushLayout;

/**
 * xfermode画笔
 */
public class MosaicPaint extends ParentPaint {
    public Paint paint;

    public MosaicPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.STROKE);

        // The default width is 50 scaled by the ratio; with a paintRatio of 2 the width is 25.
        paint.setStrokeWidth(50f/NewBrushLayout.paintRatio);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        try {
            //添加模糊蒙层
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(paint.getStrokeWidth()*0.3f, BlurMaskFilter.Blur.SOLID);

            paint.setMaskFilter(blurMaskFilter);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void drawPathAt(Canvas canvas, int step) {
        // step indexes the shared path list directly, so it must be below the list's size.
        GraffitiPath path = (GraffitiPath) getPaths().get(step);
        paint.setStrokeWidth(path.getStrokeWidth());
        //首个path使用填充样式
        if (step == 0) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        canvas.drawPath(path.getPath(), paint);
    }

    @Override
    public void drawCurrent(Canvas canvas) {
        // The live preview and the commit draw the same currentPath at the same width; for
        // example, a strokeSize of 50 at a ratio of 2.5 gives 20.
        paint.setStrokeWidth(strokeSize/NewBrushLayout.paintRatio);
        canvas.drawPath(currentPath, paint);
    }

    @Override
    public void drawPending(Canvas canvas) {
        paint.setStrokeWidth(strokeSize/NewBrushLayout.paintRatio);
        canvas.drawPath(currentPath, paint);
    }

    @Override
    public void drawStrokePath(Canvas canvas, Path path) {
        // Takes the outline as currentPath and fills it, so the whole enclosed region takes the
        // shader.
        currentPath = path;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeSize/NewBrushLayout.paintRatio);
        canvas.drawPath(path, paint);
    }

    /**
     * 根据bitmap创建渲染器并设置给paint
     * @param bitmap
     */
    @Override
    public void setShaderBitmap(Bitmap bitmap) {
        // CLAMP repeats the edge pixels wherever the canvas extends past the bitmap.
        Shader shader = new BitmapShader(
                bitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    //橡皮模式
    @Override
    public void setEraseMode() {
        // CLEAR makes every covered pixel transparent, so the shader's color no longer matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
    //绘制模式
    @Override
    public void setDrawMode() {
        // Setting null restores normal source-over drawing after an erase.
        paint.setXfermode(null);
    }
}
