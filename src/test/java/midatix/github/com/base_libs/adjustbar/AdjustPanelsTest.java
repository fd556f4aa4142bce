/*
 * Tests three editing panels inside a plain Robolectric activity: AdjustSeekView with its
 * SeekBarView, AdjustFilterView, and ColorAdjustView with its list. Listeners append to the shared
 * heard list, so each test can assert the exact order of events. The seek panel is attached and
 * laid out before touches, because touch positions come from the bar's measured size.
 */
package midatix.github.com.base_libs.adjustbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.view.AdjustFilterView;

@RunWith(RobolectricTestRunner.class)
public class AdjustPanelsTest {
    private Activity activity;
    /**
     * Filled by record() listeners and the progress callbacks. JUnit makes a new instance per
     * test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View.OnClickListener record(final String what) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heard.add(what);
            }
        };
    }

    /**
     * Sends one event at x, vertically centred on the view. Down time and event time are 0 because
     * only the position matters.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void theSeekPanelReportsADragAndItsConfirmAndCancel() {
        AdjustSeekView panel = new AdjustSeekView(activity);
        activity.setContentView(panel);
        // Idling lets layout run, so the bar has a width before touches are placed from it.
        ShadowLooper.idleMainLooper();
        panel.setmax(100);
        panel.setAdjust_seek_bar(new SeekBarView.OnProgressChangeListener() {
            @Override
            public void onProgress(int progress) {
                heard.add("progress " + progress);
            }

            @Override
            public void onFinished(int progress) {
                heard.add("finished " + progress);
            }
        });
        panel.setBtn_adjust_enter(record("confirm"));
        panel.setBtn_adjust_cancel(record("cancel"));
        SeekBarView bar = panel.getAdjust_seek_bar();
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        // A press at the left end reports progress 0, and a release at the right end reports
        // finished at the max of 100.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
        panel.findViewById(R.id.btn_adjust_enter).performClick();
        panel.findViewById(R.id.btn_adjust_cancel).performClick();
        assertEquals("[progress 0, finished 100, confirm, cancel]", heard.toString());

        // A value past the bar's end is dropped; the signed bar (centre dot) goes below zero.
        panel.setProgress(150);
        assertEquals(100, bar.getProgress());
        panel.setRightdian(true);
        panel.setProgress(-40);
        assertEquals(-40, bar.getProgress());
        // showProgressText writes the given number into txtProgress as it is, sign included.
        panel.showProgressText(-20);
        assertEquals("-20", ((TextView) panel.findViewById(R.id.txtProgress)).getText().toString());
    }

    @Test
    public void theFilterPanelStartsAtTheOldStrengthAndConfirms() {
        AdjustFilterView panel = new AdjustFilterView(activity, 30);
        // The constructor's second argument is the starting strength, read back through
        // getPrgress.
        assertEquals(30, panel.getPrgress());
        panel.setOnConfirmClickListener(record("confirm"));
        panel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("[confirm]", heard.toString());
    }

    @Test
    public void theColorPanelListsAllButTheLastThreeItemsAndPassesClicks() {
        ColorAdjustView panel = new ColorAdjustView(activity);
        activity.setContentView(panel);
        final List<FilterItem> items = new ArrayList<>();
        // Eleven items are passed but the panel lists eight, because the last three are left out.
        for (int i = 0; i < 11; i++) {
            items.add(new FilterItem(false, 0, FilterItem.BRIGHTNESS, 200, 0, 0, 0));
        }
        final FilterItem[] clicked = new FilterItem[1];
        panel.setAdapterAndListener(new AdjustItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, FilterItem item) {
                clicked[0] = item;
            }
        }, items);
        // The list binds its holders during layout on the main looper; without idling,
        // findViewHolderForAdapterPosition would return null.
        ShadowLooper.idleMainLooper();
        RecyclerView list = panel.findViewById(R.id.myrec);
        assertEquals(8, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The listener receives the very item object at that position.
        assertSame(items.get(2), clicked[0]);
    }
}
