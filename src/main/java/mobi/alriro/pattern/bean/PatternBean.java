/*
 * A mutable holder of four values with getters and setters and no logic. Scale is the one float,
 * so it can hold fractional steps.
 */
package mobi.alriro.pattern.bean;

/**
 * The adjustable state of a pattern background, edited by the pattern panel's seek bar: motif size
 * and spacing (0-100 on the bar), rotation in degrees and the scale of the scattered layout. A new
 * bean draws the motif at its plain size: size 50, no spacing, no rotation, scale 10.
 */
public class PatternBean {
    /**
     * The setters store values as given, without range checks.
     */
    private int size = 50;
    private int spacing;
    private int rotation;
    private float scale = 10;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
