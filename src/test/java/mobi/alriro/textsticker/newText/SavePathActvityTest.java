/*
 * Exercises the save-folder screen end to end under Robolectric. It makes a Photos folder holding
 * an Album folder in external storage, opens SavePathActvity, taps the Photos row in its file list
 * and presses OK. It then checks three things: that Photos' path was stored in preferences, that
 * the screen is finishing, and that a freshly built screen shows that same path.
 */
package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import mobi.alriro.textsticker.R;

@RunWith(RobolectricTestRunner.class)
public class SavePathActvityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void okStoresTheFolderShownAndTheScreenReopensOnIt() {
        File root = Environment.getExternalStorageDirectory();
        File photos = new File(root, "Photos");
        new File(photos, "Album").mkdirs();

        SavePathActvity activity = Robolectric.buildActivity(SavePathActvity.class).setup().get();
        // Runs the work queued on the main looper so the list's rows are bound before they are
        // looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.file_selector_view);
        // Stays -1 if no row reads Photos; the click below then throws, because
        // findViewHolderForAdapterPosition gives null for -1.
        int photosRow = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows that are not laid out have no view holder, so this loop expects every row of
            // the list to be bound.
            android.widget.TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.file_path);
            if ("Photos".contentEquals(name.getText())) photosRow = i;
        }
        list.findViewHolderForAdapterPosition(photosRow).itemView.performClick();
        // Advances the main looper by 300 ms, so work that the click posted, delayed or not, has
        // run before OK is pressed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.setting_yes).performClick();

        assertEquals(photos.getPath(), PrefUtils.getPref(context, AppUtils.saveAction, AppUtils.savePathKey, ""));
        assertTrue(activity.isFinishing());

        SavePathActvity again = Robolectric.buildActivity(SavePathActvity.class).setup().get();
        assertEquals(photos.getPath(), ((android.widget.TextView) again.findViewById(R.id.pathname)).getText().toString());
    }
}
