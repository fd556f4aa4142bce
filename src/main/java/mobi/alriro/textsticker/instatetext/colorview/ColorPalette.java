/*
 * Holds the fixed colour data for the old-style text panels as "#RRGGBB" strings. Getters parse a
 * string on every call. Indexes are not checked, so they must lie in 0..colorCount − 1 or
 * 0..paletteCount − 1, or the array access throws.
 */
package mobi.alriro.textsticker.instatetext.colorview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * The colours of the old-style text panels: colorCount solid colours (the same palette as the new
 * text colour panel) and paletteCount two-stop gradients.
 */
public class ColorPalette {
    /**
     * Seven rows that add up to 51 entries, which is colorCount. Gallery position i shows entry i.
     */
    private static final String[] COLORS = {
            "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000", "#fed8cd", "#f8aa9d", "#ed5c61",
            "#cb3244", "#cd181f", "#fe0000", "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10",
            "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77", "#e7d4e7", "#d2a6d7", "#b966ae",
            "#a43b8f", "#65228c", "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982", "#a5e7f7",
            "#7be3fe", "#00b1cf", "#058bc0", "#08457e", "#deefe9", "#b2d0c4", "#4db09e", "#20897b",
            "#0e664e", "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231", "#e4d8c0", "#d5c391",
            "#a3815b", "#73472c", "#3e3129"};

    /**
     * Twelve rows, each with a start stop and an end stop.
     */
    private static final String[][] GRADIENTS = {
            {"#724BCA", "#FFAEE8"}, {"#FFF4C8", "#FFA8FF"}, {"#FA709A", "#FEE140"}, {"#A5C0EE", "#FBC5EC"},
            {"#93BCFF", "#C5FFFA"}, {"#A6C0FE", "#F68084"}, {"#F7CE68", "#FBAB7E"}, {"#D1FDFF", "#FDDB92"},
            {"#FFFB92", "#93FFC4"}, {"#C856FF", "#FF61A4"}, {"#C7EAFD", "#E8198B"}, {"#FFA9A9", "#3B41C5"}};

    public static final int colorCount = COLORS.length;
    public static final int paletteCount = GRADIENTS.length;

    public static int getColor(int index) {
        return Color.parseColor(COLORS[index]);
    }

    /** The two "#RRGGBB" stops of gradient index. */
    public static String[] getGradient(int index) {
        // Hands back the stored row itself, not a copy. Callers share it and must not write into
        // it.
        return GRADIENTS[index];
    }

    /** Gradient index as a left-to-right drawable. */
    public static GradientDrawable getGradientItem(int index) {
        // Builds a new drawable on every call, so callers can change its bounds or orientation
        // without touching the others.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(GRADIENTS[index][0]), Color.parseColor(GRADIENTS[index][1])});
    }
}
