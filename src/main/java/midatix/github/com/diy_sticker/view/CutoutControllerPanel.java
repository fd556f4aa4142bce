/*
 * An ImageView that, in shape mode, draws a four-sided outline over its image and a handle
 * drawable on one corner, and tells a listener on each press whether the press hit that handle.
 * pts supplies the four corners as x,y pairs. Every drawn y is shifted by margin, and when
 * accordant is false every drawn x is shifted by offsetX. The setters for the mode, the corners
 * and accordant each invalidate, so onDraw repaints with the new state.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import midatix.github.com.base_libs.screen.DimensionUtils;

public class CutoutControllerPanel extends ImageView {

    private float margin;
    private boolean pressed;
    private boolean ishape;

    private float handleRadius;
    private Drawable handleDrawable;

    /**
     * Four corners as x,y pairs, so at least eight floats are read. Corner (pts[2], pts[3])
     * carries the handle and (pts[0], pts[1]) is its diagonal opposite, the one pair no outline
     * line joins.
     */
    private float[] pts;  //位置点

    private OnClickListener clickListener;

    /**
     * When true, corner x values are drawn as given; when false offsetX is added to each, e.g.
     * pts[0]=100 with offsetX=20 is drawn at x=120.
     */
    private boolean accordant;
    private float offsetX;

    protected CutoutControllerPanel() {
        super(null);
    }

    public CutoutControllerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // ishape模式且有点集时，绘制控制框
        if (ishape) {
            if (pts != null)
                drawHandles(canvas);
        }
    }

    /**
     * 按下时判断是否点中控制点并回调
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a press updates pressed; the listener hears about every press, hit or miss, and the
        // event goes on to the ImageView in both paths.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 是否点击了控制点
            if (hitHandle(event)) {
                pressed = true;
            } else {
                pressed = false;
            }
            if (clickListener != null) {
                clickListener.onClick(pressed);
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 绘制控制框和handle
     */
    public void drawHandles(Canvas canvas) {
        Paint borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#4285f4"));
        borderPaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 2.0F));

        canvas.drawLine(accordant ? pts[0] : pts[0] + offsetX, pts[1] + margin, accordant ? pts[6] : pts[6] + offsetX, pts[7] + margin, borderPaint);
        canvas.drawLine(accordant ? pts[0] : pts[0] + offsetX, pts[1] + margin, accordant ? pts[4] : pts[4] + offsetX, pts[5] + margin, borderPaint);
        canvas.drawLine(accordant ? pts[4] : pts[4] + offsetX, pts[5] + margin, accordant ? pts[2] : pts[2] + offsetX, pts[3] + margin, borderPaint);
        canvas.drawLine(accordant ? pts[6] : pts[6] + offsetX, pts[7] + margin, accordant ? pts[2] : pts[2] + offsetX, pts[3] + margin, borderPaint);

        // A square of side 2*handleRadius centred on the handle corner, e.g. corner (200,150),
        // margin 0, radius 12 and accordant true give bounds 188,138 to 212,162.
        handleDrawable.setBounds((int) ((accordant ? pts[2] : pts[2] + offsetX) - handleRadius), (int) (pts[3] + margin - handleRadius), (int) ((accordant ? pts[2] : pts[2] + offsetX) + handleRadius), (int) (pts[3] + margin + handleRadius));
        handleDrawable.draw(canvas);
    }

    /**
     * 设置ishape模式.
     */
    public void setIshape(final boolean ishape) {
        this.ishape = ishape;
        invalidate();
    }


    /**
     * 判断event是否点击 drawable
     */
    public boolean hitHandle(MotionEvent event) {
        Rect bounds = null;
        if (handleDrawable == null)
            return false;
        bounds = handleDrawable.getBounds();
        // Grows the hit area by 4 px per side, so the example bounds above accept x from 184 up to
        // but not including 216, since Rect.contains excludes the right and bottom edges.
        bounds.inset(-4, -4);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * 获取margin
     */
    public float getMargin() {
        return margin;
    }

    //设置模式
    public void setAccordant(final boolean accordant) {
        this.accordant = accordant;
        invalidate();
    }

    //传递图形点集合
    public void setPts(final float[] pts) {
        // The array itself is kept, not copied, so later writes to it appear on the next redraw.
        this.pts = pts;
        invalidate();
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick(boolean pressed);
    }
}
