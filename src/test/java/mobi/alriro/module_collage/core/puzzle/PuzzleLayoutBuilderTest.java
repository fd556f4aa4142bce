/*
 * Parses every bundled template for 1 to 20 photos and checks the cells it yields, then builds one
 * template through the factory path that produces the shown collage. The first test runs
 * LayoutParser into a PuzzleLayoutBuilder of size 100 for each entry that TemplateManager lists,
 * so its counts depend on the bundled assets. The second test sets CollageConfig to 600×900 before
 * building, and the cells are expected to span exactly that size.
 */
package mobi.alriro.module_collage.core.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.alriro.module_collage.TemplateManager;
import mobi.alriro.module_collage.core.AssetJsonLoader;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;

@RunWith(RobolectricTestRunner.class)
public class PuzzleLayoutBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyTemplateBuildsOneCellPerPhotoAndEachGroupOffersDifferentArrangements() {
        TemplateManager manager = TemplateManager.getInstance(context);
        int templates = 0;
        for (int photos = 1; photos <= 20; photos++) {
            Set<String> arrangements = new HashSet<>();
            for (AssetJsonLoader loader : manager.getTemplates(photos)) {
                // A new builder of size 100 is made for each template, so every rect can be
                // checked against the range 0..100.
                PuzzleLayoutBuilder builder = new PuzzleLayoutBuilder(context, 100);
                new LayoutParser().parse(loader.getJson(), builder);
                List<BaseLayoutItem> cells = builder.getPuzzle().getImageLayouts();
                assertEquals(loader.getName(), photos, cells.size());
                float area = 0;
                List<String> rects = new ArrayList<>();
                for (BaseLayoutItem cell : cells) {
                    RectF r = new RectF();
                    cell.getLocationRect(r);
                    // Each cell must be non-empty and lie wholly inside the square. The template
                    // name and the rect form the failure message.
                    assertTrue(loader.getName() + " " + r, r.left >= 0 && r.top >= 0 && r.right <= 100 && r.bottom <= 100 && !r.isEmpty());
                    area += r.width() * r.height();
                    rects.add(r.toShortString());
                }
                // cells of a template for several photos tile the square without overlapping
                if (photos > 1) assertEquals(loader.getName(), 100 * 100, area, 100 * 100 * 0.02f);
                // Arrangements are keyed by the string of their rect list, so two templates with
                // identical cells collapse into one entry and the size check below fails.
                arrangements.add(rects.toString());
                templates++;
            }
            assertEquals(manager.getTemplates(photos).size(), arrangements.size());
        }
        // 321 is the total number of templates over all photo counts from 1 to 20.
        assertEquals(321, templates);
    }

    @Test
    public void theShownCollageIsBuiltAtTheCollageSizeWithTheTemplatesSettings() {
        CollageConfig.setSize(600, 900);
        AssetJsonLoader loader = TemplateManager.getInstance(context).getTemplates(2).get(0);
        PuzzleFactory factory = new PuzzleFactory(context);
        // PuzzleCreator reads the JSON into the factory. setParams afterwards applies the
        // template's own settings, and the assertions below check its name and lock flags.
        new PuzzleCreator().create(loader.getJson(), factory);
        PuzzleLayout puzzle = factory.build();
        puzzle.setParams(loader.getParams());

        RectF bounds = new RectF(), r = new RectF();
        for (BaseLayoutItem cell : puzzle.getImageLayouts()) {
            cell.getLocationRect(r);
            bounds.union(r);
        }
        // The union of all cell rects must equal the 600×900 collage exactly.
        assertEquals(new RectF(0, 0, 600, 900), bounds);
        assertEquals(loader.getName(), puzzle.getTemplateName());
        assertTrue(!puzzle.getLayoutInfo().isPaddingLocked() && !puzzle.getLayoutInfo().isRoundLocked());
    }
}
