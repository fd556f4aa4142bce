/*
 * Checks that the sticker adapter lists the thumbnails saved under the package's small-sticker
 * folder behind a leading add tile, newest name first. In edit mode, a cell's delete button
 * removes both the thumbnail and its full-size twin. It then reports the new item count through
 * OnItemMessageListener.
 */
package midatix.github.com.diy_sticker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.path.PackageUtils;
import midatix.github.com.diy_sticker.R;

@RunWith(RobolectricTestRunner.class)
public class DiyStickerRecyAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a three-byte file under external storage, in the package folder plus dir. The bytes
     * are not an image; only the file's name and existence matter here.
     */
    private File save(String dir, String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(),
                PackageUtils.getFolderName(context.getPackageName()) + dir);
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    @Test
    public void listsSavedStickersNewestFirstAndDeleteRemovesBothFiles() throws Exception {
        File small1 = save(AppUtils.smallStickerDirName, "diy_100.png");
        File full1 = save(AppUtils.stickerDirName, "diy_100.png");
        File small2 = save(AppUtils.smallStickerDirName, "diy_200.png");
        save(AppUtils.stickerDirName, "diy_200.png");

        // The adapter is created after the files exist and no refresh is called. Its listing must
        // therefore already be in place once the constructor returns.
        DiyStickerRecyAdapter adapter = new DiyStickerRecyAdapter(context);
        final int[] reported = {-1};
        adapter.setOnItemMessageListener(new DiyStickerRecyAdapter.OnItemMessageListener() {
            @Override
            public void onItemMessageClick(int items_size) {
                reported[0] = items_size;
            }
        });
        // The add tile comes first, then the stickers, newest name first.
        assertEquals(3, adapter.getItemCount());
        // getItems leaves out the add tile, so its index 0 is the newest sticker: diy_200 sorts
        // before diy_100. getItemCount adds the tile, giving 2 + 1 = 3.
        assertEquals(small2.getPath(), adapter.getItems().get(0).getFileName());

        // Edit mode is what makes the item_delete button act on a click.
        adapter.setEditMode(true);
        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Adapter position 2 is the second sticker, diy_100: position 0 is the add tile and
        // position 1 is diy_200.
        adapter.onBindViewHolder((DiyStickerRecyAdapter.ViewHolder) holder, 2);
        holder.itemView.findViewById(R.id.item_delete).performClick();

        // Both copies of diy_100 must be gone while diy_200 is untouched.
        assertFalse(small1.exists());
        assertFalse(full1.exists());
        assertTrue(small2.exists());
        assertEquals(2, adapter.getItemCount());
        // The listener receives the same count the adapter now reports: one sticker plus the add
        // tile.
        assertEquals(2, reported[0]);
    }
}
