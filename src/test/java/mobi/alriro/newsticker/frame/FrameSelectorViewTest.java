/*
 * Drives FrameSelectorView through its listener. A test frame set is appended to the static
 * PermissionBaseActivity.frameList, the panel is built from it, and rows of its last page are
 * tapped while every NavigationListener call is logged in order. The assertions read that log to
 * check which set and frame each pick reports, that the buy button follows the pro flag, and that
 * cancel reports the frame confirmed last, including no frame. tearDown undoes both static changes
 * so later tests see the application's own sets.
 */
package mobi.alriro.newsticker.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.NewFrameItemBean;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.frame.listener.NavigationListener;

/** The frame panel: pick a frame, none, OK or cancel; a pro frame shows the buy button. */
@RunWith(RobolectricTestRunner.class)
public class FrameSelectorViewTest {
    /**
     * Every listener call as a string, in order; the assertions read its tail.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Kept in a field so tearDown can take this very object back out of the shared list.
     */
    private NewBannerBean set;

    @After
    public void tearDown() {
        PermissionBaseActivity.frameList.remove(set);
        FrameDataLoader.frameItems = null;
    }

    /**
     * Binds a fresh holder at the given position and clicks its row; the row gets its click
     * handling from binding, so no layout pass is needed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void tap(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void picksFramesAndConfirmsOrCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.appContext = activity.getApplicationContext();
        AppUtils.packageFolder = "FoTo";
        // A frame set as json/framer/frame_item.json gives it: a free and a pro frame.
        set = new Gson().fromJson("{\"group\":\"frame\",\"icon\":\"basic\",\"local\":true,"
                + "\"frameBeans\":[{\"id\":105,\"local\":true},{\"id\":52,\"local\":true,\"pro\":true}]}", NewBannerBean.class);
        // initFrameSample fills in each frame's sample path and its drawable pieces; frame 105
        // gets four, the same count FrameManager reads for that id.
        for (NewFrameItemBean frame : set.getFrameBeans()) {
            frame.initFrameSample();
        }
        assertEquals("framer/sample/105.png", set.getFrameBeans().get(0).getSample());
        assertEquals(4, set.getFrameBeans().get(0).getDrawbeans().size());
        // It follows the sets that the application's onCreate loaded; the last set's page is
        // currentFrameView.
        assertEquals("basic", PermissionBaseActivity.frameList.get(0).getIcon());
        PermissionBaseActivity.frameList.add(set);
        // The new set is last, so its index is the first number every pick on its page reports.
        int index = PermissionBaseActivity.frameList.size() - 1;
        // Cleared so the panel builds its items from the list that now holds the test set.
        FrameDataLoader.frameItems = null;

        FrameSelectorView panel = new FrameSelectorView(activity);
        activity.setContentView(panel);
        panel.setFrameListener(new NavigationListener() {
            public void onItemClick(int set, int frame) { calls.add("pick " + set + "," + frame); }
            public void back(int set, int frame) { calls.add("back " + set + "," + frame); }
            public void cancel() { calls.add("cancel"); }
            public void close() { calls.add("close"); }
        });
        RecyclerView frames = panel.currentFrameView.findViewById(R.id.recycler_view);
        View buy = panel.findViewById(R.id.btn_pro);

        // Row 1 is the pro frame 52.
        tap(frames, 1);
        assertEquals("pick " + index + ",1", calls.get(calls.size() - 1));
        assertEquals(View.VISIBLE, buy.getVisibility());
        // With a pro frame chosen, OK opens the purchase screen instead of closing.
        panel.findViewById(R.id.finish_bglist).performClick();
        assertFalse(calls.contains("close"));

        // Row 0 is the free frame 105; choosing it hides the buy button, and OK now closes the
        // panel.
        tap(frames, 0);
        assertEquals(View.GONE, buy.getVisibility());
        panel.findViewById(R.id.finish_bglist).performClick();
        assertEquals("close", calls.get(calls.size() - 1));

        tap(frames, 1);
        panel.findViewById(R.id.no_frame).performClick();
        // No frame is reported as set -1 and frame -1.
        assertEquals("pick -1,-1", calls.get(calls.size() - 1));
        // Cancel goes back to the frame confirmed last.
        panel.findViewById(R.id.close_bglist).performClick();
        assertEquals("back " + index + ",0", calls.get(calls.size() - 2));
        assertEquals("cancel", calls.get(calls.size() - 1));

        // No frame takes the mark off the list, and once confirmed it is what cancel goes back to.
        tap(frames, 0);
        panel.findViewById(R.id.no_frame).performClick();
        RecyclerView.ViewHolder row = frames.getAdapter().onCreateViewHolder(frames, 0);
        frames.getAdapter().onBindViewHolder(row, 0);
        // Once no frame is chosen, the mark on row 0 is hidden as well.
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.bg_icon_image_mask).getVisibility());
        panel.findViewById(R.id.finish_bglist).performClick();
        assertEquals("close", calls.get(calls.size() - 1));
        tap(frames, 1);
        panel.findViewById(R.id.close_bglist).performClick();
        // Because no frame was confirmed last, cancel reports -1,-1 just before its cancel call.
        assertEquals("back -1,-1", calls.get(calls.size() - 2));
    }
}
