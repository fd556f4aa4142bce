/*
 * Opens the Pro purchase screen with no store prices available and checks three things: its
 * layout, the toast shown on trying to buy, and that back closes it with a cancelled result. setUp
 * fills the static AppUtils fields before each test builds the activity.
 */
package mobi.alriro.fotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.photo.makeup.beauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import midatix.github.com.base_libs.Utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class BuyProActivityTest {

    /**
     * Runs before each test because these fields are static and shared across the JVM. The
     * expected title "FoTo Pro" matches the packageFolder value set here.
     */
    @Before
    public void setUp() {
        // What the application sets at start on this host.
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.packageFolder = "FoTo";
        AppUtils.lowMemory = true;
    }

    @Test
    public void withoutStorePricesEveryOfferWaitsAndTheScreenClosesUnpaid() {
        BuyProActivity activity = Robolectric.buildActivity(BuyProActivity.class).setup().get();

        assertEquals("FoTo Pro", ((TextView) activity.findViewById(R.id.buypro_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_year).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_3).getVisibility());
        // The feature list holds six rows.
        assertEquals(6, activity.featureListView.getAdapter().getCount());

        // With no price from the store, tapping the yearly offer shows the error toast instead of
        // starting a purchase, and the screen stays open.
        activity.findViewById(R.id.sub_year).performClick();
        assertEquals(activity.getString(R.string.forgoogleerrortoast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Back is fed straight to onKeyDown. The screen finishes with RESULT_CANCELED because
        // nothing was bought.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
