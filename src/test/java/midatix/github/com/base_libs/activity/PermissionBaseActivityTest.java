/*
 * Tests PermissionBaseActivity's storage-permission gate and its busy dialog. The nested Screen
 * follows the pattern its subclasses use: set editType, call requestPermission, and run the action
 * only when that returns true. When it returns false, the base class asks for
 * WRITE_EXTERNAL_STORAGE. Once a grant arrives through onRequestPermissionsResult, it calls the
 * action for editType again, and the action then passes the check.
 */
package midatix.github.com.base_libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionBaseActivityTest {

    /** A screen whose action needs the storage permission, as the home screen's do. */
    public static class Screen extends PermissionBaseActivity {
        /**
         * Records editType each time the action really runs, so the tests can count runs.
         */
        final List<EditType> opened = new ArrayList<>();

        @Override
        public void opencollage() {
            // editType must be set before requestPermission, so the base class knows which action
            // to repeat after a grant.
            editType = EditType.Collage;
            if (requestPermission()) {
                super.opencollage();
                opened.add(editType);
            }
        }
    }

    /**
     * Feeds the last permission request back into the activity as the system would. On a grant,
     * the permissions are also granted on the application shadow so later checks see them held.
     */
    private static void answer(Screen screen, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void anActionWaitingForStorageRunsOnceThePermissionIsGranted() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.opencollage();
        // Nothing has run yet, because the first call only sent the permission request.
        assertTrue(screen.opened.isEmpty());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        answer(screen, true);
        assertEquals(1, screen.opened.size());
        assertTrue(screen.isPermission());
        // With the permission held, requestPermission returns true at once and the action runs
        // directly, giving the second run.
        screen.opencollage();
        assertEquals(2, screen.opened.size());
    }

    @Test
    public void aRefusedPermissionRunsNothing() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.opencollage();
        answer(screen, false);
        assertTrue(screen.opened.isEmpty());
        assertFalse(screen.isPermission());
    }

    @Test
    public void theBusyDialogShowsOnceAndGoes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Dismissing when nothing is shown must be harmless, and two show calls in a row must add
        // only one fragment, tagged process_dialog.
        screen.dismissProcessDialog();
        screen.showProcessDialog();
        screen.showProcessDialog();
        // Fragment transactions are committed on the main looper, so it is idled before the
        // fragment manager is queried.
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("process_dialog"));
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        screen.dismissProcessDialog();
        ShadowLooper.idleMainLooper();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("process_dialog"));
    }
}
