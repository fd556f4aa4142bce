/*
 * Holds the collage size in static fields that every caller shares, plus one instance that carries
 * the screen density for touch-sized values. setSize copies the size into all the width and height
 * aliases through sync. init runs the same sync and replaces the instance with one built from the
 * display density, so getMinSize and getTouchSlop use a density of 1 until init has run. Template
 * values become pixels by size / BASE.
 */
package mobi.alriro.module_collage.core;

import android.content.Context;
import android.graphics.RectF;

/**
 * The collage's size and the conversions between template units, screen pixels and the saved
 * picture. Templates are drawn on a square of BASE units. The editor sets the collage size
 * (setSize, or collageWidth and collageHeight followed by init); width, canvasWidth and
 * layoutWidth, and their heights, then all hold it.
 */
public class CollageConfig {
    /**
     * Template coordinates run from 0 to 1000 along each side of the square.
     */
    public static final float BASE = 1000f;
    /** The corner radius, in template units, at a round value of 1. */
    public static float defaultRadius = 500f;

    public static float collageWidth, collageHeight;
    public static float width, height;
    public static float canvasWidth, canvasHeight;
    public static float layoutWidth, layoutHeight;

    private static CollageConfig instance;
    private final float density;

    private CollageConfig(float density) {
        this.density = density;
    }

    public static CollageConfig getInstance() {
        // Before init the density is 1, so the touch sizes come out in raw pixels.
        if (instance == null) instance = new CollageConfig(1f);
        return instance;
    }

    public static void init(Context context) {
        // init reads no new size; it re-syncs the aliases from collageWidth and collageHeight, so
        // those must be set before it runs.
        sync();
        instance = new CollageConfig(context.getResources().getDisplayMetrics().density);
    }

    public static void refresh(Context context) {
        init(context);
    }

    public static void setSize(float w, float h) {
        collageWidth = w;
        collageHeight = h;
        sync();
    }

    public static void setCanvasSize(float w, float h) {
        setSize(w, h);
    }

    private static void sync() {
        // All four widths hold one value, so getWidth and getViewWidth always agree.
        width = canvasWidth = layoutWidth = collageWidth;
        height = canvasHeight = layoutHeight = collageHeight;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getViewWidth() {
        return width;
    }

    public float getViewHeight() {
        return height;
    }

    /** Template units to pixels of a square of the given size. */
    public float scale(float value, float size) {
        // 250 units on a 1080-pixel side give 250 * 1080 / 1000 = 270 pixels.
        return value * size / BASE;
    }

    /** Template units to pixels of the collage. */
    public float scale(float value) {
        return scale(value, width);
    }

    /** The smallest a cell may be made by dragging an edge. */
    public float getMinSize() {
        return 40 * density;
    }

    /** How far from an edge a touch still takes it. */
    public float getTouchSlop() {
        return 16 * density;
    }

    public void scaleRect(RectF rect, float scaleX, float scaleY) {
        rect.left *= scaleX;
        rect.right *= scaleX;
        rect.top *= scaleY;
        rect.bottom *= scaleY;
    }

    public float scaleValue(float value, float scale) {
        return value * scale;
    }

    /** A length on the collage as shown (viewSize) to one on the saved picture (outputSize). */
    public float scaleToOutput(float value, int outputSize, int viewSize) {
        // A view size of 0 returns the value unchanged instead of dividing by zero; otherwise 10
        // pixels on a 1080 view saved at 2160 become 20.
        return viewSize == 0 ? value : value * outputSize / viewSize;
    }

    /** The border slider (0 to 100) in pixels: at most 5 % of the shorter side. */
    public float getPaddingValue(float value) {
        // Slider 50 on a 1080 x 1350 collage gives 50 / 100 * 1080 * 0.05 = 27 pixels.
        return value / 100f * Math.min(width, height) * 0.05f;
    }

    /** A radius in template units on the collage as shown. */
    public float getRoundRadius(float round) {
        // Uses the longer side, so on 1080 x 1350 the default radius of 500 gives 500 * 1350 /
        // 1000 = 675 pixels.
        return scale(round, Math.max(width, height));
    }

    /** A radius in template units on a saved picture whose longer side is maxSize. */
    public float getOutputRoundRadius(float round, int maxSize) {
        return scale(round, maxSize);
    }
}
