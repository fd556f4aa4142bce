/*
 * Brush config holding an ARGB colour int, white by default, which DashedBrush reads for its dash
 * colour.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Color;

public class PenColorSettings extends BrushConfig {

    int color = Color.WHITE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
