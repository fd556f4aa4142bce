/*
 * Checks RandomImageBar, one page of the pattern panel, for a bundled set and for a downloadable
 * one. PatternManager.getPatterns supplies the sets. A page gets its set through setDate and its
 * listeners before initViews builds the list. A tap on a motif then reaches setRandomBackground
 * with the motif bitmap and its colour. The page also puts that colour last among its suggested
 * colours and records the tapped position in RandomImageViewPager.selectedItem.
 */
package mobi.alriro.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A bundled motif picked in the pattern panel goes to the editor with its colour. */
@RunWith(RobolectricTestRunner.class)
public class RandomImageBarTest {
    /**
     * What setRandomBackground received, kept for the assertions.
     */
    private Bitmap motif;
    private int colour;

    /**
     * Clears the static caches the test fills, so the next test builds them again.
     */
    @After
    public void tearDown() {
        PatternManager.patterns = null;
        RandomImageBar.autoColors = null;
    }

    /**
     * Binds a fresh holder and clicks it; binding is where the row gets its click handling, so no
     * layout pass is needed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void tap(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void pickingAMotifHandsItOnWithItsColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.appContext = activity.getApplicationContext();
        List<?> sets = PatternManager.getPatterns(activity);
        // The set at index 1 is the bundled foto set.
        PatternImageRes foto = (PatternImageRes) sets.get(1);
        assertEquals("foto", foto.getBean().getIcon());

        RandomImageBar page = new RandomImageBar(activity);
        // The set and the listeners are given before initViews, which builds the list from them.
        page.setDate(foto);
        page.setBgclick(new PatternListener() {
            public void close() { }
            public void showadjust() { }
            public void setRandomBackground(Bitmap bitmap, int imageID) { motif = bitmap; colour = imageID; }
            public void setRandomColor(int color) { }
            public void setRandomLayout(int layout) { }
            public void startFinally() { }
            public void saveFinally() { }
        });
        page.setResultBitmap(new RandomImageBar.ImageResultListener() {
            public void onBitmapReady(Bitmap bmp) { }
            public void onCleared() { }
        });
        page.initViews();
        tap(page.recyclerView, 0);

        // stickers/pattern_foto/1.png is 64 x 40; its colour comes from the set's colour map.
        assertEquals(64, motif.getWidth());
        assertEquals(Color.parseColor("#B966AE"), colour);
        List<Integer> suggested = page.getAutoColor();
        assertEquals(colour, (int) suggested.get(suggested.size() - 1));
        assertEquals(0, RandomImageViewPager.selectedItem);
    }

    @Test
    public void tappingADownloadBannerPageDoesNotCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.appContext = activity.getApplicationContext();
        PatternImageRes online = (PatternImageRes) PatternManager.getPatterns(activity).get(2);
        // Index 2 is a set that is not on the device.
        assertFalse(online.getBean().isLocal());

        RandomImageBar page = new RandomImageBar(activity);
        page.setDate(online);
        page.initViews();
        // A page for such a set shows the download banner instead of motifs.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_down).getVisibility());

        // performClick returns true only when a click listener ran, so this shows the banner page
        // takes the tap and returns without throwing.
        assertTrue(page.findViewById(R.id.root).performClick());
    }
}
