/*
 * Tests SpacingDecoration.getItemOffsets on a real horizontal RecyclerView of three 50 × 50 items
 * in a 500 × 100 box. offsetsOf builds and lays out a new list on every call and asks the
 * decoration for the offsets of the child at the given position. The decoration reads the static
 * AppUtils.isRtl and AppUtils.appContext, so the test saves isRtl when the instance is created and
 * restores it after each test.
 */
package midatix.github.com.base_libs.recycler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import midatix.github.com.base_libs.Utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SpacingDecorationTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Captured when the instance is built, before the test changes it.
     */
    private final boolean rtl = AppUtils.isRtl;

    @After
    public void restore() {
        AppUtils.isRtl = rtl;
    }

    private Rect offsetsOf(int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(activity);
                view.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Measure and layout are run by hand so the children exist; without them getChildAt would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 100);
        Rect rect = new Rect();
        // The decoration is never attached to the list; getItemOffsets is called directly with a
        // new State.
        new SpacingDecoration().getItemOffsets(rect, list.getChildAt(position), list, new RecyclerView.State());
        return rect;
    }

    @Test
    public void firstItemIsInsetOnTheStartSide() {
        AppUtils.appContext = activity;
        // 4 dp converted with the screen density: density 1 gives 4 px, and 1.5 gives 6 px.
        int inset = Math.round(4 * activity.getResources().getDisplayMetrics().density);
        AppUtils.isRtl = false;
        // Left to right, the first item's inset goes on the left.
        assertEquals(new Rect(inset, 0, 0, 0), offsetsOf(0));
        AppUtils.isRtl = true;
        // Right to left, the same inset moves to the right edge.
        assertEquals(new Rect(0, 0, inset, 0), offsetsOf(0));
        // Still in right-to-left mode, a middle item gets no offsets at all.
        assertEquals(new Rect(), offsetsOf(1));
    }
}
