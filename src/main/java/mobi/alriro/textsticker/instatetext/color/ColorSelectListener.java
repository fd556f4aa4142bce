/*
 * Single-method callback through which colour panels report an integer choice.
 */
package mobi.alriro.textsticker.instatetext.color;

public interface ColorSelectListener {
    public void onColorSelected(int color);
}
