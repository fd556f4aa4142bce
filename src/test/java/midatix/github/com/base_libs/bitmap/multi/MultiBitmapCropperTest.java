/*
 * Tests MultiCropUtils.crop, which loads several photos as thumbnails and reports either one
 * success with all the bitmaps or a single failure through OnMultiBitmapCropListener. The crop()
 * helper turns the callback into a list of WxH strings or "fail". It waits, by sleeping and idling
 * the main looper, until the list is no longer empty or about five seconds pass. The start
 * callback is ignored.
 */
package midatix.github.com.base_libs.bitmap.multi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.common.utils.MultiCropUtils;

@RunWith(RobolectricTestRunner.class)
public class MultiBitmapCropperTest {

    /**
     * Writes a blank PNG of the given size into the cache folder and returns its file Uri.
     */
    private static Uri photo(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Runs the strip's thumbnail load and returns "fail", or the sizes in order. */
    private static List<String> crop(List<Uri> uris, int size) throws Exception {
        final List<String> result = new ArrayList<>();
        MultiCropUtils.crop(RuntimeEnvironment.getApplication(), uris, size,
                new MultiBitmapCropper.OnMultiBitmapCropListener() {
                    @Override
                    public void onMultiBitmapCropStart() {
                    }

                    @Override
                    public void onMultiBitmapCropSuccess(List<Bitmap> bitmaps) {
                        for (Bitmap b : bitmaps) {
                            result.add(b.getWidth() + "x" + b.getHeight());
                        }
                    }

                    @Override
                    public void onMultiBitmapCropFail() {
                        result.add("fail");
                    }
                });
        // Stops as soon as any callback has added to result. If no callback arrives, the empty
        // list is returned and the assertion fails.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void thumbnailsKeepTheOrderAndFitTheSize() throws Exception {
        List<String> sizes = crop(Arrays.asList(photo("a.png", 400, 200), photo("b.png", 60, 120)), 100);
        // Each photo is fitted so its longer side is 100, so 400x200 gives 100x50 and 60x120 gives
        // 50x100. The thumbnails come back in the order the Uris were given.
        assertEquals(Arrays.asList("100x50", "50x100"), sizes);
    }

    @Test
    public void anUnreadablePhotoFailsTheSet() throws Exception {
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png"));
        // One missing file fails the whole set, so no thumbnail is reported even for the readable
        // photo.
        assertEquals(Arrays.asList("fail"), crop(Arrays.asList(photo("c.png", 50, 50), missing), 100));
    }
}
