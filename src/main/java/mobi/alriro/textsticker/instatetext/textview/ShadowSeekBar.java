/*
 * Draws a scale of 37 ticks, every fourth one long, with a rounded thumb and an optional bitmap
 * above it, and snaps the thumb to one of the 10 long ticks as the finger drags. onTouchEvent
 * finds the nearest long tick, posts its index to the PositionListener and calls animateTo, whose
 * runnable slides the thumb over 80 ms by reposting itself; moves are ignored until it ends.
 * setNowPosition places the thumb without notifying anyone. The same index picks the bitmap drawn
 * above the thumb.
 */
package mobi.alriro.textsticker.instatetext.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.easing.DefaultEasing;
import midatix.github.com.base_libs.easing.Easing;

import mobi.alriro.textsticker.R;

/**
 * SeekBar
 */
public class ShadowSeekBar extends View {

    private Handler handler = new Handler();

    private Easing easing = new DefaultEasing();

    private PositionListener listener;
    //点数
    private int barCount = 37;
    //滑块 size
    private int thumbWidth = 3;
    private int thumbHeight = 30;

    //长tick size
    private int longTickLength = 15;
    //短tick size
    private int shortTickLength = 8;
    //tick size
    private int tickStrokeWidth = 1;
    //bar size
    private int barStrokeWidth = 2;
    /**
     * Like the sizes above, given in dp and replaced with pixels by initDimensions, so after
     * construction these fields hold pixel values.
     */
    private int barHeight = 30;
    private int thumbBitmapWidth = 30;
    private int thumbBitmapHeight = 23;
    private int topOffset = 30;

    private Paint barPaint = new Paint();
    private Paint thumbPaint = new Paint();

    private PointF startPoint;
    private PointF endPoint;
    private RectF barRect;
    private RectF thumbRect;
    /**
     * Indexed by position, so when non-empty it needs an entry for each of the 10 positions.
     */
    private Bitmap[]  bitmaps;

    //touch参数
    private boolean touching;
    //touch位置
    private int touchX;
    //touch到的动画位置
    private int touchedPosition = 0;
    //touch 所在的位置（用于重绘图片）
    private int position = 0;
    //touch 的点
    private int thumbX = 0;
    //动画
    private boolean animating;

    public ShadowSeekBar(Context context) {
        this(context, null);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    private void initDimensions() {
        thumbWidth = DimensionUtils.dp2px(getContext(), thumbWidth);
        thumbHeight = DimensionUtils.dp2px(getContext(), thumbHeight);
        longTickLength = DimensionUtils.dp2px(getContext(), longTickLength);
        shortTickLength = DimensionUtils.dp2px(getContext(), shortTickLength);
        tickStrokeWidth = DimensionUtils.dp2px(getContext(), tickStrokeWidth);
        barStrokeWidth = DimensionUtils.dp2px(getContext(), barStrokeWidth);
        barHeight = DimensionUtils.dp2px(getContext(), barHeight);
        thumbBitmapWidth = DimensionUtils.dp2px(getContext(), thumbBitmapWidth);
        thumbBitmapHeight = DimensionUtils.dp2px(getContext(), thumbBitmapHeight);
        topOffset = DimensionUtils.dp2px(getContext(), topOffset);

        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_color));

        startPoint = new PointF();
        endPoint = new PointF();
        barRect = new RectF();
        thumbRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shifts the origin by half a bitmap width so a bitmap centred on the thumb at either end
        // of the bar stays inside the view.
        canvas.translate(thumbBitmapWidth / 2.0f, 0);

        //画底线
        startPoint.x = 0;
        startPoint.y = topOffset + barHeight / 2.0f;
        endPoint.x = getBarWidth();
        endPoint.y = topOffset + barHeight / 2.0f;

