/*
 * Holds an ordered list of BrushConfig items and serves it by index through ResProvider. add
 * stamps each item with the app context, its name and asset resource types before appending it, so
 * items appear in the order they are added; texture builds stamp items on top of add. Each loader
 * class keeps its own lazily created singleton, and this base one also appends three textures the
 * first time getInstance runs.
 */
package mobi.alriro.brushcanvas.loader;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ResProvider;
import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.stroke.BrushTexture;

/**
 * The stamp brushes shown after the first two textures of the texture tab; the base of the other
 * brush lists, which fill their own items.
 */
public class BrushLoader implements ResProvider {
    /**
     * The subclasses declare their own instance fields, which hide this one, so each loader type
     * has a separate singleton.
     */
    private static BrushLoader instance;

    protected final Context context;
    private final List<BrushConfig> items = new ArrayList<>();

    public static BrushLoader getInstance(Context context) {
        if (instance == null) {
            // Only the application context is stored, so the singleton holds no activity.
            instance = new BrushLoader(context.getApplicationContext());
            // The arguments are rows then columns, so the star sheet is one row of two frames.
            instance.texture("brush_star", "brush/star.png", 1, 2);
            // Pro: locked until ads are removed.
            instance.texture("brush_gold", "brush/gold.png", 1, 1).setVisible(true);
            // Downloaded on first use into the brush folder of the resource server.
            String folder = "/fotoeditor/.brush/brush_snow/";
            BrushTexture online = instance.texture("brush_snow", folder + "snow.png", 1, 1);
            online.setOnline(true);
            online.setIconFileName("brush/icon/online.png");
            // Repeating is set only when no local snow.png exists under
            // ResourceDownloader.sdCardPath; the check runs once, when the singleton is built.
            online.setRepeating(!new File(ResourceDownloader.sdCardPath + folder + "snow.png").exists());
        }
        return instance;
    }

    protected BrushLoader(Context context) {
        this.context = context;
    }

    /**
     * Generic, so callers get the concrete type back, such as BrushTexture or ColorSettings, and
     * can chain its own setters.
     */
    protected <T extends BrushConfig> T add(String name, T item) {
        item.setContext(context);
        item.setName(name);
        // Icon and image both load from assets unless a caller changes that afterwards.
        item.setIconType(BaseImageRes.ResType.ASSERT);
        item.setImageType(BaseImageRes.ResType.ASSERT);
        items.add(item);
        return item;
    }

    /**
     * A stamp texture cut from one asset sheet of rows x columns frames, shown by the sheet itself.
     */
    protected BrushTexture texture(String name, String path, int rows, int columns) {
        BrushTexture texture = add(name, new BrushTexture());
        texture.addImagePath(path);
        texture.setRows(rows);
        texture.setColumns(columns);
        texture.setRotate(true);
        texture.setIconFileName(path);
        return texture;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BrushConfig getRes(int index) {
        // An index outside 0 to getCount() - 1 throws from the list.
        return items.get(index);
    }
}
