/*
 * Tests FileSortHelper.initSortOrder, which writes the sticker order file at getStickerSortPath
 * when needsSort is set. It lists sticker folders under external storage and keeps those with a
 * zip, oldest last-modified first. A folder named online is left out, and an order file that
 * already exists is kept as it is.
 */
package midatix.github.com.base_libs.download;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import midatix.github.com.base_libs.Utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileSortHelperTest {

    /**
     * A sticker folder listed under the current external storage, and its zip looked up under
     * ResourceDownloader.sdCardPath (Robolectric may have fixed that one in an earlier test).
     */
    private static void pack(String name, long modified, boolean withZip) throws Exception {
        if (withZip) {
            File zip = new File(ResourceDownloader.getStickerZipPath(name));
            zip.getParentFile().mkdirs();
            zip.createNewFile();
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "fotoeditor/.stickers/" + name);
        folder.mkdirs();
        folder.setLastModified(modified);
    }

    @Test
    public void stickerOrderIsSeededOldestFirstOnceAndThenKept() throws Exception {
        pack("b", 3_000_000L, true);
        pack("a", 1_000_000L, true);
        pack("c", 2_000_000L, true);
        // nozip is skipped for lacking a zip, and online is left out despite having one. That
        // leaves a, c and b in modified-time order.
        pack("nozip", 500_000L, false);
        pack("online", 100_000L, true);

        FileSortHelper.needsSort = true;
        FileSortHelper.initSortOrder();
        // Names are written with a comma after each one, including the last.
        assertEquals("a,c,b,", FileUtils.readFile(ResourceDownloader.getStickerSortPath()));

        // An order already saved (for example by the sort screen) is not rebuilt.
        FileUtils.writeFile("c,a,", ResourceDownloader.getStickerSortPath());
        FileSortHelper.needsSort = true;
        FileSortHelper.initSortOrder();
        assertEquals("c,a,", FileUtils.readFile(ResourceDownloader.getStickerSortPath()));
    }
}
