/*
 * Paints the stroke with a repeating shader made from the static texture, which must be assigned
 * before a brush is built. Without it the paint has no shader and draws in its default colour. The
 * width stays 20 because draw never changes it.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class TextureBrush extends BaseBrush {

    private Paint paint;

    public static Bitmap texture;

    public TextureBrush(BrushConfig config) {
        super(config);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        if (texture == null) {
            return;
        }

        paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
