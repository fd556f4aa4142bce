/*
 * Mutable model of one adjust slider: fixed icons, a type code, an upper bound and a default, plus
 * a current value and a saved value. The current value changes freely. The saved value is a
 * separate copy, set at construction and by the saved setters, so a caller can return to it.
 * getName maps the type code to one of the shared, changeable display names.
 */
package midatix.github.com.base_libs;

/**
 * One adjust tool (brightness, contrast, ...): its icons, its type, its range and its current,
 * default and saved value (the saved value is what cancel returns to).
 */
public class FilterItem {
    public static final int BRIGHTNESS = 0, CONTRAST = 1, WARMTH = 2, SATURATION = 3, COLOR = 4,
            HIGHLIGHTS = 5, SHARPEN = 6, VIGNETTE = 7;
    /**
     * The TYPE_ names are the same codes under a second name, so either may be passed as type.
     */
    public static final int TYPE_BRIGHTNESS = BRIGHTNESS, TYPE_CONTRAST = CONTRAST, TYPE_WARMTH = WARMTH,
            TYPE_SATURATION = SATURATION, TYPE_COLOR = COLOR, TYPE_HIGHLIGHTS = HIGHLIGHTS,
            TYPE_SHARPEN = SHARPEN, TYPE_VIGNETTE = VIGNETTE;
    /** The shown names, in the language of the screen (BottomBarView sets them). */
    public static String brightness = "Brightness", contrast = "Contrast", warmth = "Warmth",
            saturation = "Saturation", color = "Color", highlights = "Highlights", sharpen = "Sharpen",
            vignette = "Vignette";

    private final boolean selected;
    private final int selectedIcon;
    private final int icon;
    private final int type;
    private final int max;
    /**
     * Neither value setter clamps to the range 0..max, so keeping the value in range is up to the
     * caller.
     */
    private int value;
    private final int defaultValue;
    private int savedValue;
    private boolean modified;

    public FilterItem(boolean selected, int selectedIcon, int type, int max, int value, int defaultValue, int icon) {
        this.selected = selected;
        this.selectedIcon = selectedIcon;
        this.type = type;
        this.max = max;
        this.value = value;
        // The saved value starts equal to the initial value, so restoring before any save returns
        // to that value.
        this.savedValue = value;
        this.defaultValue = defaultValue;
        this.icon = icon;
    }

    public String getName() {
        switch (type) {
            case BRIGHTNESS: return brightness;
            case CONTRAST: return contrast;
            case WARMTH: return warmth;
            case SATURATION: return saturation;
            case HIGHLIGHTS: return highlights;
            case SHARPEN: return sharpen;
            case VIGNETTE: return vignette;
            // COLOR and any code outside 0 to 7 both read as the colour name.
            default: return color;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getMax() {
        return max;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Progress and value name the same field; the progress methods are aliases for the value
     * methods.
     */
    public int getProgress() {
        return value;
    }

    public void setProgress(int progress) {
        this.value = progress;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns the same default as getDefaultValue.
     */
    public int getDefaultProgress() {
        return defaultValue;
    }

    public int getSavedValue() {
        return savedValue;
    }

    public void setSavedValue(int savedValue) {
        this.savedValue = savedValue;
    }

    /**
     * The saved progress methods read and write the same savedValue.
     */
    public int getSavedProgress() {
        return savedValue;
    }

    public void setSavedProgress(int savedProgress) {
        this.savedValue = savedProgress;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * setModified and setChanged write the same flag.
     */
    public void setChanged(boolean changed) {
        this.modified = changed;
    }
}
