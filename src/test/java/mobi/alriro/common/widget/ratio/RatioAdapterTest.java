/*
 * Builds a RatioAdapter, binds position 2, a 4:5 ratio, into a holder made directly by the
 * adapter, and clicks it twice, first with the listener refusing and then accepting. An observer
 * records each item-range change, so the test sees that a refused click still asks the listener
 * but redraws nothing, while an accepted one notifies both the old highlight at 0 and the new one
 * at 2.
 */
package mobi.alriro.common.widget.ratio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatioAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theHighlightMovesOnlyWhenTheListenerAcceptsTheRatio() {
        RatioAdapter adapter = new RatioAdapter(context, 0, true, false);
        final List<Integer> changed = new ArrayList<>();
        // notifyItemChanged reaches the observer through the overload with a payload, which is
        // null there, so overriding that one catches every item change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed.add(positionStart);
            }
        });
        // One-element holders let the anonymous listener read a value the test changes between
        // clicks, as captured locals must be effectively final.
        final boolean[] accept = {false};
        final List<String> asked = new ArrayList<>();
        adapter.setOnItemClickListener(new RatioAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(RatioItem item, int position) {
                asked.add(item.getWidthRatio() + ":" + item.getHeightRatio());
                return accept[0];
            }
        });
        // The holder is created and bound by hand, so its click runs the adapter's own handler for
        // position 2 without a RecyclerView.
        RatioAdapter.ViewHolder holder = adapter.createItemHolder(new FrameLayout(context), 0);
        adapter.bindItem(holder, 2);

        holder.itemView.performClick();
        assertEquals(1, asked.size());
        assertEquals("4:5", asked.get(0));
        assertEquals(0, changed.size());

        accept[0] = true;
        holder.itemView.performClick();
        // the old highlight and the new one are redrawn
        assertEquals(2, changed.size());
        assertEquals(0, (int) changed.get(0));
        assertEquals(2, (int) changed.get(1));
    }
}
