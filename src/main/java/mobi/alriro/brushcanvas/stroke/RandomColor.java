/*
 * Picks a colour uniformly from a fixed four-entry hex palette and parses it into an ARGB int with
 * Color.parseColor, using a new Random on each call.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Color;

import java.util.Random;

public class RandomColor {

    private static String[] palette = new String[] {"#FF2727", "#FF4081", "#FF50CD", "#B950FF"};

    public static int nextColor() {
        Random random = new Random();
        int index = random.nextInt(palette.length);
        String strColor = palette[index];
        return Color.parseColor(strColor);
    }
}
