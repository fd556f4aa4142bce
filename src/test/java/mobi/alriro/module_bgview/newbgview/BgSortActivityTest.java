/*
 * Drives the sort screen for background sets. One downloaded set is added to bgList and the list
 * is laid out by hand. A row is then dragged through the ItemTouchHelper callback, a set is
 * deleted through its confirm dialog, and the enter button saves. The test reads back the sort
 * file and checks that the set's folder is gone. tearDown resets the static bgList, the registry
 * items and the sort file.
 */
package mobi.alriro.module_bgview.newbgview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;

import com.example.bgview.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Reordering and deleting background sets rewrites the sort file and removes the set's files. */
@RunWith(RobolectricTestRunner.class)
public class BgSortActivityTest {

    @After
    public void tearDown() {
        // bgList is static and outlives the test, so clearing it keeps spring out of later tests.
        PermissionBaseActivity.bgList.clear();
        BannerRegistry.items = null;
        new File(ResourceDownloader.getBgSortPath()).delete();
    }

    @Test
    public void savesTheNewOrderAndDeletesRemovedSets() throws Exception {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.density = 1f;
        // show is true so spring appears among the rows. The empty zip made by downloaded counts
        // as its files.
        NewBannerBean spring = BannerRegistryTest.downloaded("{\"group\":\"bg\",\"icon\":\"spring\",\"show\":true}");
        PermissionBaseActivity.bgList.add(spring);
        BgSortActivity activity = Robolectric.buildActivity(BgSortActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.myrec);
        // The list is measured and laid out at 480 x 800 so that findViewHolderForAdapterPosition
        // returns holders; without a layout it returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Rows: color, gradient, golden, dark, valentine, valentine2, spring (brush and the sort
        // button are not listed). Drag golden above gradient, then delete spring.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "itemTouchHelper"), "mCallback");
        // Moving adapter position 2 (golden) to 1 (gradient) swaps them, and true means the move
        // was accepted.
        assertTrue(drag.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1)));
        // Row 6 is spring. Its delete icon opens a dialog, and fl_delete in that dialog confirms
        // the removal.
        list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.iv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.fl_delete).performClick();

        activity.findViewById(R.id.sort_enter).performClick();
        // The file lists the rows from last to first, leaving out color. The rows color, golden,
        // gradient, dark, valentine, valentine2 give "valentine2,valentine,dark,gradient,golden,".
        assertEquals("valentine2,valentine,dark,gradient,golden,", FileUtils.readFile(ResourceDownloader.getBgSortPath()));
        // The folder holding spring's zip is removed along with the set.
        assertFalse(new File(ResourceDownloader.getBackgroundZipPath("spring")).getParentFile().exists());
        assertTrue(activity.isFinishing());
    }
}
