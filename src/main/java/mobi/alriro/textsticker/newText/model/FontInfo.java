/*
 * Holds a typeface together with a font name and a bold flag, as three public fields that the
 * constructor sets.
 */
package mobi.alriro.textsticker.newText.model;

import android.graphics.Typeface;

public class FontInfo {

    public Typeface typeface;
    public String fontName;
    public boolean bold;

    public FontInfo(Typeface typeface, String fontName, boolean bold) {
        this.typeface = typeface;
        this.fontName = fontName;
        this.bold = bold;
    }
}
