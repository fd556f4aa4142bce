/*
 * Holds one built template: its cells in the order added, its stickers, the LineRects of shaped
 * cells without duplicates, its settings, and three cached edge lists. Dividers and item groups
 * come from the rects of the rectangular cells through findEdges, and draggable edges from the
 * shaped cells' lines. Each cache is built on first request and cleared when cells change, so it
 * reflects the rects as they were when last built.
 */
package mobi.alriro.module_collage.core.puzzle;

import android.graphics.RectF;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.LayoutConfig;
import mobi.alriro.module_collage.core.PuzzleExtras;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.BezierPuzzleView;
import mobi.alriro.module_collage.core.layout.DividerLayout;
import mobi.alriro.module_collage.core.layout.DraggableEdge;
import mobi.alriro.module_collage.core.layout.ItemGroup;
import mobi.alriro.module_collage.core.layout.LineRect;
import mobi.alriro.module_collage.core.layout.StickerLayout;

/**
 * One collage template built for a size: its cells, the edges between them that can be dragged,
 * the lines of its shaped cells and its settings. The edges are found from where cells meet: a
 * divider joins cells whose bottoms meet the tops of cells below that overlap them, an item
 * group the same across a vertical edge.
 */
public class PuzzleLayout {
    /**
     * Tolerance in layout units: edges within 2 of each other meet, and cells must overlap by more
     * than 2 along an edge.
     */
    private static final float EPSILON = 2f;

    private final List<BaseLayoutItem> items = new ArrayList<>();
    private final List<StickerLayout> stickerLayouts = new ArrayList<>();
    private final List<LineRect> lineRects = new ArrayList<>();
    /**
     * Null means not built yet, and the getters then build it from the cells.
     */
    private List<DividerLayout> dividers;
    private List<ItemGroup> itemGroups;
    private List<DraggableEdge> draggableEdges;
    private PuzzleExtras extras;
    private LayoutConfig params = new LayoutConfig(null);
    private boolean borderEnabled;
    private boolean cornerEnabled;
    private boolean layoutTouchable = true;

    public void addItem(BaseLayoutItem item) {
        // The order is the position at which the cell was added, 0 for the first.
        item.setOrder(items.size());
        items.add(item);
        if (item instanceof BezierPuzzleView) {
            for (LineRect line : ((BezierPuzzleView) item).getLineList()) {
                // LineRect equality is by id, so a line shared by two shaped cells is stored once.
                if (!lineRects.contains(line)) lineRects.add(line);
            }
        }
        // A new cell can change every edge, so all three caches are dropped.
        dividers = null;
        itemGroups = null;
        draggableEdges = null;
    }

    /**
     * getImageLayouts, getItems and getLayoutItems all return the same live list; changing that
     * list does not clear the caches.
     */
    public List<BaseLayoutItem> getImageLayouts() {
        return items;
    }

    public List<BaseLayoutItem> getItems() {
        return items;
    }

    public List<BaseLayoutItem> getLayoutItems() {
        return items;
    }

    public List<StickerLayout> getStickerLayouts() {
        return stickerLayouts;
    }

    public List<LineRect> getLineRects() {
        return lineRects;
    }

    /** Shown in view: the edges are found again from the cells as laid out now. */
    public void attachView(ViewGroup view) {
        // Only the rectangle edges are dropped; the draggable edges wrap the live LineRect objects
        // and stay as built.
        dividers = null;
        itemGroups = null;
    }

    public List<DividerLayout> getDividers() {
        if (dividers == null) {
            dividers = new ArrayList<>();
            // sides[0] holds the cells above the edge, and sides[1] those below it.
            for (List<BaseLayoutItem>[] sides : findEdges(false)) {
                DividerLayout divider = new DividerLayout();
                divider.getTopLayouts().addAll(sides[0]);
                divider.getBottomLayouts().addAll(sides[1]);
                dividers.add(divider);
            }
        }
        return dividers;
    }

    public List<DividerLayout> getDividerLayouts() {
        return getDividers();
    }

    public List<ItemGroup> getItemGroups() {
        if (itemGroups == null) {
            itemGroups = new ArrayList<>();
            for (List<BaseLayoutItem>[] sides : findEdges(true)) {
                ItemGroup group = new ItemGroup();
                group.getLeftLayouts().addAll(sides[0]);
                group.getRightLayouts().addAll(sides[1]);
                itemGroups.add(group);
            }
        }
        return itemGroups;
    }

