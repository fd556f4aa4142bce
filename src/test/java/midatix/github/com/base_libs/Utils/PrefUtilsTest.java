/*
 * Exercises PrefUtils, which writes and reads values in a named SharedPreferences file and picks
 * the stored type from the type of the value or default passed in. Five types round-trip. A
 * missing key returns the given default, and a double default yields null.
 */
package midatix.github.com.base_libs.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesAndReadsEachTypeByItsValue() {
        PrefUtils.putPref(context, "prefs", "s", "text");
        PrefUtils.putPref(context, "prefs", "i", 7);
        PrefUtils.putPref(context, "prefs", "b", true);
        PrefUtils.putPref(context, "prefs", "f", 1.5f);
        PrefUtils.putPref(context, "prefs", "l", 9L);

        assertEquals("text", PrefUtils.getPref(context, "prefs", "s", ""));
        // The default 0 is an Integer, so the int path is chosen; each default's type must match
        // how its key was written.
        assertEquals(7, PrefUtils.getPref(context, "prefs", "i", 0));
        assertEquals(true, PrefUtils.getPref(context, "prefs", "b", false));
        assertEquals(1.5f, PrefUtils.getPref(context, "prefs", "f", 0f));
        assertEquals(9L, PrefUtils.getPref(context, "prefs", "l", 0L));
        assertTrue(PrefUtils.contains2(context, "prefs", "i"));
    }

    @Test
    public void missingKeyGivesTheDefaultAndUnsupportedTypeGivesNull() {
        assertEquals(3, PrefUtils.getPref(context, "prefs", "absent", 3));
        assertFalse(PrefUtils.contains2(context, "prefs", "absent"));
        // A double is not among the handled types, so getPref returns null instead of the default,
        // even though the key is absent.
        assertNull(PrefUtils.getPref(context, "prefs", "absent", 2.0d));
    }

    @Test(expected = ClassCastException.class)
    public void readingUnderAnotherTypeThrows() {
        PrefUtils.putPref(context, "prefs", "n", "seven");
        // The key holds a String, but the Integer default picks the int reader, which throws
        // ClassCastException rather than falling back to the default.
        PrefUtils.getPref(context, "prefs", "n", 0);
    }
}
