package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.common.R;
import mobi.alriro.common.share.ShareActivity;

/** The collage editor's jobs, started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageActivityTest {

    private static Uri photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** An image shared into the app (ACTION_SEND image/*) opens the editor on it. */
    private static TemplateCollageActivity shared() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClass(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, photo());
        TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void aSharedImageOpensTheEditorAndSaveHandsTheCollageToShare() throws Exception {
        TemplateCollageActivity activity = shared();
        assertFalse(activity.isFinishing());
        AppUtils.shareBitmap = null;

        activity.findViewById(R.id.btn_share).performClick();

        assertNotNull(AppUtils.shareBitmap);
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithoutEditsReturnsToTheGallery() throws Exception {
        TemplateCollageActivity activity = shared();
        activity.findViewById(R.id.btn_back).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("start_activity_key", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPhotosTheEditorCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
