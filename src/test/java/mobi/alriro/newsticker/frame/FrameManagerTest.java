/*
 * Checks that FrameManager reads the four corner pieces of frame 105 from the bundled json and
 * gives null for an id with no local art. It then checks that MyFramelayout draws that same list
 * onto a canvas. The read feeds the draw directly: the list from getFrames goes unchanged to
 * setList. drawFrames then paints the pieces into the corners of a 720-pixel bitmap, while the
 * centre and the outer margin stay transparent.
 */
package mobi.alriro.newsticker.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.bean.Frambean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** A frame's art from json/framer/framerRefresh.json, drawn over a canvas by MyFramelayout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void framesOfAnIdAreReadFromTheJsonAndDrawnInTheCorners() {
        // The static context is set before the first getFrames call, which reads the json.
        AppUtils.appContext = context;
        ArrayList<Frambean> frames = FrameManager.getInstance().getFrames("105");
        assertEquals(4, frames.size());
        assertEquals(1, frames.get(0).getPostion());
        assertEquals(40, frames.get(0).getW(), 0f);
        // A downloadable frame that is not on this machine has no art.
        assertNull(FrameManager.getInstance().getFrames("68"));

        MyFramelayout view = new MyFramelayout(context);
        view.setList(frames);
        Bitmap out = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        view.drawFrames(new Canvas(out));
        // Twice the 360 base: each 40 x 40 piece is 80 px, 16 px in from its corner.
        for (int[] p : new int[][]{{56, 56}, {680, 56}, {680, 680}, {56, 680}}) {
            // Each probe lies inside a piece: 56 falls in the span 16..96 and 680 in the span
            // 624..704.
            assertNotEquals(0, Color.alpha(out.getPixel(p[0], p[1])));
        }
        // The centre lies between the pieces and (8, 8) lies inside the 16-pixel margin, so both
        // stay fully transparent.
        assertEquals(0, Color.alpha(out.getPixel(360, 360)));
        assertEquals(0, Color.alpha(out.getPixel(8, 8)));
    }
}
