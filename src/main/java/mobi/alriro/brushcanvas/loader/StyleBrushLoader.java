/*
 * Adds every colour twice, in two passes: first as BrushColorConfig neon entries, then as
 * PenColorSettings dash entries. With three colours, indexes 0 to 2 are neon and 3 to 5 are
 * dashed.
 */
package mobi.alriro.brushcanvas.loader;

import android.content.Context;

import mobi.alriro.brushcanvas.stroke.BrushColorConfig;
import mobi.alriro.brushcanvas.stroke.PenColorSettings;

/**
 * The style tab: glowing neon strokes, then dashed ones, one colour each.
 */
public class StyleBrushLoader extends BrushLoader {
    private static StyleBrushLoader instance;
    private static final int[] COLORS = {0xFFFF4081, 0xFF00E5FF, 0xFFB950FF};

    public static StyleBrushLoader getInstance(Context context) {
        if (instance == null) {
            instance = new StyleBrushLoader(context.getApplicationContext());
        }
        return instance;
    }

    private StyleBrushLoader(Context context) {
        super(context);
        for (int i = 0; i < COLORS.length; i++) {
            add("neon_" + i, new BrushColorConfig()).setColor(COLORS[i]);
        }
        // The index restarts at 0 for the second pass, so neon_0 and dash_0 share the first
        // colour.
        for (int i = 0; i < COLORS.length; i++) {
            add("dash_" + i, new PenColorSettings()).setColor(COLORS[i]);
        }
    }
}
