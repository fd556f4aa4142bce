/*
 * Robolectric tests of the text-sticker flow. AddTextEditAct takes typed text and starts
 * AddTextActivity, the styler, which styles a StickerTextView and posts a Map over EventBus when
 * confirmed. setUp sets the static state the tests depend on and registers Events to collect
 * posted maps. Every activity is started through start, so tearDown can unregister Events and take
 * each activity through pause, stop and destroy.
 */
package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Events events = new Events();

    /**
     * Subscriber that keeps every Map posted on the default EventBus, in arrival order.
     */
    public static class Events {
        public final List<Map<String, Object>> maps = new ArrayList<>();

        @Subscribe
        public void onEvent(Map<String, Object> map) {
            maps.add(map);
        }
    }

    @Before
    public void setUp() {
        // What the application sets up at its start.
        AppUtils.packageFolder = "FoTo";
        // Density from the display metrics, the same source the app's own layout scaling reads.
        AppUtils.density = context.getResources().getDisplayMetrics().density;
        FontManager.context = context;
        List<Typeface> tfList = new ArrayList<>();
        // Loads the typefaces in FontManager order, so tfList index i is font i; the font-cell
        // test relies on index 1.
        for (int i = 0; i < FontManager.getInstance().getFontCount(); i++) {
            tfList.add(FontManager.getInstance().getFont(i).loadTypeface(context));
        }
        InstaTextView.setTfList(tfList);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Runs work the activity posted during setup before the test touches it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private AddTextActivity styler(String text) {
        return start(AddTextActivity.class, new Intent(context, AddTextActivity.class).putExtra("edit_content", text));
    }

    private static StickerTextView sticker(AddTextActivity styler) {
        // The sticker currently selected in AddTextView, the one styling controls act on.
        return ((AddTextView) styler.findViewById(R.id.add_text_view)).getCurrentSelSticker();
    }

    @Test
    public void newTextGoesToTheStylerAndARetypeComesBackAsAnEvent() {
        AddTextEditAct edit = start(AddTextEditAct.class, new Intent(context, AddTextEditAct.class)
                .putExtra("width", 600).putExtra("height", 800).putExtra("type", true));
        ((EditText) edit.findViewById(R.id.addtext_edit)).setText("Hello");
        edit.findViewById(R.id.addtext_ok).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(AddTextActivity.class.getName(), next.getComponent().getClassName());
        // The text and the width, height and type extras are forwarded unchanged to the styler.
        assertEquals("Hello", next.getStringExtra("edit_content"));
        assertEquals(600, next.getIntExtra("width", 0));
        assertEquals(800, next.getIntExtra("height", 0));
        assertTrue(next.getBooleanExtra("type", false));

        AddTextActivity styler = start(AddTextActivity.class, next);
        StickerTextView sticker = sticker(styler);
        assertEquals("Hello", sticker.getText().toString());

        styler.findViewById(R.id.addtext_keyboard).performClick();
        Intent retype = shadowOf(styler).getNextStartedActivity();
        AddTextEditAct edit2 = start(AddTextEditAct.class, retype);
        EditText field = (EditText) edit2.findViewById(R.id.addtext_edit);
        assertEquals("Hello", field.getText().toString());
        field.setText("Bye");
        edit2.findViewById(R.id.addtext_ok).performClick();
        // Retyping in the second edit screen updates the same sticker object while the styler
        // stays open.
        assertEquals("Bye", sticker.getText().toString());
        assertSame(sticker, sticker(styler));

        // Cleared so index 0 is the event from this OK click.
        events.maps.clear();
        styler.findViewById(R.id.add_text_ok).performClick();
        assertEquals("refresh_text_bit", events.maps.get(0).get("type"));
        assertSame(sticker, events.maps.get(0).get("text_sticker_view"));
        assertTrue(styler.isFinishing());
    }

    @Test
    public void theKeyboardClosingAfterOkOpensTheStylerOnce() {
        AddTextEditAct edit = start(AddTextEditAct.class, new Intent(context, AddTextEditAct.class));
        int full = ShadowDisplay.getDefaultDisplay().getHeight();
        // Shrinking the visible height by 300 px stands in for the keyboard showing before OK is
        // pressed; restoring it afterwards is the keyboard closing.
        visibleHeight(edit, full - 300);
        ((EditText) edit.findViewById(R.id.addtext_edit)).setText("Hello");
        edit.findViewById(R.id.addtext_ok).performClick();
        visibleHeight(edit, full);
        assertNotNull(shadowOf(edit).getNextStartedActivity());
        // The second call returning null shows the styler was started exactly once.
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    /** The soft keyboard showing or hiding: the window's visible height changes and it lays out. */
    private static void visibleHeight(android.app.Activity activity, int height) {
        // Changes the default display's height, then fires a global layout so listeners on the
        // decor view see the new height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void emptyNewTextOpensNothing() {
        AddTextEditAct edit = start(AddTextEditAct.class, new Intent(context, AddTextEditAct.class));
        // With empty text, OK starts nothing and only finishes the screen.
        edit.findViewById(R.id.addtext_ok).performClick();
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void fontCellsOpenTheShopAddAFontOrSetTheFont() {
        AddTextActivity styler = styler("Hi");
        GridView grid = (GridView) styler.findViewById(R.id.addtext_grid);
        ShadowActivity shadow = shadowOf(styler);

        // Position 0 opens the shop with status 3, position 1 opens the font import for result
        // with request code 236, and positions from 2 on hold fonts, so position 2 is font 0.
        grid.performItemClick(null, 0, 0);
        Intent shop = shadow.getNextStartedActivity();
        assertEquals("mobi.alriro.common.shop.ShopActivity", shop.getComponent().getClassName());
        assertEquals(3, shop.getIntExtra("status", 0));

        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult addFont = shadow.getNextStartedActivityForResult();
        assertEquals(AddFontPathActvity.class.getName(), addFont.intent.getComponent().getClassName());
        assertEquals(236, addFont.requestCode);

        // Cell 3 is the second font of FontManager.
        grid.performItemClick(null, 3, 3);
        StickerTextView sticker = sticker(styler);
        assertSame(InstaTextView.getTfList().get(1), sticker.getTypeface());
        assertEquals(3, sticker.reservedColor1);
        // The selected font cell's name turns #FF4650 and other cells stay #cdcdcd; fresh views
        // from the adapter show this state.
        TextView name = (TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.item_typeface_name);
        assertEquals(Color.parseColor("#FF4650"), name.getCurrentTextColor());
        TextView other = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_typeface_name);
        assertEquals(Color.parseColor("#cdcdcd"), other.getCurrentTextColor());

    }

    @Test
    public void colourShadowAndSpacingGoToTheSelectedSticker() {
        AddTextActivity styler = styler("hello world");
        StickerTextView sticker = sticker(styler);

        ViewGroup colours = (ViewGroup) ((ViewGroup) styler.colorView.findViewById(R.id.add_text_color_list)).getChildAt(0);
        // Swatch 10 sets textColor to the resource id R.color.Afe0000 itself, records index 10 in
        // reservedColor2 and sets reservedColor3 to -1.
        colours.getChildAt(10).performClick();
        assertEquals(R.color.Afe0000, sticker.textColor);
        assertEquals(10, sticker.reservedColor2);
        assertEquals(-1, sticker.reservedColor3);
        styler.colorView.seekBar.setProgress(100);
        assertEquals(100, sticker.textAlpha);

        // Outline: a width under 40 is kept but draws no stroke.
        styler.colorView.findViewById(R.id.addtext_color_out).performClick();
        // 39 is stored as the width but leaves hasStroke false; 60 turns it on.
        styler.colorView.seekBar.setProgress(39);
        assertFalse(sticker.hasStroke);
        assertEquals(39f, sticker.strokeWidthValue, 0f);
        styler.colorView.seekBar.setProgress(60);
        assertTrue(sticker.hasStroke);

        seek(styler.adjustView.shadowSizeBar, 40);
        assertEquals(40f, sticker.shadowRadius, 0f);
        seek(styler.adjustView.spaceHorizontalBar, 100);
        // Horizontal progress 100 gives a letter spacing of 0.25, and vertical progress 50 gives a
        // line-spacing multiplier of 1.5.
        assertEquals(0.25f, sticker.getLetterSpacing(), 1e-6f);
        seek(styler.adjustView.spaceVerticalBar, 50);
        assertEquals(1.5f, sticker.getLineSpacingMultiplier(), 1e-6f);

        styler.adjustView.caseRadio3.performClick();
        // caseRadio3 capitalises each word and leaves a trailing space, and caseRadio1 brings back
        // the original text.
        assertEquals("Hello World ", sticker.getText().toString());
        styler.adjustView.caseRadio1.performClick();
        assertEquals("hello world", sticker.getText().toString());
    }

    @Test
    public void addingTextWhileOnTheOutlineTabResetsTheOutlineWidth() {
        AddTextActivity styler = styler("Hi");
        styler.findViewById(R.id.addtext_color).performClick();
        styler.colorView.findViewById(R.id.addtext_color_out).performClick();
        // The outline tab is left selected with width 60 before new text is added.
        styler.colorView.seekBar.setProgress(60);
        // The add button shows after the erase screen closes; a press on the sticker shows erase.
        sticker(styler).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sticker(styler).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Erase and then its OK close the erase screen, after which the add button must be
        // visible.
        styler.findViewById(R.id.add_text_erase).performClick();
        styler.findViewById(R.id.add_text_erase_ok).performClick();
        assertEquals(View.VISIBLE, styler.findViewById(R.id.add_text).getVisibility());
        styler.findViewById(R.id.add_text).performClick();
        AddTextEditAct edit = start(AddTextEditAct.class, shadowOf(styler).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.addtext_edit)).setText("New");
        edit.findViewById(R.id.addtext_ok).performClick();
        // Runs the work posted when the new text arrives.
        ShadowLooper.idleMainLooper();

        assertEquals("New", sticker(styler).getText().toString());
        assertNotEquals(255f, sticker(styler).strokeWidthValue, 0f);
        styler.colorView.findViewById(R.id.addtext_color_out).performClick();
        // Reopening the outline tab shows the slider reset to 125.
        assertEquals(125, styler.colorView.seekBar.getProgress());
    }

    @Test
    public void closeAsksFirstAndLeavesOnlyOnOk() {
        AddTextActivity styler = styler("Hi");
        styler.findViewById(R.id.add_text_close).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Cancel dismisses the dialog and keeps the styler open; only the dialog's OK finishes it.
        dialog.findViewById(R.id.dialog_confirm_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(styler.isFinishing());

        styler.findViewById(R.id.add_text_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_ok).performClick();
        assertTrue(styler.isFinishing());
    }

    /**
     * Each adjust bar wraps a SeekBar with id text_seekbarview; setProgress reaches its listener
     * with fromUser set to false.
     */
    private static void seek(View bar, int progress) {
        ((SeekBar) bar.findViewById(R.id.text_seekbarview)).setProgress(progress);
    }
}
