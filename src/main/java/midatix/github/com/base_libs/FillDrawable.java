/*
 * A Drawable that paints its bounds with one Paint, coloured or shaded by a repeating bitmap. It
 * draws either a solid fill or an outline whose width is the offset.
 */
package midatix.github.com.base_libs;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The box behind a styled text: filled with one colour or a tiled texture. With an offset above 0
 * only a frame of that width is drawn and the inside stays clear (the "transparent" style).
 */
public class FillDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offset;

    public FillDrawable(int color) {
        paint.setColor(color);
    }

    public FillDrawable(Bitmap texture) {
        paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    public void draw(Canvas canvas) {
        // The paint style is set on every draw, because the offset can change between draws.
        RectF r = new RectF(getBounds());
        if (offset > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(offset);
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bounds: bounds of 100 x 40 with offset 4 give a rect inset by 2 and a frame covering
            // 0 to 4 px on each side.
            r.inset(offset / 2, offset / 2);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRect(r, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the paint holds, so nothing behind it is assumed
        // hidden.
        return PixelFormat.TRANSLUCENT;
    }
}
