/*
 * Runs FilterProcessor.filterBitmap on a blank 40×30 bitmap where OpenGL is not available and
 * checks what the listener receives: a null result, delivered on the main thread, with the source
 * bitmap not recycled.
 */
package mobi.alriro.module_gpuimage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

@RunWith(RobolectricTestRunner.class)
public class FilterProcessorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutOpenGlTheListenerGetsNullOnTheMainThread() throws Exception {
        // The static app context is set first, so code that reads AppUtils.appContext sees the
        // test application.
        AppUtils.appContext = context;
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        final List<Bitmap> results = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        FilterProcessor.filterBitmap(context, source, FilterType.TwoColorbit2, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                results.add(bitmap);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        // the run happens on a background thread and is posted back to the main looper
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(results.get(0));
        assertTrue(onMain.get(0));
        assertFalse(source.isRecycled());
    }
}
