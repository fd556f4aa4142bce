/*
 * Drives the app's screens in the simulated host by following each started intent from the
 * launcher, for at most five screens, and saves a drawn PNG of each. start holds the loop and
 * hands each screen's decor view to write, which renders it into a bitmap and compresses it to a
 * file named by step number and class.
 */
package mobi.alriro.fotocollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program as the host does (not a test: it asserts nothing). The launcher comes from
 * the manifest; each screen the program opens next is started in turn, until the home screen.
 * A PNG of each screen goes to target/screens/. Run it with (README):
 * mvn -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher; then the loop never runs and only the
        // folder is made.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of five ends the loop if the screens never reach HomeActivity. A null next
        // intent also ends it.
        for (int n = 1; intent != null && n <= 5; n++) {
            Class<?> screen = Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            // Running the queued main-thread work lets posted layout and setup tasks finish before
            // the screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            write(activity.getWindow().getDecorView(), new File(dir, n + "-" + screen.getSimpleName() + ".png"));
            System.out.println("Screen " + n + ": " + screen.getName());
            if (activity instanceof HomeActivity) {
                break;
            }
            // Advancing the clock six seconds lets delayed starts, such as a splash timer, fire
            // before the next started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void write(View root, File file) throws Exception {
        // Math.max(1, ...) keeps each side at least 1 px, because a view that was not laid out
        // reports 0 and createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
