/*
 * Checks that SizeActivity shows "auto" when nothing is stored, and that choosing "high" stores
 * both a mode string and a pixel size in PurchaseStore, closes the screen, and is checked again
 * when the screen reopens.
 */
package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import mobi.alriro.common.R;

@RunWith(RobolectricTestRunner.class)
public class SizeActivityTest {

    @Test
    public void theChosenSizeIsKeptAsModeAndPixels() {
        SizeActivity activity = Robolectric.buildActivity(SizeActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.size_group);
        assertEquals(R.id.size_auto, group.getCheckedRadioButtonId());

        activity.findViewById(R.id.size_high).performClick();

        // One click writes two keys: OUTSIZE receives AppUtils.maxMode and OUTSIZE_INT receives
        // AppUtils.largeMaxSize. Readers of either key see the same choice.
        assertEquals(AppUtils.maxMode, PurchaseStore.getString(activity, PurchaseStore.Key.OUTSIZE, ""));
        assertEquals(AppUtils.largeMaxSize, PurchaseStore.getInt(activity, PurchaseStore.Key.OUTSIZE_INT, 0));
        assertTrue(activity.isFinishing());
        // A second, separate SizeActivity reads the stored value back, which proves the choice
        // persisted rather than just remaining checked in the first screen.
        assertEquals(R.id.size_high, ((RadioGroup) Robolectric.buildActivity(SizeActivity.class).setup().get()
                .findViewById(R.id.size_group)).getCheckedRadioButtonId());
    }
}
