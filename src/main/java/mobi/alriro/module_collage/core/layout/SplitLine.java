/*
 * The shared edge between neighbouring cells, along one axis chosen at construction. PuzzleLayout
 * fills before and after through the subclass getters. getLocationRect then reads the edge's
 * position and extent from those cells each time, and move pushes a delta into them, so the edge
 * keeps no coordinates of its own.
 */
package mobi.alriro.module_collage.core.layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_collage.core.CollageConfig;

/**
 * The shared edge of neighbouring cells: the cells before it (above or left) end where the cells
 * after it begin. Its rect is read from those cells, so it follows them; moving it moves that
 * edge of every one of them.
 */
abstract class SplitLine implements LayoutItem {
    private final boolean vertical;
    /**
     * Must hold BaseLayoutItem instances only, because move casts each item.
     */
    final List<LayoutItem> before = new ArrayList<>();
    final List<LayoutItem> after = new ArrayList<>();

    SplitLine(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    public void getLocationRect(RectF out) {
        RectF r = new RectF();
        float pos = 0;
        // The position comes from the last cell after the edge; with none, it stays 0.
        for (LayoutItem item : after) {
            item.getLocationRect(r);
            pos = vertical ? r.left : r.top;
        }
        // the part of the edge that both sides share
        float from = Math.max(start(before), start(after));
        float to = Math.min(end(before), end(after));
        if (vertical) out.set(pos, from, pos, to);
        else out.set(from, pos, to, pos);
    }

    private float start(List<LayoutItem> items) {
        RectF r = new RectF();
        // With no items this stays Float.MAX_VALUE, and end stays -Float.MAX_VALUE, so an empty
        // side gives an inverted span.
        float v = Float.MAX_VALUE;
        for (LayoutItem item : items) {
            item.getLocationRect(r);
            v = Math.min(v, vertical ? r.top : r.left);
        }
        return v;
    }

    private float end(List<LayoutItem> items) {
        RectF r = new RectF();
        float v = -Float.MAX_VALUE;
        for (LayoutItem item : items) {
            item.getLocationRect(r);
            v = Math.max(v, vertical ? r.bottom : r.right);
        }
        return v;
    }

    /** Within the touch slop of the edge. */
    public boolean contains(float x, float y) {
        RectF r = new RectF();
        getLocationRect(r);
        float slop = CollageConfig.getInstance().getTouchSlop();
        // The zero-width line is grown by the slop on every side, so a touch within the slop is
        // accepted; an inverted span still contains nothing.
        r.inset(-slop, -slop);
        return r.contains(x, y);
    }

    /** The rect follows the cells, so it is not set from outside. */
    @Override
    public void setLocationRect(RectF locationRect) {
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Cells before the edge change their right or bottom, and cells after it their left or top, by
     * the same delta, so they keep meeting.
     */
    void move(float delta) {
        for (LayoutItem item : before) {
            if (vertical) ((BaseLayoutItem) item).changeRight(delta);
            else ((BaseLayoutItem) item).changeBottom(delta);
        }
        for (LayoutItem item : after) {
            if (vertical) ((BaseLayoutItem) item).changeLeft(delta);
            else ((BaseLayoutItem) item).changeTop(delta);
        }
    }

    @Override
    public void adjustTop(float deltaTop) {
        // Every adjust routes to move, so the delta moves the edge along its own axis whichever
        // side is named.
        move(deltaTop);
    }

    @Override
    public void adjustLeft(float deltaLeft) {
        move(deltaLeft);
    }

    @Override
    public void adjustRight(float deltaRight) {
        move(deltaRight);
    }

    @Override
    public void adjustBottom(float deltaBottom) {
        move(deltaBottom);
    }
}