    /**
     * The shared edges across one axis: for each place where cells end and others begin, the
     * cells on both sides grouped by overlap along the edge. Shaped cells follow lines instead.
     */
    @SuppressWarnings("unchecked")
    private List<List<BaseLayoutItem>[]> findEdges(boolean vertical) {
        // Shaped cells are left out; their edges come from getDraggableEdges.
        List<BaseLayoutItem> cells = new ArrayList<>();
        for (BaseLayoutItem item : items) {
            if (!(item instanceof BezierPuzzleView)) cells.add(item);
        }
        int n = cells.size();
        RectF[] r = new RectF[n];
        for (int i = 0; i < n; i++) {
            r[i] = new RectF();
            cells.get(i).getLocationRect(r[i]);
        }
        // node a: cell a ending at an edge, node n + b: cell b beginning at one; joined when they
        // meet and overlap along it
        int[] group = new int[n * 2];
        // Every node starts as its own group.
        for (int i = 0; i < group.length; i++) group[i] = i;
        for (int a = 0; a < n; a++) {
            for (int b = 0; b < n; b++) {
                // Take A (0,0,100,50), B (0,50,50,100) and C (50,50,100,100) across a horizontal
                // edge. A's bottom at 50 meets the tops of B and C, each overlapping A by 50, so
                // A, n+B and n+C join into one divider with A above and B and C below.
                float end = vertical ? r[a].right : r[a].bottom, start = vertical ? r[b].left : r[b].top;
                float overlap = vertical ? Math.min(r[a].bottom, r[b].bottom) - Math.max(r[a].top, r[b].top)
                        : Math.min(r[a].right, r[b].right) - Math.max(r[a].left, r[b].left);
                // Overlap must exceed EPSILON, so cells touching only at a corner are not joined.
                // Each cell is a single node per side, so it belongs to at most one edge on each
                // side.
                if (a != b && Math.abs(end - start) < EPSILON && overlap > EPSILON) {
                    union(group, a, n + b);
                }
            }
        }
        Map<Integer, List<BaseLayoutItem>[]> byGroup = new LinkedHashMap<>();
        for (int j = 0; j < group.length; j++) {
            // LinkedHashMap keeps the groups in order of their first node, so edges come out in
            // cell order.
            List<BaseLayoutItem>[] sides = byGroup.get(find(group, j));
            if (sides == null) {
                sides = new List[]{new ArrayList<>(), new ArrayList<>()};
                byGroup.put(find(group, j), sides);
            }
            // Nodes below n are cells ending at the edge and the rest are cells beginning at it; j
            // % n maps both back to the cell.
            sides[j < n ? 0 : 1].add(cells.get(j % n));
        }
        List<List<BaseLayoutItem>[]> edges = new ArrayList<>();
        for (List<BaseLayoutItem>[] sides : byGroup.values()) {
            // A group with only one side is a cell with no neighbour there, such as along the
            // outline, and is dropped.
            if (!sides[0].isEmpty() && !sides[1].isEmpty()) edges.add(sides);
        }
        return edges;
    }

    /**
     * Finds the root of i's group, pointing each node it passes at its grandparent to shorten
     * later searches.
     */
    private static int find(int[] group, int i) {
        while (group[i] != i) i = group[i] = group[group[i]];
        return i;
    }

    private static void union(int[] group, int a, int b) {
        // Hangs a's root under b's root, putting both sides of a meeting into one group.
        group[find(group, a)] = find(group, b);
    }

    /** The lines of shaped cells that lie inside the template, not on its outline. */
    public List<DraggableEdge> getDraggableEdges() {
        if (draggableEdges == null) {
            draggableEdges = new ArrayList<>();
            // The bounds of all lines together serve as the template's outline; with no lines the
            // second loop never runs and the list stays empty.
            RectF bounds = null;
            for (LineRect line : lineRects) {
                if (bounds == null) bounds = new RectF(line.getRect());
                else bounds.union(line.getRect());
            }
            for (LineRect line : lineRects) {
                RectF l = line.getRect();
                // A line is outline when it is nearly vertical on the left or right bound, or
                // nearly horizontal on the top or bottom bound. With bounds 0..1000, a line at x=0
                // from top to bottom is outline, a line at x=500 is draggable, and a diagonal line
                // is always draggable.
                boolean outline = (l.width() < EPSILON && (Math.abs(l.left - bounds.left) < EPSILON || Math.abs(l.right - bounds.right) < EPSILON))
                        || (l.height() < EPSILON && (Math.abs(l.top - bounds.top) < EPSILON || Math.abs(l.bottom - bounds.bottom) < EPSILON));
                if (!outline) draggableEdges.add(new DraggableEdge(line));
            }
        }
        return draggableEdges;
    }

    public boolean isDraggable() {
        // Requests all three lists, so it builds any cache not yet built.
        return !getDividers().isEmpty() || !getItemGroups().isEmpty() || !getDraggableEdges().isEmpty();
    }

    /** While an edge is dragged the cells take no touches. */
    public void setLayoutTouchable(boolean touchable) {
        layoutTouchable = touchable;
    }

    public boolean canDispatchToChildren() {
        return layoutTouchable;
    }

    public void setExtras(PuzzleExtras extras) {
        this.extras = extras;
    }

    public PuzzleExtras getExtras() {
        return extras;
    }

    public void setParams(LayoutConfig params) {
        this.params = params;
    }

    public LayoutConfig getLayoutConfig() {
        return params;
    }

    public LayoutConfig getLayoutInfo() {
        return params;
    }

    public String getTemplateName() {
        return params.getName();
    }

    /** The corner radius, in template units, a round value of 1 gives. */
    public float getRoundStyle() {
        // The same value for every template, whatever its params.
        return CollageConfig.defaultRadius;
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public void setCornerEnabled(boolean cornerEnabled) {
        this.cornerEnabled = cornerEnabled;
    }
}
