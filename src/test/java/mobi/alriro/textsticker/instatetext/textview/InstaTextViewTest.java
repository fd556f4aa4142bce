/*
 * Checks InstaTextView together with a host listener that logs its callbacks. The first cell of
 * the font list calls addfont and nothing else. After the editor's half-second start, the cancel
 * button on a new text calls findshEditing, hides the editor and makes the sticker canvas visible
 * again. The canvas is a plain view handed over through getShowTextView and made invisible first,
 * so its later visibility proves the editor restored it.
 */
package mobi.alriro.textsticker.instatetext.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;

@RunWith(RobolectricTestRunner.class)
public class InstaTextViewTest {

    @Test
    public void addFontCellAsksTheHostAndCancellingNewTextEndsEditingAndShowsTheCanvas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The font manager reads its context from this static field, so the field is set before
        // the editor is built.
        FontManager.context = activity.getApplicationContext();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Listener calls in order; startEditing adds nothing to it.
        final List<String> calls = new ArrayList<>();
        InstaTextView editor = new InstaTextView(activity, true);
        editor.setFinishEditTextCall(new InstaTextView.FinishEditListener() {
            @Override
            public void findshEditing() {
                calls.add("finished");
            }

            @Override
            public void closeInstaTextView() {
                calls.add("closed");
            }

            @Override
            public void addfont() {
                calls.add("addfont");
            }

            @Override
            public void startEditing() {
            }
        });
        root.addView(editor);
        View canvas = new View(activity);
        editor.getShowTextView().setStickerCanvasView(canvas);
        canvas.setVisibility(View.INVISIBLE);
        // The editor starts out showing.
        assertTrue(editor.isShowing());

        ListView fonts = (ListView) editor.findViewById(R.id.font_list_view);
        // The row view comes straight from the adapter, so the click needs no layout pass.
        fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.addll).performClick();
        assertEquals(List.of("addfont"), calls);

        // The cancel button takes its final action half a second after the editor opens.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        editor.findViewById(R.id.etcancle).performClick();
        // Cancel on a new text ends editing without calling closeInstaTextView.
        assertEquals(List.of("addfont", "finished"), calls);
        assertFalse(editor.isShowing());
        assertEquals(View.VISIBLE, canvas.getVisibility());
    }
}
