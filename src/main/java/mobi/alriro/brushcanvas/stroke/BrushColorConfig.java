/*
 * Brush config holding an ARGB colour int, white by default, which BlurBrush reads for its stroke
 * colour.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Color;

public class BrushColorConfig extends BrushConfig {

    int color = Color.WHITE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
