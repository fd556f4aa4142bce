/*
 * Builds slot themes as lists of ThemeImageItem with bounds and a BitmapInfo index, hands them to
 * ThemeTouchView, and then either taps the view or draws it on a canvas. The tap test checks that
 * an empty slot goes to the listener's addpic and a filled one to showchoose, and that both change
 * the selected index. The drawing test checks that drawOnCanvas fills each slot with its photo
 * scaled to cover it and cropped at the centre, that an empty slot stays transparent, and that a
 * mirror matrix set on the slot flips its photo.
 */
package mobi.alriro.common.view.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.common.utils.BitmapInfo;

/** The photo slots of a slot theme: taps on them, and how they are drawn into the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTouchViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ThemeImageItem slot(int l, int t, int r, int b, int index) {
        ThemeImageItem item = new ThemeImageItem();
        item.setBounds(l, t, r, b);
        // Only the index is given; both other BitmapInfo fields are null.
        item.setBitmapInfo(new BitmapInfo(null, null, index));
        return item;
    }

    /** Left half red, right half blue. */
    private static Bitmap halves(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // After the clip only x from w / 2 up to w is painted blue, so a 10 px bitmap is red for x
        // 0 to 4 and blue for x 5 to 9.
        canvas.clipRect(w / 2, 0, w, h);
        canvas.drawColor(Color.BLUE);
        return bitmap;
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart form a single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void anEmptySlotAsksForAPhotoAndAFilledOneOpensThePhotoBar() {
        // Slot 0 records what addpic received and slot 1 what showchoose received.
        final ThemeImageItem[] asked = new ThemeImageItem[2];
        ArrayList<ThemeImageItem> list = new ArrayList<>();
        list.add(slot(0, 0, 180, 360, 0));
        list.add(slot(180, 0, 360, 360, 1));
        // Only the second slot gets a photo, so the first one stays empty.
        list.get(1).setBitmap(halves(10, 10), true);
        // The view's slots are in units of size1, times the canvas's shrink scale.
        for (ThemeImageItem item : list) item.setScale(0.5f);
        float unit = context.getResources().getDimension(R.dimen.size1) * 0.5f;

        ThemeTouchView view = new ThemeTouchView(context);
        view.setList(list);
        view.setOntouch(new ThemeTouchView.ThemeTouchListener() {
            public void addpic(ThemeImageItem usebean) { asked[0] = usebean; }
            public void showchoose(ThemeImageItem usebean) { asked[1] = usebean; }
        });
        // The view is laid out 360 units square, which covers both slots.
        view.layout(0, 0, (int) (360 * unit), (int) (360 * unit));

        // x = 90 units lies in the first slot, which spans 0 to 180.
        tap(view, 90 * unit, 100 * unit);
        assertSame(list.get(0), asked[0]);
        assertNull(asked[1]);
        assertEquals(0, view.getNowSelect());

        // x = 270 units lies in the second slot, which spans 180 to 360 and holds a photo.
        tap(view, 270 * unit, 100 * unit);
        assertSame(list.get(1), asked[1]);
        assertEquals(1, view.getNowSelect());
    }

    @Test
    public void theSavedPictureHoldsEachPhotoCroppedToItsSlotAtTheOutputSizeAndMirrored() {
        ArrayList<ThemeImageItem> list = new ArrayList<>();
        ThemeImageItem photo = slot(0, 0, 180, 360, 0);
        // Twice as wide as the slot's shape: the centre half is kept, still red left and blue right.
        photo.setBitmap(halves(200, 200), true);
        list.add(photo);
        list.add(slot(180, 0, 360, 360, 1));
        ThemeTouchView view = new ThemeTouchView(context);
        view.setList(list);

        // The 720 px output is twice the 360 unit layout, so slot 0 covers x 0 to 359 and is 720
        // high. The 200 px photo is scaled to 720 by 720 and its centre columns 180 to 539 are
        // kept, which puts red at x 0 to 179 and blue at x 180 to 359.
        Bitmap out = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        view.drawOnCanvas(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(20, 360));
        assertEquals(Color.BLUE, out.getPixel(340, 360));
        // An empty slot leaves no mark in the saved picture.
        assertEquals(0, Color.alpha(out.getPixel(540, 360)));

        Matrix mirror = new Matrix();
        mirror.setScale(-1, 1);
        // Scaling x by -1 mirrors the photo, so red and blue swap sides.
        photo.applyMatrix(mirror);
        // The output is cleared between draws, because pixels a draw does not touch would
        // otherwise keep the previous picture.
        out.eraseColor(Color.TRANSPARENT);
        view.drawOnCanvas(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(20, 360));
        assertEquals(Color.RED, out.getPixel(340, 360));

        // A bitmap that already carries the mirror drops the slot's own.
        photo.setBitmap(halves(200, 200), false);
        out.eraseColor(Color.TRANSPARENT);
        view.drawOnCanvas(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(20, 360));
    }
}
