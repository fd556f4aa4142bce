/*
 * Runs the brush screen on a static 200 x 100 blue snapshot placed in AppUtils.brushBitmap. One
 * horizontal stroke followed by confirm must finish with RESULT_OK and an allx extra equal to the
 * canvas width. It must also leave one entry in the static brushPathList, set resultBitmap, and
 * clear the snapshot. Confirming with nothing drawn must give RESULT_CANCELED and no result
 * bitmap.
 */
package mobi.alriro.brushcanvas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.brushcanvas.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tem_BrushActivityTest {

    /**
     * Sets the static inputs and clears the static outputs before every launch, because they
     * persist across tests in one process. It then idles the main looper for 600 ms so work the
     * screen posts during setup has run.
     */
    private Tem_BrushActivity open() {
        Bitmap snapshot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        snapshot.eraseColor(Color.BLUE);
        AppUtils.brushBitmap = snapshot;
        // Set by the application at start.
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        Tem_BrushActivity.brushPathList.clear();
        Tem_BrushActivity.resultBitmap = null;
        Tem_BrushActivity activity = Robolectric.buildActivity(Tem_BrushActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    @Test
    public void paintedStrokesComeBackAsTheResultAndItsPlace() {
        Tem_BrushActivity activity = open();
        View canvas = activity.findViewById(R.id.dissolve_brush);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at x = 10, a move to 190, and up at 190, all at y = 50, draw one stroke across
        // nearly the whole width.
        float[] xs = {10, 190, 190};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], 50, 0);
            canvas.dispatchTouchEvent(event);
            event.recycle();
        }
        activity.findViewById(R.id.btn_sure).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A delta of 0 demands the float extra equal the canvas width exactly.
        assertEquals(canvas.getWidth(), shadow.getResultIntent().getFloatExtra("allx", 0), 0);
        assertEquals(1, Tem_BrushActivity.brushPathList.size());
        assertNotNull(Tem_BrushActivity.resultBitmap);
        // Confirming must release the input snapshot by nulling the static field.
        assertNull(AppUtils.brushBitmap);
    }

    @Test
    public void nothingDrawnGivesNoResult() {
        Tem_BrushActivity activity = open();
        activity.findViewById(R.id.btn_sure).performClick();

        // With no stroke, confirm reports RESULT_CANCELED and leaves resultBitmap as open set it,
        // null.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(Tem_BrushActivity.resultBitmap);
    }
}
