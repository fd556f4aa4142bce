/*
 * Extends the plain drawer. After the photo, shadow and mask, it strokes a 6-pixel rectangle inset
 * by 3, so the whole stroke falls inside the cell. Any type other than "black" gives white. Only
 * draw is overridden, so the saved picture goes through the inherited drawClipped, which adds no
 * frame line.
 */
package mobi.alriro.module_collage.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import mobi.alriro.module_collage.core.layout.BaseLayoutItem;

/** Draws the photo as BasicLayoutDraw does, then an inner frame line; "black" gives a black one. */
public class LayoutDecorator extends BasicLayoutDraw {
    private final String type;

    public LayoutDecorator(BaseLayoutItem layout, String type) {
        super(layout);
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor("black".equals(type) ? Color.BLACK : Color.WHITE);
        canvas.drawRect(3, 3, layout.getWidth() - 3, layout.getHeight() - 3, paint);
    }
}
