/*
 * Lets a colour panel pass what its gallery stopped on to one receiver. ColorGalleryView calls
 * only onColorSelected, with an ARGB int parsed from the palette.
 */
package mobi.alriro.textsticker.instatetext.colorview;

/**
 * Told which colour a palette gallery stopped on, or which gradient (its stops, its rotation in
 * quarter turns and its index) a gradient gallery stopped on.
 */
public interface ColorChangeListener {
    void onColorSelected(int color);

    void onGradientSelected(String[] colors, int rotation, int index);
}
