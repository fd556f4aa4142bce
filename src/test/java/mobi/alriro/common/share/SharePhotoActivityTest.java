/*
 * Checks that a saved picture opened in the share screen starts fitted to its view, that
 * two-finger pinches zoom it up to four times that fit and back down, and that the back button
 * finishes the screen. The test writes a 200 by 100 green PNG to the cache directory, starts the
 * activity on its file URI, and polls the main looper until the image view has a drawable. scale
 * reads the zoom from the view's image matrix, touch builds one multi-finger MotionEvent, and
 * pinch chains those events into one whole two-finger gesture.
 */
package mobi.alriro.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mobi.alriro.common.R;
import mobi.alriro.common.view.ZoomImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePhotoActivityTest {

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, so it is torn down after each test and the next
        // test starts without the previous activity's loads.
        Glide.tearDown();
    }

    /**
     * Only the horizontal scale entry of the 3x3 matrix is read, and the assertions treat it as
     * the zoom level.
     */
    private static float scale(ZoomImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** One touch event with the given fingers (x, y pairs). */
    private static void touch(ZoomImageView view, long time, int action, float... xy) {
        // Each pair of floats is one finger, and pointer ids run 0 to n-1 so they match the
        // pointer indexes that MotionEvent reports.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event uses down time 0, so all of them belong to one gesture; the trailing
        // arguments are meta state, button state, x and y precision, device id, edge flags, source
        // and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Two fingers at (100, y) and (100 + span, y): moving the second one changes the span. The
     * first move starts the gesture, so the zoom is the last span over the second.
     */
    private static void pinch(ZoomImageView view, float... spans) {
        // Both fingers sit on the view's horizontal middle line, so only the horizontal distance
        // between them changes.
        float y = view.getHeight() / 2f;
        touch(view, 0, MotionEvent.ACTION_DOWN, 100, y);
        // Pointer index 1 is shifted into the action bits, so the event reports that the second
        // finger went down.
        touch(view, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, y, 100 + spans[0], y);
        long time = 20;
        // The loop starts at 1 because spans[0] was already used by the pointer-down event, and
        // each move is 10 ms after the last.
        for (int i = 1; i < spans.length; i++) {
            touch(view, time += 10, MotionEvent.ACTION_MOVE, 100, y, 100 + spans[i], y);
        }
        // The second finger lifts at the last span, so lifting it adds no further change in
        // distance.
        touch(view, time + 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, y, 100 + spans[spans.length - 1], y);
        touch(view, time + 20, MotionEvent.ACTION_UP, 100, y);
    }

    @Test
    public void savedPictureOpensFittedAndPinchesBetweenFitAndFourTimes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePhotoActivity.class)
                .setData(Uri.fromFile(file)).putExtra("shareUri", file.getPath());
        SharePhotoActivity activity = Robolectric.buildActivity(SharePhotoActivity.class, intent).setup().get();
        ZoomImageView view = activity.findViewById(R.id.SharePhoto);
        // The picture loads asynchronously, so the loop sleeps in real time and drains the main
        // looper up to 500 times, about five seconds in all; if it never loads, getDrawable() on
        // the next statement returns null and the test fails with a NullPointerException.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Fit is the smaller of the two ratios, so the whole picture is visible: a 200 by 100
        // picture in a 400 by 400 view gives min(2, 4) = 2.
        float fit = Math.min(view.getWidth() / (float) view.getDrawable().getIntrinsicWidth(),
                view.getHeight() / (float) view.getDrawable().getIntrinsicHeight());
        assertEquals(fit, scale(view), 0.001f);

        // The gesture starts at the 250 span and ends at 500, so the zoom is 500 / 250 = 2 times
        // fit.
        pinch(view, 200, 250, 500);
        assertEquals(2 * fit, scale(view), 0.01f);
        // The spans give 2000 / 250 = 8, which on top of the current 2 would be 16 times fit; the
        // assertion expects the zoom held at 4 times fit.
        pinch(view, 200, 250, 1000, 2000);
        assertEquals(4 * fit, scale(view), 0.01f);
        // The spans give 200 / 900, about 0.22, which takes 4 times fit down to about 0.89 times
        // fit; the assertion expects the zoom to stop at fit.
        pinch(view, 1000, 900, 200);
        assertEquals(fit, scale(view), 0.001f);

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
