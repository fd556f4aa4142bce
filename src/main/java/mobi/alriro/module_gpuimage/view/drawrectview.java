/*
 * Draws a single path outline in white, stroked one density-independent pixel wide, and redraws it
 * whenever setRects swaps in a new path.
 */
package mobi.alriro.module_gpuimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppUtils;

public class drawrectview extends View {

    Paint paint;
    Path path;
    float defaultStrokeWidth=2;
    float defaultAngle=90;

    public drawrectview(Context context) {
        super(context);

        initPaint();
    }

    public drawrectview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public drawrectview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // Density is pixels per dp, so the stroke is 1dp wide.
        paint.setStrokeWidth(AppUtils.density );
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
    }


    /**
     * Keeps a reference to the passed path, so later changes to it show on the next redraw.
     */
    public void setRects(Path paths){
        path=paths;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when the canvas has zero width or zero height.
        if (canvas.getWidth()==0){
            return;
        }
        if (canvas.getHeight()==0){
            return;
        }
        canvas.drawPath(path,paint);

    }
}
