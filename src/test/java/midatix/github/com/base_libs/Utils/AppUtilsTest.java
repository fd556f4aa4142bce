/*
 * Checks AppUtils.tryThrottle, which lets one call through and then refuses calls until the main
 * looper has advanced 500 ms. Robolectric's fake clock is used, so no real time passes.
 */
package midatix.github.com.base_libs.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void throttleLetsOneTapThroughEvery500Ms() {
        // clickReady is static and another test may have left it false, so it is reset first.
        AppUtils.clickReady = true;
        assertTrue(AppUtils.tryThrottle());
        assertFalse(AppUtils.tryThrottle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(AppUtils.tryThrottle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(AppUtils.tryThrottle());
    }
}
