/*
 * A vertical SplitLine: the left and right getters expose its before and after lists, and both
 * change methods shift the whole edge by dx through move.
 */
package mobi.alriro.module_collage.core.layout;

import java.util.List;

/** A vertical edge between the cells left of it and the cells right of it. */
public class ItemGroup extends SplitLine {

    public ItemGroup() {
        super(true);
    }

    public List<LayoutItem> getLeftLayouts() {
        return before;
    }

    public List<LayoutItem> getRightLayouts() {
        return after;
    }

    public void changeLeft(float dx) {
        move(dx);
    }

    public void changeRight(float dx) {
        move(dx);
    }
}