        barPaint.setStrokeWidth(barStrokeWidth);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, barPaint);

        //画tick
        barPaint.setStrokeWidth(tickStrokeWidth);
        for (int i = 0; i < barCount; i++) {
            // Ticks sit barWidth/36 apart with every fourth long, so long ticks fall at multiples
            // of barWidth/9, the spacing of thumb positions; e.g. a 900 px bar has ticks every 25
            // px and long ticks every 100 px.
            float temp = ((float) getBarWidth()) / (barCount - 1) * i;
            if (i % 4 == 0) {
                startPoint.y = topOffset + (barHeight - longTickLength) / 2.0f;
                endPoint.y = startPoint.y + longTickLength;
            } else {
                startPoint.y = topOffset + (barHeight - shortTickLength) / 2.0f;
                endPoint.y = startPoint.y + shortTickLength;
            }
            startPoint.x = temp;
            endPoint.x = temp;
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, barPaint);
        }

        //画滑块
        barRect.set(thumbX - (thumbWidth / 2.0f), topOffset,thumbX + (thumbWidth / 2.0f), topOffset + thumbHeight);
        canvas.drawRoundRect(barRect, thumbWidth / 2.0f, thumbWidth / 2.0f, thumbPaint);


        //画滑块上的图片
        thumbRect.set(thumbX - (thumbBitmapWidth / 2.0f), 0, thumbX + (thumbBitmapWidth / 2.0f), thumbBitmapHeight);
        if(bitmaps == null|| bitmaps.length == 0){
            return;
        }
        Bitmap bitmap = bitmaps[position];

        if(bitmap != null && !bitmap.isRecycled()){
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), thumbRect, null);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a move selects a position; down and up just set touching, and returning true after
        // down keeps the later move events coming.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = Math.round(event.getX());
            float pos = -1;

            //计算落在的那个tick的位置
            for (touchedPosition = 0; touchedPosition < 10; touchedPosition ++) {
                // Tries each of the 10 positions and stops at the first within half a step of the
                // finger: a 900 px bar has steps of 100 and a half-step of 50, so touchX 230
                // matches position 2 at 200. A finger exactly midway, or more than half a step
                // beyond either end, leaves pos at -1 and is ignored.
                pos = getBarWidth() / 9.0f * touchedPosition;
                if (Math.abs(touchX - pos) < getBarWidth() / 9.0f / 2.0f) {
                    break;
                } else {
                    pos = -1 ;
                }
            }

            // Moves during an animation are dropped, not queued, and a match on the current
            // position does nothing.
            if(!animating){
                if(pos != -1) {
                    if (touchedPosition != position) {
                        position = touchedPosition;
                        final int chosenPosition = touchedPosition;

                        handler.post(new Runnable() {
                            @Override
                            public void run() { //返回当前落点
                                if (null != listener) {
                                    listener.onPositionChanged(chosenPosition);
                                }
                            }
                        });

                        //动画效果
                        animateTo(pos - thumbX, 0, 80.0, Math.round(pos));
                    }
                }
            }
        }
        return touching;
    }

    public void setNowPosition(int position){
        this.position = position;
        // Jumps straight to the step with no animation or listener call; it reads the current
        // width, so before layout the bar width is negative.
        thumbX = Math.round(getBarWidth() / 9.0f * position);
        invalidate();
    }


    /**
     * 平移滑块的动画效果
     * @param x x轴平移
     * @param y y轴平移
     * @param time 总平移时间
     * @param target 主动平移目标点
     */

    protected void animateTo(final float x, final float y, final double time, final int target) {
        // Each frame eases from 0 toward the full offset and moves the thumb by the change since
        // the previous frame rather than to an absolute spot.
        final double thisX = x;
        final double thisY = y;
        final long startTime = System.currentTimeMillis();
        animating = true;

        handler.post(new Runnable() {
            double lastX = 0;
            double lastY = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Capping elapsed time at the duration lets the last frame reach currentTime equal
                // to time, which ends the loop.
                double currentTime = Math.min(time, now - startTime);

                double px = easing.ease(currentTime, 0, thisX, time);
                double py = easing.ease(currentTime, 0, thisY, time);

                moveThumb(px - lastX, py - lastY);

                lastX = px;
                lastY = py;

                if (currentTime < time) {
                    handler.post(this);
                } else {
                    animating = false;
                    // moveThumb drops fractions of each step, so the summed moves can differ from
                    // the offset; snapping to target removes that drift.
                    thumbX = target;
                    invalidate();
                }
            }
        });
    }

    /**
     * 移动点
     * @param x x轴平移
     * @param y y轴平移
     */
    private void moveThumb(double x, double y) {
        // Only x is applied; the cast truncates, e.g. from thumbX 100 a step of 12.7 gives 112.
        thumbX = (int) (thumbX + x);
        invalidate();
    }

    private int getBarWidth() {
        // Leaves half a bitmap width free at each end, e.g. a 400 px view with a 90 px bitmap
        // gives a 310 px bar.
        return getWidth() - thumbBitmapWidth;
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public interface PositionListener {
        void onPositionChanged(int value);
    }
}
