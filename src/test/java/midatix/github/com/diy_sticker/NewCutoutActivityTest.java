/*
 * Drives the cutout screen end to end with native graphics. A solid green PNG is written to the
 * cache and shared to the activity through an ACTION_SEND intent. The test then waits for the
 * activity to publish the decoded photo in the static oldBit, picks a shape from the shape list,
 * presses cut out, and waits for the activity to finish. Last, it checks the result code and that
 * the returned path is a diy_ file in the sticker folder with a copy under the small-sticker
 * folder. The saved PNG must be transparent near its corner but still green at its centre.
 */
package midatix.github.com.diy_sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import midatix.github.com.base_libs.Utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCutoutActivityTest {

    /**
     * Polls at most 300 rounds. Each round sleeps 20 ms of real time, so background work can
     * progress, then advances the main looper by 50 ms, so posted callbacks run. With finishing
     * true it stops once the activity is finishing; otherwise it stops once oldBit is set.
     * Reaching the limit returns silently, so a timeout only shows up as a later assertion
     * failure.
     */
    private static void waitFor(NewCutoutActivity activity, boolean finishing) throws Exception {
        for (int i = 0; i < 300 && (finishing ? !activity.isFinishing() : NewCutoutActivity.oldBit == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void sharedPhotoCutToAShapeIsSavedAsATransparentSticker() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // oldBit is static and outlives a test, so clearing it stops waitFor from returning at
        // once on a bitmap left over from an earlier run.
        NewCutoutActivity.oldBit = null;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        NewCutoutActivity activity = Robolectric.buildActivity(NewCutoutActivity.class, intent).setup().get();
        waitFor(activity, false);
        // Gives callbacks posted after the photo arrives time to run before the shape list is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Position 4 of the shape list is the circle.
        RecyclerView shapes = activity.findViewById(R.id.shape_list);
        // The holder is created and bound by hand instead of using a laid-out child, so the click
        // reaches the adapter's handler for exactly position 4 whatever the list has drawn.
        RecyclerView.ViewHolder holder = shapes.getAdapter().onCreateViewHolder(shapes, 0);
        shapes.getAdapter().onBindViewHolder(holder, 4);
        holder.itemView.performClick();
        activity.findViewById(R.id.btn_cutout).performClick();
        waitFor(activity, true);

        assertEquals(NewCutoutActivity.REQUESETIMG, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("data");
        assertTrue(path.contains(AppUtils.stickerDirName + "/diy_"));
        assertTrue(new File(path.replace(AppUtils.stickerDirName, AppUtils.smallStickerDirName)).exists());
        FileInputStream in = new FileInputStream(path);
        Bitmap sticker = BitmapFactory.decodeStream(in);
        in.close();
        // Pixel (1, 1) lies outside the circle and must be fully transparent, while the centre
        // lies inside it and keeps the photo's exact green.
        assertEquals(0, Color.alpha(sticker.getPixel(1, 1)));
        assertEquals(Color.GREEN, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
    }
}
