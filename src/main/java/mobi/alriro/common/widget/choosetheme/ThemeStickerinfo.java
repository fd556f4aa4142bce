/*
 * Holds one sticker's placement and has getters only; w, h, left and top are in 360-unit canvas
 * units, so on a 720-pixel-wide canvas a left of 90 lands at 180 pixels.
 */
package mobi.alriro.common.widget.choosetheme;

/**
 * One preset sticker of a theme, as read from ThemeBean's stickerinfo JSON: the image path in the
 * theme pack, its size and top-left corner on the 360-unit canvas, and its rotation in degrees.
 */
public class ThemeStickerinfo {
    private String path;
    private int w;
    private int h;
    private int left;
    private int top;
    private int roate;

    public String getPath() {
        return path;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRoate() {
        return roate;
    }
}
