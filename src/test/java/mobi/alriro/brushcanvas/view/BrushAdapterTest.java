/*
 * Checks what each brush tab's adapter lists, depending on which loaders it is built from. The
 * texture tab holds five items with brush_star at index 2 preselected. The pattern tab starts with
 * the mosaic BrushSettings. The shape and style tabs hold only colour brushes. A second test
 * clicks a pro brush and then a free one, and checks the pro-required callback each time.
 */
package mobi.alriro.brushcanvas.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.resource.BaseImageRes;
import mobi.alriro.brushcanvas.loader.BrushLoader;
import mobi.alriro.brushcanvas.loader.PatternBrushLoader;
import mobi.alriro.brushcanvas.loader.ShapeBrushLoader;
import mobi.alriro.brushcanvas.loader.StyleBrushLoader;
import mobi.alriro.brushcanvas.loader.TextureBrushLoader;
import mobi.alriro.brushcanvas.stroke.BrushColorConfig;
import mobi.alriro.brushcanvas.stroke.BrushSettings;
import mobi.alriro.brushcanvas.stroke.ColorSettings;
import mobi.alriro.brushcanvas.stroke.PenColorSettings;

@RunWith(RobolectricTestRunner.class)
public class BrushAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTabListsItsLoaderAndTheTextureTabStartsOnTheFirstStamp() {
        // Built from two loaders with the flag set. That combination is what yields five items
        // with index 2 selected from the start.
        BrushAdapter texture = new BrushAdapter(context, TextureBrushLoader.getInstance(context),
                BrushLoader.getInstance(context), true);
        assertEquals(5, texture.getItemCount());
        assertEquals("brush_star", texture.brushes.get(2).getName());
        assertEquals(texture.brushes.get(2), texture.getSelectedRes());

        // The pattern tab uses a single loader plus the flag, and its first entry must be a
        // BrushSettings.
        BrushAdapter pattern = new BrushAdapter(context, PatternBrushLoader.getInstance(context), true);
        assertTrue(pattern.brushes.get(0) instanceof BrushSettings);
        assertEquals("mosaic", pattern.brushes.get(0).getName());
        // The plain lists hold only colour brushes, which are all that layout shows.
        for (BaseImageRes res : new BrushAdapter(context, ShapeBrushLoader.getInstance(context)).brushes) {
            assertTrue(res instanceof ColorSettings);
        }
        // The style tab may mix two colour types; anything else in its list fails the check.
        for (BaseImageRes res : new BrushAdapter(context, StyleBrushLoader.getInstance(context)).brushes) {
            assertTrue(res instanceof BrushColorConfig || res instanceof PenColorSettings);
        }
    }

    @Test
    public void proBrushAsksForProUntilAdsAreRemoved() {
        BrushAdapter texture = new BrushAdapter(context, TextureBrushLoader.getInstance(context),
                BrushLoader.getInstance(context), true);
        final List<Boolean> pro = new ArrayList<>();
        texture.setItemListener(new BrushAdapter.ItemSelectListener() {
            public void onItemSelected(int index, BaseImageRes selected) {
            }

            public void onProRequired(boolean required) {
                pro.add(required);
            }
        });
        FrameLayout parent = new FrameLayout(context);
        // Each click gets a fresh holder bound to its position. Clicking 3 must report that pro is
        // required, then clicking 2 must report it is not. Only the first two callbacks are
        // checked.
        for (int position : new int[]{3, 2}) {
            BrushAdapter.BrushViewHolder holder = texture.onCreateViewHolder(parent, 0);
            texture.onBindViewHolder(holder, position);
            holder.itemView.performClick();
        }
        // The last click was position 2, so brush_star is selected again after the pro click.
        assertEquals("brush_star", texture.getSelectedRes().getName());
        assertEquals(true, pro.get(0));
        assertEquals(false, pro.get(1));
    }
}
