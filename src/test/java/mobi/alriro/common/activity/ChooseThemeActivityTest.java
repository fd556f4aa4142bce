/*
 * Drives the theme grid under the FotoCollageApplication application class, which supplies the
 * size1 scale for tile widths. Tiles are bound by hand to read their image heights at ratios 1:1,
 * 3:4 and 4:5. The second test first opens the screen with no reward stored. There the ad row is
 * shown and a tile starts nothing. After a reward time is stored in the theme preferences, tiles
 * open ThemediyActivity, with the isDiy extra only for free-layout themes, and back opens the home
 * screen.
 */
package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.choosetheme.ChooseThemeManger;

/** The theme grid: 37 tiles sized by their ratio; a tile opens the theme editor once unlocked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
public class ChooseThemeActivityTest {

    /**
     * Uses the adapter's final createViewHolder/bindViewHolder wrappers with the position's own
     * view type, so a tile gets the layout its type needs.
     */
    private static View tile(RecyclerView rec, int position) {
        RecyclerView.Adapter adapter = rec.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rec, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theGridHolds37ThemesWithTileHeightsByRatio() {
        ChooseThemeActivity activity = Robolectric.buildActivity(ChooseThemeActivity.class).setup().get();
        RecyclerView rec = activity.findViewById(R.id.myrec);
        assertEquals(37, rec.getAdapter().getItemCount());

        // Position 0 is square (1:1), 9 is 3:4 and 5 is 4:5; all share one width.
        ViewGroup.LayoutParams square = tile(rec, 0).findViewById(R.id.itemimg).getLayoutParams();
        ViewGroup.LayoutParams tall = tile(rec, 9).findViewById(R.id.itemimg).getLayoutParams();
        ViewGroup.LayoutParams fourFive = tile(rec, 5).findViewById(R.id.itemimg).getLayoutParams();
        // w mirrors the tile width: size1 × 160, truncated to int. The check that it is positive
        // shows the application class has set size1. Heights use integer division, so for example
        // w = 160 gives 213 for 3:4 and 200 for 4:5.
        int w = (int) (FotoCollageApplication.size1 * 160);
        assertTrue(w > 0);
        assertEquals(w, square.width);
        assertEquals(w, square.height);
        assertEquals(w * 4 / 3, tall.height);
        assertEquals(w * 5 / 4, fourFive.height);
    }

    @Test
    public void whileTheAdRowShowsATileOnlyPointsAtItAndOnceUnlockedItOpensTheEditor() {
        ChooseThemeActivity locked = Robolectric.buildActivity(ChooseThemeActivity.class).setup().get();
        // With no reward stored, the ad row shows and a tile click must start no activity.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.rl_ad).getVisibility());
        tile((RecyclerView) locked.findViewById(R.id.myrec), 3).performClick();
        assertNull(shadowOf(locked).getNextStartedActivity());

        // A reward stored less than a day ago hides the row.
        RuntimeEnvironment.getApplication().getSharedPreferences(ChooseThemeManger.Themespkey, Context.MODE_PRIVATE)
                .edit().putLong("tiem", System.currentTimeMillis()).commit();
        ChooseThemeActivity open = Robolectric.buildActivity(ChooseThemeActivity.class).setup().get();
        assertEquals(View.GONE, open.findViewById(R.id.rl_ad).getVisibility());
        // Position 3 (xmas3) is a free-layout theme, position 0 a slot theme.
        tile((RecyclerView) open.findViewById(R.id.myrec), 3).performClick();
        Intent diy = shadowOf(open).getNextStartedActivity();
        assertEquals(ThemediyActivity.class.getName(), diy.getComponent().getClassName());
        assertTrue(diy.getBooleanExtra("isDiy", false));
        // The clicked position is kept in the static choosenum for the editor to read.
        assertEquals(3, ChooseThemeManger.choosenum);
        tile((RecyclerView) open.findViewById(R.id.myrec), 0).performClick();
        // A slot theme starts the editor without the isDiy extra at all, not with false.
        assertFalse(shadowOf(open).getNextStartedActivity().hasExtra("isDiy"));

        open.findViewById(R.id.btn_back).performClick();
        // The home screen is matched by class name string.
        assertEquals("mobi.alriro.fotocollage.HomeActivity",
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }
}
