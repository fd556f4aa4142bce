/*
 * Tests the share flows of ShareUtils. shareBitmap turns a bitmap into a FileProvider content URI
 * inside a mail intent, and a null bitmap only shows a warning toast. shareBitmapToApp checks that
 * the target package is installed before building anything. Started intents are read back from the
 * activity's shadow, which records them without resolving a receiver. FileProvider's static cache
 * is cleared before each test so URIs use that test's folders.
 */
package midatix.github.com.base_libs.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import midatix.github.com.base_libs.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUtilsTest {
    @Before
    public void clearFileProviderRoots() throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is not public; clearing the static map forces the next URI lookup to rebuild
        // its roots.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Needs the manifest's FileProvider (authority = package name, @xml/file_paths). */
    @Test
    public void pictureGoesToAMailAppAsAContentUri() {
        ShareUtils.shareBitmap(activity, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The message/rfc822 type makes mail apps the receivers of the shared picture.
        assertEquals("message/rfc822", sent.getType());
        ArrayList<Uri> streams = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", streams.get(0).getScheme());
        // The authority equals the package name, so the URI came from the app's own FileProvider.
        assertEquals(activity.getPackageName(), streams.get(0).getAuthority());
    }

    @Test
    public void noPictureOnlyWarns() {
        ShareUtils.shareBitmap(activity, null);
        // With no bitmap, nothing is started and only the warning toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appThatIsNotInstalledGetsNothing() {
        // The install check fails first, so the share arguments are never used and no intent is
        // started.
        ShareUtils.shareBitmapToApp(activity, "no.such.app", "sharetw", "text", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
    }
}
