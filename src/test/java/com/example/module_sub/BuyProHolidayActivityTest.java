/*
 * Drives BuyProHolidayActivity through Robolectric without any purchase. It checks the countdown
 * text, the benefits dialog, the one-time offer's visibility, the error toast from the perpetual
 * offer, and a cancelled result on Back. The finally block runs the controller through pause, stop
 * and destroy, so a failed assertion still tears the activity down.
 */
package com.example.module_sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import midatix.github.com.base_libs.Utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class BuyProHolidayActivityTest {

    @Before
    public void setUp() {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        AppUtils.packageFolder = "FoTo";
    }

    @Test
    public void countdownTipAndOffersEndUnpaid() {
        ActivityController<BuyProHolidayActivity> controller =
                Robolectric.buildActivity(BuyProHolidayActivity.class).setup();
        BuyProHolidayActivity activity = controller.get();
        try {
            // 1 day, 3 h, 2 min and 5 s left.
            assertEquals("01:03:02:05", activity.formatCountdown(97_325_000L, 0L));
            // A time already past is not clamped: 0 − 5,000 ms shows up as −05 in the seconds
            // field only.
            assertEquals("00:00:00:-05", activity.formatCountdown(0L, 5_000L));

            activity.findViewById(R.id.tip).performClick();
            // The dialog appears only after the main looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            ListView benefits = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.buy_pro_list);
            // The benefits list in the dialog has six rows.
            assertEquals(6, benefits.getAdapter().getCount());

            assertEquals(View.GONE, activity.findViewById(R.id.ll_onetime).getVisibility());
            activity.findViewById(R.id.sub_perpetual).performClick();
            // Without a purchase the click shows the error toast and the screen stays open.
            assertEquals(activity.getString(R.string.forgoogleerrortoast), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            activity.findViewById(R.id.back).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
