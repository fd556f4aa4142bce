/*
 * Builds small puzzles from inline JSON at size 1000 and checks how the shared edges between cells
 * are found and moved. Horizontal edges come back as DividerLayout, with cells above and below.
 * Vertical edges come back as ItemGroup, with cells to the left and right. Moving an edge with
 * changeBottom or changeLeft resizes every cell on it in place, so each later assertion sees the
 * rects left by the previous move.
 */
package mobi.alriro.module_collage.core.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.DividerLayout;
import mobi.alriro.module_collage.core.layout.ItemGroup;

@RunWith(RobolectricTestRunner.class)
public class PuzzleLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A package-visible helper that parses the JSON into a PuzzleBuilder of size 1000. The rect
     * numbers in the JSON are therefore the cell coordinates checked below.
     */
    static PuzzleLayout build(Context context, String json) throws Exception {
        PuzzleBuilder builder = new PuzzleBuilder(context, 1000);
        new PuzzleParser().parse(new JSONObject(json), builder);
        return builder.build();
    }

    private static RectF rect(BaseLayoutItem cell) {
        RectF r = new RectF();
        cell.getLocationRect(r);
        return r;
    }

    @Test
    public void theEdgesWhereCellsMeetAreFoundAndMovingOneResizesEveryCellOnIt() throws Exception {
        // two cells side by side above one wide cell
        PuzzleLayout puzzle = build(context, "{\"items\":[{\"rect\":[0,0,400,500]},{\"rect\":[400,0,1000,500]},"
                + "{\"rect\":[0,500,1000,1000]}]}");
        List<BaseLayoutItem> cells = puzzle.getImageLayouts();
        List<DividerLayout> dividers = puzzle.getDividers();
        List<ItemGroup> groups = puzzle.getItemGroups();
        // The single horizontal edge at y 500 has both top cells above it and the wide cell below
        // it. The one vertical edge, at x 400, has cell 0 on its left.
        assertEquals(1, dividers.size());
        assertEquals(2, dividers.get(0).getTopLayouts().size());
        assertEquals(cells.get(2), dividers.get(0).getBottomLayouts().get(0));
        assertEquals(1, groups.size());
        assertEquals(cells.get(0), groups.get(0).getLeftLayouts().get(0));

        // The hit test accepts a point 5 below the edge at y 500 but rejects one 200 below it.
        assertTrue(dividers.get(0).contains(700, 505));
        assertFalse(dividers.get(0).contains(700, 700));
        // Moving the edge down by 100 makes both top cells 600 high and makes the bottom cell
        // start at y 600.
        dividers.get(0).changeBottom(100);
        assertEquals(new RectF(0, 0, 400, 600), rect(cells.get(0)));
        assertEquals(new RectF(400, 0, 1000, 600), rect(cells.get(1)));
        assertEquals(new RectF(0, 600, 1000, 1000), rect(cells.get(2)));
        // the vertical edge follows its cells down
        RectF edge = new RectF();
        groups.get(0).getLocationRect(edge);
        assertEquals(new RectF(400, 0, 400, 600), edge);

        // Moving the vertical edge left by 100 changes only the two cells beside it, from 400 to
        // 300 on both. The wide cell below keeps its right side at 1000.
        groups.get(0).changeLeft(-100);
        assertEquals(300, rect(cells.get(0)).right, 0);
        assertEquals(300, rect(cells.get(1)).left, 0);
        assertEquals(1000, rect(cells.get(2)).right, 0);
    }

    @Test
    public void cellsThatOnlyTouchAtACornerShareNoEdge() throws Exception {
        // These two cells meet only at the point (500,500). No edge is shared, so the puzzle has
        // nothing to drag.
        PuzzleLayout puzzle = build(context, "{\"items\":[{\"rect\":[0,0,500,500]},{\"rect\":[500,500,1000,1000]}]}");
        assertTrue(puzzle.getDividers().isEmpty());
        assertTrue(puzzle.getItemGroups().isEmpty());
        assertFalse(puzzle.isDraggable());
    }
}
