/*
 * Carries the settings for one text effect in public fields; each constructor fills a different
 * subset, and every field it leaves out keeps its Java default of 0, false or null.
 */
package mobi.alriro.textsticker.newText.model;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;

public class TextEffect {

    public int styleId;
    public boolean visible;
    public boolean italic;
    public boolean outline;
    public Bitmap texture;
    public String[] lines;
    public LinearGradient gradient;
    public int lineCount;
    public Bitmap background;
    public boolean tiled;

    public TextEffect(int styleId, boolean visible) {
        this.styleId = styleId;
        this.visible = visible;
    }

    /**
     * lineCount is stored as given, not derived from lines.length, so the caller keeps the two
     * consistent.
     */
    public TextEffect(boolean visible, boolean italic, boolean outline, String[] lines, int lineCount) {
        this.visible = visible;
        this.italic = italic;
        this.lines = lines;
        this.outline = outline;
        this.lineCount = lineCount;
    }

    /**
     * Background variant: stores the bitmap and whether it is drawn tiled, leaving styleId and the
     * text fields at their defaults.
     */
    public TextEffect(boolean visible, Bitmap background, boolean tiled) {
        this.visible = visible;
        this.background = background;
        this.tiled = tiled;
    }
}
