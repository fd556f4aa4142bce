/*
 * A singleton list of two single-frame stamp textures built with the base class texture helper, so
 * both are rotating asset stamps that use their own image as icon.
 */
package mobi.alriro.brushcanvas.loader;

import android.content.Context;

/**
 * The texture tab: stamps tinted with a random colour for each particle.
 */
public class TextureBrushLoader extends BrushLoader {
    private static TextureBrushLoader instance;

    public static TextureBrushLoader getInstance(Context context) {
        if (instance == null) {
            instance = new TextureBrushLoader(context.getApplicationContext());
        }
        return instance;
    }

    private TextureBrushLoader(Context context) {
        super(context);
        texture("brush_01", "brush/img_01.png", 1, 1);
        texture("brush_02", "brush/img_02.png", 1, 1);
    }
}
