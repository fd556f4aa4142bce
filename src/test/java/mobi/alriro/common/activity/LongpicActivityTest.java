/*
 * Checks that LongpicActivity stitches picked photos into one tall image and hands it to sharing,
 * and that its static `stitch` and `mosaic` helpers produce the expected pixels. The activity test
 * builds the screen from a "uris" extra of solid-colour PNGs written by `photo`, waits for
 * rendering, then presses save. The two helper tests call the static methods directly on in-memory
 * bitmaps, with no activity.
 */
package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.common.R;
import mobi.alriro.common.share.ShareActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongpicActivityTest {

    /**
     * Writes a solid-colour PNG of the given size into the app's cache folder and returns its file
     * URI as a string, the form the "uris" extra carries. A solid colour lets any pixel of the
     * output identify which photo it came from.
     */
    private static String photo(String name, int w, int h, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file).toString();
    }

    @Test
    public void picksAreStitchedTopToBottomAndSavedToShare() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongpicActivity.class);
        intent.putStringArrayListExtra("uris", new ArrayList<>(Arrays.asList(
                photo("top.png", 200, 100, Color.RED), photo("bottom.png", 100, 100, Color.BLUE))));
        LongpicActivity activity = Robolectric.buildActivity(LongpicActivity.class, intent).setup().get();
        // Rendering finishes asynchronously, so this polls for up to 500 rounds of 10 ms, draining
        // the main looper each time, until a render at least 1000 px tall exists. Saving earlier
        // could hand on a partial image.
        for (int i = 0; i < 500 && (activity.render() == null || activity.render().getHeight() < 1000); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.longpic_save).performClick();

        // Saving leaves the stitched image in the static AppUtils.shareBitmap rather than in the
        // share intent, so it is read from there.
        Bitmap saved = AppUtils.shareBitmap;
        assertEquals(1080, saved.getWidth());
        // Each photo is scaled to the 1080 px width: the 200x100 top becomes 1080x540 and the
        // 100x100 bottom becomes 1080x1080, giving a height of 540 + 1080 = 1620.
        assertEquals(540 + 1080, saved.getHeight());
        // (540, 270) is the centre of the top band (rows 0 to 539), and (540, 1000) falls inside
        // the bottom band (rows 540 to 1619).
        assertEquals(Color.RED, saved.getPixel(540, 270));
        assertEquals(Color.BLUE, saved.getPixel(540, 1000));
        // Saving sets the static islongpic flag, so the share screen can tell it received a long
        // picture.
        assertTrue(LongpicActivity.islongpic);
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void borderPutsWhiteGapsRoundAndBetweenThePhotos() {
        Bitmap a = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        a.eraseColor(Color.GREEN);
        Bitmap stitched = LongpicActivity.stitch(Arrays.asList(a, a), 300, true);
        // gap 300 / 30 = 10, photos 280 wide and 140 high
        assertEquals(10 + 140 + 10 + 140 + 10, stitched.getHeight());
        // (5, 5) lies in the 10 px top gap, and (150, 155) lies in the gap between the photos,
        // which spans rows 150 to 159; row 100 sits inside the first photo (rows 10 to 149).
        assertEquals(Color.WHITE, stitched.getPixel(5, 5));
        assertEquals(Color.WHITE, stitched.getPixel(150, 155));
        assertEquals(Color.GREEN, stitched.getPixel(150, 100));
        // Without a border, each photo spans the full 280 px width, so each is 140 high and the
        // two stack to 280.
        assertEquals(280, LongpicActivity.stitch(Arrays.asList(a, a), 280, false).getHeight());
    }

    @Test
    public void mosaicFillsEachCellWithOneColour() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // Each pixel encodes its own position as rgb(2x, 2y, 0), so a colour shows exactly
                // which pixel it was copied from.
                b.setPixel(x, y, Color.rgb(x * 2, y * 2, 0));
            }
        }
        LongpicActivity.mosaic(b, 50, 50, 20);
        // cells of 10 px: (40..49, 40..49) take the colour of their centre (45, 45)
        assertEquals(Color.rgb(90, 90, 0), b.getPixel(41, 48));
        // (41, 48) and (49, 40) are opposite corners of the same cell, and both read the centre's
        // rgb(90, 90, 0) = rgb(2*45, 2*45, 0).
        assertEquals(Color.rgb(90, 90, 0), b.getPixel(49, 40));
        // outside the radius nothing changes
        assertEquals(Color.rgb(2, 4, 0), b.getPixel(1, 2));
    }
}
