/*
 * Settings holder for texture-style brushes: image size in pixels, grid rows and columns, jitter,
 * density, smoothing and a maximum count. MosaicBrush reads width and height to scale its texture.
 */
package mobi.alriro.brushcanvas.stroke;

import java.util.ArrayList;
import java.util.List;

public class BrushSettings extends BrushConfig {
    /**
     * Target size for the MosaicBrush texture; both stay 0 unless set, and they must be positive
     * before a MosaicBrush is built with this config.
     */
    private int width;
    private int height;

    private int columns = 1;
    private int rows = 1;

    private boolean jitter = false;

    private int selectedIndex = -1;

    private List<String> imagePaths = new ArrayList<String>();

    /**
     * Same default as BrushTexture, where density is the brush size as a fraction of screen width.
     */
    private float density = 0.15f;

    private boolean smooth;

    private int maxCount = 120;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setJitter(boolean jitter) {
        this.jitter = jitter;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
