/*
 * Tests ImageSaver's background save of a 40 × 30 PNG. The save helper calls init, then
 * getInstance, configure, setCallback and finally saveAsync; the callback stores either the path
 * and URI or the exception in fields, which the helper polls. tearDown calls destroy so the next
 * test's init builds a new singleton. FileProvider's static cache is cleared before each test so
 * content URIs are built from that test's own storage folders.
 */
package midatix.github.com.base_libs.image.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.FileInputStream;

/** Needs the manifest's FileProvider (authority = package name, @xml/file_paths). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {
    @Before
    public void clearFileProviderRoots() throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is not public, so setAccessible is needed; clearing the static map makes the
        // next URI lookup rebuild its roots.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These three fields are written only by the callback; a finished save sets either the path
     * and URI or failure.
     */
    private String savedPath;
    private Uri savedUri;
    private Exception failure;

    @After
    public void tearDown() {
        // Drops the singleton so init in the next test starts from a new instance.
        ImageSaver.destroy();
    }

    private void save(String path) throws InterruptedException {
        ImageSaver.init(context);
        ImageSaver saver = ImageSaver.getInstance();
        saver.configure(context, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), path, Bitmap.CompressFormat.PNG);
        saver.setCallback(new SaveCallback() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                savedPath = path;
                savedUri = uri;
            }

            @Override
            public void onSavingException(Exception e) {
                failure = e;
            }
        });
        saver.saveAsync();
        // Polls up to 500 times at 10 ms each, about 5 s, and stops as soon as either outcome
        // field is set; idling the main looper runs any callback posted there.
        for (int i = 0; i < 500 && savedPath == null && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedPictureComesBackAsPathAndContentUri() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "saved.png");
        save(file.getPath());
        assertEquals(file.getPath(), savedPath);
        // The content scheme and package-name authority show the URI came from the FileProvider,
        // not from a file path.
        assertEquals("content", savedUri.getScheme());
        assertEquals(context.getPackageName(), savedUri.getAuthority());
        try (FileInputStream in = new FileInputStream(savedPath)) {
            // Decoding the saved file and finding width 40 shows a real image was written, not
            // just a file created.
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void unwritablePathReportsTheException() throws Exception {
        // The parent folders do not exist, so the write fails and the exception must come back
        // through onSavingException.
        save(new File(Environment.getExternalStorageDirectory(), "no/such/dir/x.png").getPath());
        assertNotNull(failure);
        assertTrue(savedPath == null);
    }
}
