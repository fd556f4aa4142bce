/*
 * Tests BitmapCropper.cropBitmap, which decodes a photo from a Uri in the background and delivers
 * the result through a listener on the main looper. The result is fitted within the given size, or
 * null when the photo cannot be read.
 */
package midatix.github.com.base_libs.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class BitmapCropperTest {

    private Bitmap[] crop(Uri uri, int size) throws Exception {
        // Starts as a placeholder bitmap, so a null result from the cropper can be told apart from
        // no callback; done records that the callback ran.
        final Bitmap[] result = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        final boolean[] done = {false};
        BitmapCropper.cropBitmap(RuntimeEnvironment.getApplication(), uri, size, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                result[0] = bitmap;
                done[0] = true;
            }
        });
        // Polls up to 500 times at 10 ms, about five seconds. It sleeps to let the background work
        // run and idles the main looper so the posted callback can run.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done[0]);
        return result;
    }

    @Test
    public void photoIsFittedWithinTheSizeKeepingItsShape() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Bitmap bitmap = crop(Uri.fromFile(file), 100)[0];
        // Fitting 400x200 within 100 gives 100x50, with the longer side taking the size.
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
    }

    @Test
    public void unreadablePhotoGivesNull() throws Exception {
        assertNull(crop(Uri.fromFile(new File("/nonexistent/photo.png")), 100)[0]);
    }
}
