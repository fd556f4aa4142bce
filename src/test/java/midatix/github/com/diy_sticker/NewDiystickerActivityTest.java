/*
 * Covers the saved-sticker grid screen. Tapping a sticker whose thumbnail sits in the
 * small-sticker folder returns the matching path in the full-size sticker folder. Tapping the
 * first tile launches a photo picker for a result. Both cases go through tap, which binds one grid
 * cell by hand and clicks its icon.
 */
package midatix.github.com.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.path.PackageUtils;

@RunWith(RobolectricTestRunner.class)
public class NewDiystickerActivityTest {

    /**
     * Clicks the item_icon child rather than the whole cell, since that child is the view whose
     * click the screen answers. A fresh holder is bound for the given position, so no layout pass
     * is needed.
     */
    private RecyclerView.ViewHolder tap(NewDiystickerActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.diysicker_grid);
        RecyclerView.ViewHolder holder = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.item_icon).performClick();
        return holder;
    }

    @Test
    public void tappingAStickerReturnsItsFullSizePath() throws Exception {
        // Builds the same external-storage root the screen lists from: the storage directory plus
        // the package's folder name.
        String root = Environment.getExternalStorageDirectory() + "/"
                + PackageUtils.getFolderName(RuntimeEnvironment.getApplication().getPackageName());
        new File(root + AppUtils.smallStickerDirName).mkdirs();
        // An empty file is enough because only its name and location are checked. It lands at
        // position 1 because position 0 is the add tile, as the second test shows.
        new File(root + AppUtils.smallStickerDirName, "diy_1.png").createNewFile();

        NewDiystickerActivity activity = Robolectric.buildActivity(NewDiystickerActivity.class).setup().get();
        tap(activity, 1);

        ShadowActivity shadow = shadowOf(activity);
        // The expected code is 0, the value of Activity.RESULT_CANCELED, yet the path still comes
        // back as a one-element list in the data extra.
        assertEquals(0, shadow.getResultCode());
        assertEquals(Collections.singletonList(root + AppUtils.stickerDirName + "/diy_1.png"),
                shadow.getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void addTileOpensThePhotoPicker() {
        NewDiystickerActivity activity = Robolectric.buildActivity(NewDiystickerActivity.class).setup().get();
        tap(activity, 0);
        // The picker must be started for a result, so it is read from the queue of activities
        // started for a result, not the plain started-activity queue.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }
}
