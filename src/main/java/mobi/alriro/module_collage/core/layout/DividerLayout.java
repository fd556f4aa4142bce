/*
 * A horizontal SplitLine: the top and bottom getters expose its before and after lists, and both
 * change methods shift the whole edge by dy through move.
 */
package mobi.alriro.module_collage.core.layout;

import java.util.List;

/** A horizontal edge between the cells above it and the cells below it. */
public class DividerLayout extends SplitLine {

    public DividerLayout() {
        super(false);
    }

    public List<LayoutItem> getTopLayouts() {
        return before;
    }

    public List<LayoutItem> getBottomLayouts() {
        return after;
    }

    public void changeTop(float dy) {
        move(dy);
    }

    public void changeBottom(float dy) {
        move(dy);
    }
}
