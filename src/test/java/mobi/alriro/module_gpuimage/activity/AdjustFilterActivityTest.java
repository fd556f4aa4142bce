/*
 * Drives AdjustFilterActivity through its preset strip and slider panel, with no rendering, and
 * checks the static sharedFilters state that the screen reads and writes. setUp resets the statics
 * the screen reads, giving it a 200×100 source photo and a null sharedFilters. open then creates a
 * fresh activity and idles the main looper for 100 ms. Presets are picked by calling the strip's
 * listener directly, and sliders by sending one move event to a bar laid out at one pixel per
 * step.
 */
package mobi.alriro.module_gpuimage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.adjustbar.AdjustSeekView;
import midatix.github.com.base_libs.adjustbar.SeekBarView;
import mobi.alriro.module_gpuimage.AdjustFilterSet;
import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.view.FilterBarView;
import mobi.alriro.module_gpuimage.view.FilterManager;

/**
 * The screen is created, started and resumed but not made visible: a layout pass would bind the
 * filter strip, whose item binding reads the first commit's blank (hidden) tag colours and names
 * and throws. Nothing here renders: OpenGL does not run under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustFilterActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppUtils.appContext = context;
        AppUtils.packageFolder = "FoTo";
        AppUtils.density = context.getResources().getDisplayMetrics().density;
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        AppUtils.adjustBitmap = photo;
        // sharedFilters is static and outlives any activity, so it is cleared before each test.
        // Several tests read it after the screen has changed it.
        AdjustFilterActivity.sharedFilters = null;
    }

    private AdjustFilterActivity open() {
        AdjustFilterActivity activity = Robolectric.buildActivity(AdjustFilterActivity.class).create().start().resume().get();
        // Idling for 100 ms lets work posted during startup finish before the test looks up any
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Calls the first FilterBarView's listener the way a tap would, passing the preset's resource,
     * the preset count and the preset's index in FilterManager's order.
     */
    private static void tapPreset(AdjustFilterActivity activity, FilterType type) {
        ViewGroup strip = activity.findViewById(R.id.filter_recparent);
        FilterBarView bar = (FilterBarView) strip.getChildAt(0);
        FilterManager manager = FilterManager.getInstance(activity);
        int index = manager.indexOfFilterType(type);
        bar.getmListener().resourceFilterChanged(manager.getRes(index), null, manager.getCount(), index);
    }

    /**
     * Returns the AdjustSeekView currently inside the menu parent, or null when no panel is open.
     */
    private static AdjustSeekView panel(AdjustFilterActivity activity) {
        ViewGroup menu = activity.findViewById(R.id.menuparent);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof AdjustSeekView) return (AdjustSeekView) menu.getChildAt(i);
        }
        return null;
    }

    /** Drags the panel's bar to progress; min is -max on signed bars, else 0. */
    private static void slide(AdjustSeekView panel, int min, int progress) {
        SeekBarView bar = panel.getAdjust_seek_bar();
        // one pixel a step: the bar maps x = radius + (progress - min) over its width
        bar.layout(0, 0, bar.getmax() - min + 2, 2);
        long t = SystemClock.uptimeMillis();
        // Worked example: a signed bar with max 200 has min -200, so the bar is laid out 402 wide,
        // and progress 6 is sent at x = 6 + 200 + 1 = 207.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, progress - min + 1, 1, 0));
    }

    @Test
    public void proPresetsAreLockedForNonProUser() {
        AdjustFilterActivity activity = open();
        View sure = activity.findViewById(R.id.btn_sure);
        View pro = activity.findViewById(R.id.filter_pro_button);

        // TwoColorbit3 is a pro preset, so the pro button replaces the confirm button. The choice
        // is still stored in sharedFilters.
        tapPreset(activity, FilterType.TwoColorbit3);
        assertEquals(View.VISIBLE, pro.getVisibility());
        assertEquals(View.GONE, sure.getVisibility());
        assertEquals(FilterType.TwoColorbit3, AdjustFilterActivity.sharedFilters.getFilterType());

        tapPreset(activity, FilterType.TONE_WARM);
        assertEquals(View.GONE, pro.getVisibility());
        assertEquals(View.VISIBLE, sure.getVisibility());
    }

    @Test
    public void tappingPresetAgainOpensStrengthAndCancelRestoresIt() {
        AdjustFilterActivity activity = open();
        // The first tap picks the preset at full strength and opens no panel. A second tap on the
        // same preset opens the strength panel.
        tapPreset(activity, FilterType.LOOKUP_05);
        assertEquals(100, AdjustFilterActivity.sharedFilters.getIntensity());
        assertNull(panel(activity));

        tapPreset(activity, FilterType.LOOKUP_05);
        AdjustSeekView strength = panel(activity);
        slide(strength, 0, 40);
        assertEquals(40, AdjustFilterActivity.sharedFilters.getIntensity());

        // Cancel puts the strength back to its value from before the panel opened, which is 100.
        strength.findViewById(R.id.btn_adjust_cancel).performClick();
        assertEquals(100, AdjustFilterActivity.sharedFilters.getIntensity());
    }

    @Test
    public void signedSlidersSnapToZeroNearTheCentre() {
        AdjustFilterActivity activity = open();
        FilterItem brightness = activity.adjustItems.get(0);
        // Item 0 is driven as a signed bar with min -200.
        activity.showSeekBar(0, brightness);
        AdjustSeekView panel = panel(activity);

        slide(panel, -200, 6);
        assertEquals(6, brightness.getValue());
        // -2 lies inside the snap zone near the centre, so both the item value and the bar
        // progress become 0. 6 lies outside the zone and is kept.
        slide(panel, -200, -2);
        assertEquals(0, brightness.getValue());
        assertEquals(0, panel.getAdjust_seek_bar().getProgress());

        // an unsigned slider (sharpen, 0..100) keeps small values
        AdjustFilterActivity other = open();
        FilterItem sharpen = other.adjustItems.get(6);
        other.showSeekBar(6, sharpen);
        slide(panel(other), 0, 2);
        assertEquals(2, sharpen.getValue());
    }

    @Test
    public void sliderConfirmKeepsTheValueAndCancelGoesBack() {
        AdjustFilterActivity confirmed = open();
        FilterItem contrast = confirmed.adjustItems.get(1);
        confirmed.showSeekBar(1, contrast);
        slide(panel(confirmed), -200, 80);
        // Confirm copies the working value into the saved value, so getSavedValue returns 80.
        panel(confirmed).findViewById(R.id.btn_adjust_enter).performClick();
        assertEquals(80, contrast.getSavedValue());

        AdjustFilterActivity cancelled = open();
        FilterItem warmth = cancelled.adjustItems.get(2);
        cancelled.showSeekBar(2, warmth);
        slide(panel(cancelled), -200, 80);
        // Cancel restores warmth to its value from before the drag, which is 0.
        panel(cancelled).findViewById(R.id.btn_adjust_cancel).performClick();
        assertEquals(0, warmth.getValue());
    }

    @Test
    public void reopeningRestoresSharedStateAndAnotherPresetResetsTheSliders() {
        // what a confirmed edit leaves in sharedFilters
        AdjustFilterSet kept = new AdjustFilterSet();
        ArrayList<FilterItem> items = new ArrayList<>();
        // Eleven items with indexes 0 to 10, one per slider. The other FilterItem arguments are
        // passed as they stand.
        for (int i = 0; i < 11; i++) items.add(new FilterItem(false, 0, i, 200, 50, 0, 0));
        kept.setTuneItems(items);
        kept.setFilterType(FilterType.TONE_BLUE);
        kept.setIntensity(60);
        AdjustFilterActivity.sharedFilters = kept;

        AdjustFilterActivity activity = open();
        // On reopening, the screen takes the very list held in sharedFilters, not a copy, together
        // with the stored preset type.
        assertSame(items, activity.adjustItems);
        assertEquals(FilterType.TONE_BLUE, activity.filterType);

        // Picking another preset resets the sliders to 0 and the strength to 100, and stores the
        // new type.
        tapPreset(activity, FilterType.PIXEL_P2);
        assertEquals(0, activity.adjustItems.get(0).getValue());
        assertEquals(100, AdjustFilterActivity.sharedFilters.getIntensity());
        assertEquals(FilterType.PIXEL_P2, AdjustFilterActivity.sharedFilters.getFilterType());
    }

    @Test
    public void confirmWithoutOpenGlClosesWithoutResultAndBackDiscards() {
        AdjustFilterActivity activity = open();
        tapPreset(activity, FilterType.TONE_PINK);
        // Without OpenGL, confirming finishes the screen with RESULT_CANCELED and leaves
        // sharedFilters with no slider items.
        activity.findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(AdjustFilterActivity.sharedFilters.getTuneItems());

        AdjustFilterActivity other = open();
        // Back finishes the screen and discards the shared state entirely, leaving sharedFilters
        // null.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
        assertNull(AdjustFilterActivity.sharedFilters);
    }
}
