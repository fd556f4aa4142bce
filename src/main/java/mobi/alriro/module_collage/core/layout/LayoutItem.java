/*
 * Common contract for things positioned on the collage by a RectF; callers pass a rect for
 * getLocationRect to fill rather than receiving a new one. The cell event hooks default to doing
 * nothing, so implementers override only those they need.
 */
package mobi.alriro.module_collage.core.layout;

import android.graphics.RectF;

/**
 * Anything placed on the collage by a rect: a cell, a divider between cells, or the selection
 * outline that follows a cell. adjust* tell that one edge moved by the given delta.
 */
public interface LayoutItem {
    void setLocationRect(RectF locationRect);

    void getLocationRect(RectF locationRect);

    String getName();

    void adjustTop(float deltaTop);

    void adjustLeft(float deltaLeft);

    void adjustRight(float deltaRight);

    void adjustBottom(float deltaBottom);

    default void onCellSwapped(LayoutItem item) {
    }

    default void onCellAttached(LayoutItem item) {
    }

    default void onCellDetached(LayoutItem item) {
    }

    default void onCellRemoved(LayoutItem item) {
    }
}
