/*
 * Draws the image and then, only when setIsuse(true) has been called and the type is not 0,
 * strokes a rectangle along the view's edges on top of it, so the border covers the picture's
 * outer pixels. Both setters invalidate, so the next onDraw picks up the change.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editors' background image. While in use it draws a border round its edge of the kind the
 * photos' StickerFrameView uses: 0 none, 1 gradient, 2 white, 3 black.
 */
public class Drawborderimg extends AppCompatImageView {
    private boolean isuse;
    private int bordertype;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Drawborderimg(Context context) {
        super(context);
    }

    public Drawborderimg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsuse(boolean isuse) {
        this.isuse = isuse;
        invalidate();
    }

    public void setBordertype(int bordertype) {
        this.bordertype = bordertype;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isuse || bordertype == 0) {
            return;
        }
        // The stroke is centred on the rectangle's edges, so only its inner half lies inside the
        // view; doubling keeps that half at 3 dp (density 2 gives width 6 and a stroke of 12).
        float width = 3 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width * 2);
        // The paint is reused across draws, so a gradient left from type 1 must be cleared or it
        // would override the solid colour of types 2 and 3.
        borderPaint.setShader(null);
        if (bordertype == 1) {
            borderPaint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), Color.WHITE, Color.GRAY,
                    Shader.TileMode.MIRROR));
        } else {
            // Any type other than 1 and 2, including 3 or an unknown value, draws black.
            borderPaint.setColor(bordertype == 2 ? Color.WHITE : Color.BLACK);
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }
}
