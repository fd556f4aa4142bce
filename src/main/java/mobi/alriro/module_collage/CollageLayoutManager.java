/*
 * Keeps one lazily created instance that wraps TemplateManager. It turns the template loaders for
 * a photo count into a new list of LayoutConfig, one per loader, in the loaders' order.
 */
package mobi.alriro.module_collage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_collage.core.AssetJsonLoader;
import mobi.alriro.module_collage.core.LayoutConfig;

/** The built-in templates for a photo count, as settings to build collages from. */
public class CollageLayoutManager {
    /**
     * Created on the first getInstance call and kept after that; any context passed to later calls
     * is ignored.
     */
    private static CollageLayoutManager instance;
    private final TemplateManager templates;

    private CollageLayoutManager(Context context) {
        templates = TemplateManager.getInstance(context);
    }

    public static CollageLayoutManager getInstance(Context context) {
        if (instance == null) {
            instance = new CollageLayoutManager(context);
        }
        return instance;
    }

    public List<LayoutConfig> getLayouts(int photoCount) {
        List<LayoutConfig> layouts = new ArrayList<>();
        for (AssetJsonLoader loader : templates.getTemplates(photoCount)) {
            layouts.add(loader.getParams());
        }
        return layouts;
    }
}
