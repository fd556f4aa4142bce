/*
 * Robolectric test of the font import screen. It lists a folder's font files, copies the selected
 * one into the app font path, returns how many were copied, and leaves FontManager and
 * InstaTextView's list in step with the copy. The test files are written under the emulated
 * external storage directory.
 */
package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.download.ResourceDownloader;
import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;

@RunWith(RobolectricTestRunner.class)
public class AddFontPathActvityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void copiesTheChosenFontFilesAndReloadsTheFonts() throws Exception {
        // FontManager needs its context set before getInstance loads the fonts.
        FontManager.context = context;
        FontManager.getInstance();
        // The click throttle's reset may have been left in an earlier test's looper.
        AppUtils.clickReady = true;
        File dir = new File(Environment.getExternalStorageDirectory(), "MyFonts");
        dir.mkdirs();
        byte[] font;
        // Real font bytes from the assets, so the copy is a loadable font and can be compared byte
        // for byte.
        try (InputStream in = context.getAssets().open("text_fonts/Sail.otf")) {
            font = in.readAllBytes();
        }
        Files.write(new File(dir, "Mine.ttf").toPath(), font);
        // The upper-case .OTF extension must still be listed, while notes.txt must not.
        Files.write(new File(dir, "Other.OTF").toPath(), font);
        new FileOutputStream(new File(dir, "notes.txt")).close();
        File copy = new File(ResourceDownloader.getFontPath("Mine.ttf"));
        // Removes any copy left by an earlier run, so the byte comparison sees this run's copy.
        copy.delete();

        AddFontPathActvity activity = Robolectric.buildActivity(AddFontPathActvity.class).setup().get();
        activity.loadDirectory(dir);
        // Runs the work that loadDirectory posted to fill the list.
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.file_selector_view);
        // The way up, then the font files; other files are not listed.
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the way-up row at position 0.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.file_path)).getText().toString());
        }
        assertEquals(List.of("Mine.ttf", "Other.OTF"), names);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking row 1 marks key 1 as true in the static selectedMap.
        assertTrue(AddFontPathActvity.selectedMap.get(1));
        activity.findViewById(R.id.setting_yes).performClick();
        // One second of looper time for the copy and reload to finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertArrayEquals(font, Files.readAllBytes(copy.toPath()));
        // Only the selected file is copied; Other.OTF, left unselected, gets no copy.
        assertFalse(new File(ResourceDownloader.getFontPath("Other.OTF")).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("num", 0));
        // After the reload, InstaTextView's typeface list has one entry per FontManager font, and
        // one of the fonts must be the copied file.
        assertEquals(FontManager.getInstance().getFontCount(), InstaTextView.getTfList().size());
        boolean listed = false;
        for (int i = 0; i < FontManager.getInstance().getFontCount(); i++) {
            listed |= copy.getAbsolutePath().equals(FontManager.getInstance().getFont(i).getPath());
        }
        assertTrue(listed);
        assertTrue(activity.isFinishing());

        // A folder that can't be listed shows only the way up.
        activity.loadDirectory(new File(dir, "missing"));
        ShadowLooper.idleMainLooper();
        // Only one row view, the way up, remains.
        assertEquals(1, list.getChildCount());
    }
}
