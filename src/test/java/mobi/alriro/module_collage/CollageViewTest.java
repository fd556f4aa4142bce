/*
 * Drives CollageView with a two-cell layout, a top half and a bottom half of a 1000 x 1000 area,
 * each cell holding a 20 x 10 photo of one solid colour. twoRows parses the layout JSON through
 * PuzzleParser into PuzzleBuilder, fills both cells and places the view in a plain activity at
 * exactly 1000 x 1000. touch feeds single-pointer events straight to dispatchTouchEvent, and rect
 * reads a cell's current bounds. The tests cover divider drags, selection, drag-and-swap, output
 * drawing and the error dialog shown when there is no layout.
 */
package mobi.alriro.module_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.download.ResourceDownloader;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.puzzle.PuzzleBuilder;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.module_collage.core.puzzle.PuzzleParser;

/** A collage of two cells, one above the other, on a 1000 x 1000 view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CollageView collage;
    /**
     * The two cells are kept so tests can check their bounds and contents after the view moves or
     * swaps them.
     */
    private BaseLayoutItem top, bottom;

    private Activity activity;

    @Before
    public void twoRows() throws Exception {
        // Set to the same 1000 x 1000 that the view is given below.
        CollageConfig.setSize(1000, 1000);
        PuzzleBuilder builder = new PuzzleBuilder(context, 1000);
        // The top cell spans y 0 to 500 and the bottom cell y 500 to 1000, so they share an edge
        // at y = 500.
        new PuzzleParser().parse(new JSONObject("{\"items\":[{\"rect\":[0,0,1000,500]},{\"rect\":[0,500,1000,1000]}]}"), builder);
        PuzzleLayout puzzle = builder.build();
        top = puzzle.getImageLayouts().get(0);
        bottom = puzzle.getImageLayouts().get(1);
        top.setImageBitmap(photo(Color.RED));
        top.setOriImageUri(Uri.parse("file:///red.png"));
        bottom.setImageBitmap(photo(Color.BLUE));
        bottom.setOriImageUri(Uri.parse("file:///blue.png"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        collage = new CollageView(activity, null);
        collage.setLayoutPuzzle(puzzle);
        // Exact layout params plus idling let the view lay out at 1000 x 1000 before any touch
        // arrives.
        activity.setContentView(collage, new ViewGroup.LayoutParams(1000, 1000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap photo(int color) {
        // One colour throughout, so any single pixel shows which photo a cell holds.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void touch(int action, float x, float y) {
        // The down time equals the event time and no meta keys are set. Each event is recycled
        // after dispatch, since obtain takes it from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        collage.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static RectF rect(BaseLayoutItem cell) {
        RectF r = new RectF();
        cell.getLocationRect(r);
        return r;
    }

    @Test
    public void draggingTheDividerResizesBothRowsButNoRowBelowTheMinimum() {
        // A press at y = 500 lands on the shared edge. Dragging to 600 moves it, so top becomes 0
        // to 600 and bottom 600 to 1000.
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_MOVE, 500, 600);
        touch(MotionEvent.ACTION_UP, 500, 600);
        assertEquals(600, rect(top).bottom, 0);
        assertEquals(600, rect(bottom).top, 0);

        // the lower row would be 20 px high, under the minimum cell size
        touch(MotionEvent.ACTION_DOWN, 500, 600);
        // The whole move is refused, so the edge stays at 600 rather than stopping at the minimum
        // height.
        touch(MotionEvent.ACTION_MOVE, 500, 980);
        touch(MotionEvent.ACTION_UP, 500, 980);
        assertEquals(600, rect(top).bottom, 0);
        assertEquals(600, rect(bottom).top, 0);
    }

    @Test
    public void aTapSelectsTheCellAndASecondTapLetsItGo() {
        final List<Boolean> selected = new ArrayList<>();
        collage.setSelectedEditListener(new CollageView.SelectEditListener() {
            @Override
            public void onSelectEdit(boolean isselect) {
                selected.add(isselect);
            }
        });
        // y = 800 is inside the bottom cell, and a down and up with no move counts as a tap.
        touch(MotionEvent.ACTION_DOWN, 500, 800);
        touch(MotionEvent.ACTION_UP, 500, 800);
        assertSame(bottom, collage.getSelectedLayout().getSelectedImageLayout());
        assertEquals(View.VISIBLE, collage.getSelectedLayout().getVisibility());
        touch(MotionEvent.ACTION_DOWN, 500, 800);
        touch(MotionEvent.ACTION_UP, 500, 800);
        // A second tap on the selected cell hides the outline, so the listener receives true and
        // then false.
        assertEquals(View.INVISIBLE, collage.getSelectedLayout().getVisibility());
        assertEquals("[true, false]", selected.toString());
    }

    @Test
    public void aPhotoHeldAndDroppedOnAnotherCellSwapsWithIt() {
        touch(MotionEvent.ACTION_DOWN, 500, 250);
        // Holding past the long-press timeout, plus 50 ms, lifts the photo. The moves then carry
        // it into the bottom cell and the up drops it there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(MotionEvent.ACTION_MOVE, 500, 700);
        touch(MotionEvent.ACTION_MOVE, 500, 750);
        touch(MotionEvent.ACTION_UP, 500, 750);

        assertEquals(Color.BLUE, top.getmBitmap().getPixel(0, 0));
        assertEquals(Color.RED, bottom.getmBitmap().getPixel(0, 0));
        // Both the bitmaps and the original URIs move with the photos.
        assertEquals("file:///blue.png", top.getOriImageUri().toString());
        assertEquals("file:///red.png", bottom.getOriImageUri().toString());
        // the lifted copy is gone: two cells, the selection outline and the edge handles
        assertEquals(4, collage.getChildCount());
    }

    @Test
    public void theSavedPictureHasEachCellAtOutputSize() {
        Bitmap out = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        // The output is 500 x 500, half the view, so the edge falls at y = 250. Points at y 240
        // are red and at y 260 blue, and each photo reaches its cell's corners.
        collage.drawAll(new Canvas(out), 500, 500);
        assertEquals(Color.RED, out.getPixel(250, 10));
        assertEquals(Color.RED, out.getPixel(10, 240));
        assertEquals(Color.BLUE, out.getPixel(250, 260));
        assertEquals(Color.BLUE, out.getPixel(490, 490));
    }

    @Test
    public void aCollageWithoutLayoutOffersTheFeedbackMail() {
        final List<String> chosen = new ArrayList<>();
        // No layout is set on this view, so setLayoutRound shows the error dialog instead of
        // applying a round.
        CollageView empty = new CollageView(activity, null);
        empty.setHidesingmenu(new CollageView.ErrorFeedbackListener() {
            @Override
            public void toMailFeedback() {
                chosen.add("mail");
            }

            @Override
            public void unknownError() {
                chosen.add("gallery");
            }
        });
        ResourceDownloader.activityContext = activity;
        empty.setLayoutRound(0.2f);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button chooses mail. Idling runs any work it posted before the recorded
        // choice is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[mail]", chosen.toString());
    }
}
