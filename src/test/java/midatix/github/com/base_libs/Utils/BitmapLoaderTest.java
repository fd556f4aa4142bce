/*
 * Tests BitmapLoader.loadBitmap on real PNG and JPEG files written to a temporary folder, with
 * native graphics. The bound argument caps the decoded size and EXIF orientation is applied so the
 * result is upright. A file that cannot be read gives null instead of throwing.
 */
package midatix.github.com.base_libs.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a solid red w x h image at quality 100 in the given format and returns the file. The
     * TemporaryFolder rule deletes it after each test.
     */
    private File write(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    @Test
    public void largePhotoIsSampledDownToFitTheBound() throws Exception {
        File file = write("big.png", 400, 200, Bitmap.CompressFormat.PNG);
        // A 400x200 image with a bound of 100 comes back as 100x50, keeping its aspect ratio,
        // while a bound of 400 leaves the width whole.
        Bitmap loaded = BitmapLoader.loadBitmap(context, Uri.fromFile(file), 100);
        assertEquals(100, loaded.getWidth());
        assertEquals(50, loaded.getHeight());
        Bitmap whole = BitmapLoader.loadBitmap(context, Uri.fromFile(file), 400);
        assertEquals(400, whole.getWidth());
    }

    @Test
    public void exifRotationTurnsThePhotoUpright() throws Exception {
        File file = write("turned.jpg", 80, 40, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the orientation tag changes and the pixels stay 80x40, so a 40x80 result shows the
        // 90 degree turn was applied while loading.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap loaded = BitmapLoader.loadBitmap(context, Uri.fromFile(file), 1000);
        assertEquals(40, loaded.getWidth());
        assertEquals(80, loaded.getHeight());
    }

    @Test
    public void missingFileGivesNull() {
        assertNull(BitmapLoader.loadBitmap(context, Uri.fromFile(new File(folder.getRoot(), "none.png")), 100));
    }
}
