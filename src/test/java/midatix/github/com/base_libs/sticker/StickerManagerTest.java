/*
 * Tests the sticker canvas: StickerManager takes touches through handleTouch and relies on a bound
 * StickerController for selection and handles. Results reach a StickerEventListener that logs a
 * word per callback into events. setUp sets density to 1 so handle offsets are in plain pixels,
 * binds the panel, enables drawing and adds a 100 px blue sticker spanning (100,100)-(200,200).
 * Handles have positions only after a draw, so handle tests call selectAndDraw first. Each
 * MotionEvent carries an explicit time, so the timing of double taps and long presses is under the
 * test's control.
 */
package midatix.github.com.base_libs.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.stickergesture.BackgroundDrawer;
import midatix.github.com.base_libs.stickergesture.StickerController;
import midatix.github.com.base_libs.stickergesture.StickerEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Gestures, handles and export of the sticker canvas (StickerManager with StickerController). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each listener callback appends one word, and tests check that word's presence.
     */
    private final List<String> events = new ArrayList<>();
    private StickerManager manager;
    private StickerController panel;
    private StickerRenderable sticker;

    private static Bitmap solid(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A 100 px sticker whose top-left corner is at (x, y). */
    private StickerRenderable add(int x, int y, int size, int color, String type) {
        StickerImage image = new StickerImage(size);
        image.setBitmap(solid(size, color));
        image.stickerType = type;
        StickerRenderable renderable = new StickerRenderable(image);
        Matrix move = new Matrix();
        move.postTranslate(x, y);
        // Moves the sticker's top-left from (0,0) to (x, y) before it is added, so corner(0, 0)
        // returns (x, y) until a gesture changes the matrix.
        renderable.applyTranslate(move);
        manager.addSticker(renderable);
        return renderable;
    }

    @Before
    public void setUp() {
        // With density 1, handle sizes in dp equal pixels, which is what the coordinates such as
        // 205 below assume.
        AppUtils.density = 1;
        manager = new StickerManager();
        panel = new StickerController(context);
        manager.bindTransPanel(panel, false);
        manager.enableDraw();
        manager.setListener(new StickerEventListener() {
            public void onImageDown(StickerImage s) { events.add("down"); }
            public void onlongtouch(StickerImage s) { events.add("long"); }
            public void onDoubleClicked(StickerRenderable r) { events.add("double"); }
            public void stickerSelected(StickerImage s) { events.add("selected"); }
            public void mirror(StickerImage s) { events.add("mirror"); }
            public void noStickerSelected() { events.add("none"); }
            public void onChoosesel(StickerImage s) { events.add("edit"); }
            // Logs "delete" only when the callback names this test's sticker, so the delete test
            // checks both that the callback fired and that it got the right sticker.
            public void editButtonClicked(StickerImage s) { events.add(s == sticker.getSticker() ? "delete" : "delete?"); }
        });
        sticker = add(100, 100, 100, Color.BLUE, "default");
    }

    private boolean touch(int action, long time, float x, float y) {
        // A single pointer with downTime 0 and metaState 0; the given eventTime is what the
        // double-tap and long-press checks depend on.
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        // The return value tells whether the manager consumed the event.
        return manager.handleTouch(e, false, null);
    }

    /** Selects the sticker with a tap and draws once, which places its handles. */
    private void selectAndDraw() {
        // A tap at the sticker's centre selects it; drawing onto a 400 px white canvas then places
        // its handles.
        touch(MotionEvent.ACTION_DOWN, 0, 150, 150);
        touch(MotionEvent.ACTION_UP, 10, 150, 150);
        manager.draw(new Canvas(solid(400, Color.WHITE)));
    }

    private float[] corner(float x, float y) {
        float[] p = {x, y};
        // The full matrix maps sticker-local points to canvas points, so corner(0, 0) is the
        // current on-screen top-left.
        sticker.getFullMatrix().mapPoints(p);
        return p;
    }

    @Test
    public void dragMovesTheTouchedStickerAndTapOutsideDeselects() {
        // A press at the centre selects the sticker even before the finger is lifted.
        touch(MotionEvent.ACTION_DOWN, 0, 150, 150);
        assertSame(sticker, panel.getCurrentSticker());
        // A drag of (+30, +40) moves the sticker to (130,140)-(230,240), so (225, 235) is inside
        // and (110, 110) is not.
        touch(MotionEvent.ACTION_MOVE, 20, 180, 190);
        touch(MotionEvent.ACTION_UP, 40, 180, 190);
        assertTrue(sticker.containsPoint(225, 235));
        assertFalse(sticker.containsPoint(110, 110));

        // A press at (20, 20) hits nothing, which clears the selection and calls
        // noStickerSelected.
        touch(MotionEvent.ACTION_DOWN, 100, 20, 20);
        assertNull(panel.getCurrentSticker());
        assertTrue(events.contains("none"));
    }

    @Test
    public void zoomHandleScalesAboutTheCentre() {
        selectAndDraw();
        // The zoom handle sits on the bottom-right corner, 5 px out.
        touch(MotionEvent.ACTION_DOWN, 100, 205, 205);
        // The handle starts 55√2 px from the centre (150,150) and ends 110√2 px away, doubling the
        // size to 200 px about the centre, so the top-left moves from 100 to 50 on both axes.
        touch(MotionEvent.ACTION_MOVE, 120, 260, 260);
        touch(MotionEvent.ACTION_UP, 140, 260, 260);
        float[] topLeft = corner(0, 0);
        assertEquals(50, topLeft[0], 1f);
        assertEquals(50, topLeft[1], 1f);
    }

    @Test
    public void deleteHandleReportsTheStickerAndDeleteSelectedRemovesIt() {
        selectAndDraw();
        // The delete handle sits on the top-left corner 5 px out, at (95, 95); true means the
        // manager consumed the press.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 95, 95));
        assertTrue(events.contains("delete"));
        manager.deleteSelected();
        assertEquals(0, manager.getStickerCount());
        // Once the sticker is deleted, nothing is found at its former centre.
        assertNull(manager.findStickerAt(150, 150));
    }

    @Test
    public void mirrorAndEditHandlesReachTheListener() {
        panel.setFullHandles(true);
        selectAndDraw();
        // Full handles: the mirror handle on the top-right corner.
        touch(MotionEvent.ACTION_DOWN, 100, 205, 95);
        assertTrue(events.contains("mirror"));

        // With full handles off and editing on, the top-right spot holds the edit handle instead,
        // and the redraw places it.
        panel.setFullHandles(false);
        panel.setEditEnabled(true);
        manager.draw(new Canvas(solid(400, Color.WHITE)));
        touch(MotionEvent.ACTION_DOWN, 200, 205, 95);
        assertTrue(events.contains("edit"));
    }

    @Test
    public void pinchScalesAndTurnsTheSticker() {
        touch(MotionEvent.ACTION_DOWN, 0, 150, 150);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // The second finger goes down 40 px to the right of the first; index 1 is packed into the
        // action with the pointer index shift.
        manager.handleTouch(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, props, 190, 150), false, null);
        // Twice as far apart and a quarter turn clockwise.
        manager.handleTouch(twoFingers(MotionEvent.ACTION_MOVE, 20, props, 150, 230), false, null);
        manager.handleTouch(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, props, 150, 230), false, null);
        touch(MotionEvent.ACTION_UP, 40, 150, 150);
        // About the first finger at (150,150), the corner offset (-50,-50) doubles to (-100,-100),
        // and a quarter turn clockwise on screen maps (x, y) to (-y, x), giving (100,-100) and a
        // top-left of (250, 50).
        float[] topLeft = corner(0, 0);
        assertEquals(250, topLeft[0], 1f);
        assertEquals(50, topLeft[1], 1f);
    }

    /**
     * The first pointer stays at (150,150), the sticker's centre, and only the second pointer
     * moves.
     */
    private static MotionEvent twoFingers(int action, long time, MotionEvent.PointerProperties[] props, float x1, float y1) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        first.x = 150;
        first.y = 150;
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        second.x = x1;
        second.y = y1;
        // Two pointers, metaState and buttonState 0, precision 1 on both axes, and device, edge
        // flags, source and flags all 0.
        return MotionEvent.obtain(0, time, action, 2, props, new MotionEvent.PointerCoords[]{first, second},
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void doubleTapAndLongPressReachTheListener() {
        touch(MotionEvent.ACTION_DOWN, 0, 150, 150);
        touch(MotionEvent.ACTION_UP, 50, 150, 150);
        // This press comes 150 ms after the first press and 100 ms after the lift, which counts as
        // a double tap; it is reported on the press itself.
        touch(MotionEvent.ACTION_DOWN, 150, 150, 150);
        assertTrue(events.contains("double"));
        touch(MotionEvent.ACTION_UP, 200, 150, 150);

        touch(MotionEvent.ACTION_DOWN, 1000, 150, 150);
        // The press at 1000 ms is held while two seconds of looper time pass, which runs the
        // delayed long-press callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(events.contains("long"));
    }

    @Test
    public void exportDrawsStickersAtFullSizeOverTheBackground() {
        BackgroundDrawer background = new BackgroundDrawer(solid(100, Color.RED));
        background.setWidth(100);
        background.setHeight(100);
        manager.setImageSource(background);
        // Removes the sticker from setUp so only the two below are drawn over the red background.
        manager.clearStickers();
        add(40, 40, 20, Color.BLUE, "default");
        // The green sticker is the text-type one, which the second export leaves out.
        add(0, 0, 20, Color.GREEN, "text_sticker");

        // The 100 px view is exported at the 640 px minimum: 6.4 times.
        Bitmap out = manager.exportBitmap(false);
        assertEquals(640, out.getWidth());
        // At 6.4 times, the blue sticker covers 256 to 384, with its centre at 320; the green one
        // covers 0 to 128, with its centre at 64; and (600, 600) is outside both, so it shows the
        // red background.
        assertEquals(Color.BLUE, out.getPixel(320, 320));
        assertEquals(Color.GREEN, out.getPixel(64, 64));
        assertEquals(Color.RED, out.getPixel(600, 600));

        // Passing true drops the text sticker from the export, so its spot shows the red
        // background.
        assertEquals(Color.RED, manager.exportBitmap(true).getPixel(64, 64));
    }
}
