/*
 * Builds its own singleton, whose constructor adds four 60 x 60 pattern entries through the shared
 * add helper. Icon and image use the same asset path for each entry, and only the last entry is
 * set to smooth.
 */
package mobi.alriro.brushcanvas.loader;

import android.content.Context;

import mobi.alriro.brushcanvas.stroke.BrushSettings;

/**
 * The pattern tab: strokes that reveal the photo pixelated or blurred, or a tiled pattern.
 */
public class PatternBrushLoader extends BrushLoader {
    private static PatternBrushLoader instance;

    public static PatternBrushLoader getInstance(Context context) {
        if (instance == null) {
            // The base loader's three textures are not added here, because only
            // BrushLoader.getInstance appends them.
            instance = new PatternBrushLoader(context.getApplicationContext());
        }
        return instance;
    }

    private PatternBrushLoader(Context context) {
        super(context);
        pattern("mosaic", "brush/icon/mosaic.png");
        pattern("fuzzy", "brush/icon/fuzzy.png");
        pattern("pattern_dots", "brush/pattern_dots.png");
        // Pro: locked until ads are removed.
        pattern("pattern_stripes", "brush/pattern_stripes.png").setSmooth(true);
    }

    private BrushSettings pattern(String name, String path) {
        BrushSettings settings = add(name, new BrushSettings());
        settings.setIconFileName(path);
        settings.setImageFileName(path);
        settings.setWidth(60);
        settings.setHeight(60);
        return settings;
    }
}
