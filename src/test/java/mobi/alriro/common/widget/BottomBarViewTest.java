/*
 * Counts the tools a BottomBarView lists in each editor mode by reading the item count of its
 * myrec RecyclerView. loadLabels is called once before any bar is built. The constructor's flags
 * pick the mode, giving 10, 11 or 12 tools; updateMode with 20 photos takes the add tool out of
 * the collage bar, so 12 becomes 11.
 */
package mobi.alriro.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.common.R;

@RunWith(RobolectricTestRunner.class)
public class BottomBarViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The listener does nothing, as only item counts are checked.
     */
    private final OnItemClickListener none = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
        }
    };

    private static int items(BottomBarView bar) {
        return ((RecyclerView) bar.findViewById(R.id.myrec)).getAdapter().getItemCount();
    }

    @Test
    public void eachEditorModeHasItsToolsAndTheAddToolGoesAtTwentyPhotos() {
        BottomBarView.loadLabels(context);
        assertEquals(10, items(new BottomBarView(context, none, true, false, true, null, false)));
        assertEquals(11, items(new BottomBarView(context, none, false, true, true, null, false)));

        BottomBarView collage = new BottomBarView(context, none, false, false, true, null, false);
        collage.setShadowShow(false);
        assertEquals(12, items(collage));
        // The first argument, 20, is the photo count at which the add tool goes.
        collage.updateMode(20, 3, true);
        assertEquals(11, items(collage));
    }
}
