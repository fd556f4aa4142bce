/*
 * Checks the launch path in two cases. First the manifest's application and launcher, then a
 * splash that opens HomeActivity after five seconds. Second a splash brought to the front, which
 * closes at once. Time is moved by idling the main looper for fixed durations rather than by
 * waiting.
 */
package mobi.alriro.fotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.common.application.FotoCollageApplication;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @Test
    public void launcherStartsTheAppAndItsSplashOpensHomeAfterFiveSeconds() {
        // As the host starts it: the manifest's application, then its launcher activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FotoCollageApplication);
        // The application's onCreate has already filled AppUtils.appContext before any activity
        // starts.
        assertNotNull(AppUtils.appContext);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartPageActivity.class.getName(), launch.getComponent().getClassName());

        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        // At 4900 ms nothing has started yet. Another 200 ms, 5100 ms in all, passes the
        // five-second mark, and then the splash starts home and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashBroughtToFrontClosesAtOnce() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is added by hand; with it, the splash finishes during
        // setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartPageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();

        assertTrue(splash.isFinishing());
        // Six seconds is past the five-second timer, so a null next start shows no start of home
        // is left pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
