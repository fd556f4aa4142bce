/*
 * Builds one ColorSettings entry per colour in COLORS, named solid_0 onward in array order, and
 * holds them in its own lazily created singleton.
 */
package mobi.alriro.brushcanvas.loader;

import android.content.Context;

import mobi.alriro.brushcanvas.stroke.ColorSettings;

/**
 * The shape tab: solid strokes, one colour each.
 */
public class ShapeBrushLoader extends BrushLoader {
    private static ShapeBrushLoader instance;
    /**
     * Opaque ARGB values; each value added here adds a brush named with the next index.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFFF2727, 0xFFFFD600, 0xFF2BC84A, 0xFF2D7BFF};

    public static ShapeBrushLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ShapeBrushLoader(context.getApplicationContext());
        }
        return instance;
    }

    private ShapeBrushLoader(Context context) {
        super(context);
        for (int i = 0; i < COLORS.length; i++) {
            add("solid_" + i, new ColorSettings()).setColor(COLORS[i]);
        }
    }
}
