/*
 * Draws a round progress indicator as a custom View. The constructor reads colors, sizes, max,
 * style and start angle from XML attributes once. onDraw then paints, in order, a background ring,
 * an optional filled disc, a centered percentage label and a progress arc. Style 0 draws a stroked
 * arc with round caps and shows the label; style 1 draws a filled pie wedge with no label.
 * setProgress clamps its value and schedules a redraw with postInvalidate, so it can be called off
 * the UI thread; the other setters only store values, which appear at the next redraw.
 */
package midatix.github.com.base_libs.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppUtils;

public class RoundProgressBar extends View
{
    /**
     * One Paint is shared by every drawing step in onDraw, so each step sets the color, style and
     * stroke width it needs before drawing.
     */
    private Paint paint = new Paint();

    private int circleColor;

    private int circleProgressColor;

    private int textColor;

    private float textSize;

    private float roundWidth;

    private int max;

    private int progress;

    private boolean textIsDisplayable;

    private int backColor;

    /**
     * 0 selects the stroked arc with the label and 1 the filled wedge; any other value draws the
     * rings and no progress.
     */
    private int style;

    /**
     * Degrees where the arc begins; Canvas counts clockwise from the 3 o'clock position, so the
     * default -90 starts at the top.
     */
    private int startAngle;

    public RoundProgressBar(Context context)
    {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundprogressbar_roundColor, 0xFFFF0000);
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundprogressbar_progrescolor, 0xFF00FF00);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundprogressbar_textColor, 0xFF00FF00);
        // The textSize default of 15 is used as raw pixels, while the ring width default is
        // multiplied by AppUtils.density.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundprogressbar_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundprogressbar_roundWidth, 5 * AppUtils.density);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_roundprogressbar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_roundprogressbar_textIsDisplayable, true);

        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

        startAngle = mTypedArray.getInt(R.styleable.RoundProgressBar_roundprogressbar_startAngle, -90);

        backColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundprogressbar_backColor, 0x0);

        // The TypedArray must be recycled after the reads above and must not be touched
        // afterwards.
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);

        // centre serves as both x and y, so only the width places the circle. For example, width
        // 200 and roundWidth 10 give centre 100 and radius 90.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth);

        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on radius and spans radius ± roundWidth, so in the example the
        // ring covers 80 to 100 and reaches the view edge.
        paint.setStrokeWidth(roundWidth * 2);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        // The default backColor of 0 skips the fill; otherwise a disc of the same radius is filled
        // over the inner half of the ring.
        if (backColor != 0)
        {
            paint.setAntiAlias(true);
            paint.setColor(backColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centre, centre, radius, paint);
        }

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(AppUtils.primaryTypeface);

        // Float division, then truncation: progress 33 of max 200 gives 16.5, shown as 16%. A
        // result of 0 hides the label.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");

        if (textIsDisplayable && percent != 0 && style == 0)
        {
            // x is shifted left by half the measured width, and the baseline sits half a text size
            // below centre, which roughly centers the glyphs.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor);
        // The oval's radius is radius + roundWidth/2, and the arc stroke is roundWidth wide, so
        // the arc covers radius to radius + roundWidth: 90 to 100 in the example, the ring's outer
        // half.
        RectF oval = new RectF(centre - radius - roundWidth / 2,
                centre - radius - roundWidth / 2,
                centre + radius + roundWidth / 2,
                centre + radius + roundWidth / 2);

        switch (style)
        {
            case 0:
                {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    // This is integer arithmetic: progress 50 of max 100 gives 180 degrees,
                    // truncated toward zero. A max of 0 gives a sweep of 0 degrees.
                    canvas.drawArc(oval, startAngle, max == 0 ? 0 : progress * 360 / max, false, paint);
                    break;
                }
            case 1:
                {
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // In integer math, progress 25 of max 100 gives a 90-degree wedge drawn to the
                    // center. The zero checks skip drawing and avoid dividing by max 0.
                    if (progress != 0 && max != 0) canvas.drawArc(oval, startAngle, progress * 360 / max, true, paint);
                    break;
                }
        }
    }

    public synchronized int getMax()
    {
        return max;
    }

    /**
     * A max of 0 is accepted, and onDraw then draws no arc. progress is not re-clamped here and no
     * redraw is requested.
     */
    public synchronized void setMax(int max)
    {
        if (max < 0)
        {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress()
    {
        return progress;
    }

    public synchronized void setProgress(int progress)
    {
        if (progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so the next check always passes for any non-negative
        // input: 150 with max 100 stores 100.
        if (progress > max)
        {
            progress = max;
        }
        if (progress <= max)
        {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getCircleColor()
    {
        return circleColor;
    }

    public void setCircleColor(int circleColor)
    {
        this.circleColor = circleColor;
    }

    public int getCircleProgressColor()
    {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor)
    {
        this.circleProgressColor = circleProgressColor;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public float getTextSize()
    {
        return textSize;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    public float getRoundWidth()
    {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth)
    {
        this.roundWidth = roundWidth;
    }

}
