package midatix.github.com.base_libs.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketIntentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installCheckKnowsThisAppOnly() {
        // The app under test is always registered in Robolectric's package manager, so its own
        // name is the known package; a null name gives false rather than an exception.
        assertTrue(MarketIntent.isPackageInstalled(app, app.getPackageName()));
        assertFalse(MarketIntent.isPackageInstalled(app, "no.such.app"));
        assertFalse(MarketIntent.isPackageInstalled(app, null));
    }

    @Test
    public void storePageOpensInTheStoreAppWhenItIsThere() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);

        MarketIntent.openAppStore(app, "some.app");
        // The shadow returns the intent passed to startActivity without resolving any target app.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=some.app", started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void withoutTheStoreAppAnyAppMayOpenThePage() {
        MarketIntent.openAppStore(app, "some.app");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=some.app", started.getDataString());
        assertNull(started.getPackage());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an Application
        // context, not from an Activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
