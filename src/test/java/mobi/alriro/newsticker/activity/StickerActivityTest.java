/*
 * Exercises the sticker screens under Robolectric with native graphics, mostly through the static
 * state they share. StickerActivity.nameList holds the current picks. StickerCache.resList and
 * resMap receive them on confirm. PermissionBaseActivity.stickerList holds pack data. setUp resets
 * the app context, the package folder and StickerManager.stickers, writes an empty sort file and
 * empties the history folder, so each test starts with no recent stickers. Grid cells are tapped
 * by creating and binding a view holder directly, without relying on a layout pass.
 */
package mobi.alriro.newsticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.StickerAssetsManager2;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker2.StickerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.adapter.StickerHistoryAdapter;
import mobi.alriro.newsticker.cache.StickerCache;
import mobi.alriro.newsticker.cache.StickerCacheManager;
import mobi.alriro.newsticker.history.StickerHistoryFragment;

/** The sticker picker: picks (up to 20) handed to the editor, the date stickers, the reward screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppUtils.appContext = context;
        AppUtils.packageFolder = "FoTo";
        StickerManager.stickers = null;
        // The start seeds the sort file.
        FileUtils.writeFile("", ResourceDownloader.getStickerSortPath());
        File history = new File(ResourceDownloader.getStickerHistoryPath());
        history.mkdirs();
        // The history folder is emptied so that recents written by an earlier test do not change
        // the counts here.
        for (File f : history.listFiles()) {
            f.delete();
        }
    }

    /**
     * Writes an 8×8 magenta PNG, which the recents loader can decode as a real image.
     */
    private static void writePng(File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.MAGENTA);
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void picksUpToTwentyRecentsAndHandsThemToTheEditor() throws Exception {
        File history = new File(ResourceDownloader.getStickerHistoryPath());
        // 21 files are written, one more than the pick limit of 20.
        for (int i = 0; i < 21; i++) {
            writePng(new File(history, "recent" + i + ".png"));
        }
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.sticker_pager);
        StickerHistoryFragment recents = (StickerHistoryFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView grid = recents.getView().findViewById(R.id.sticker_recycler);
        StickerHistoryAdapter adapter = (StickerHistoryAdapter) grid.getAdapter();
        assertEquals(21, adapter.getItemCount());

        // The 21st tap exceeds the limit. It is refused with the choose toast, and the counter
        // stays at 20/20.
        for (int i = 0; i < 21; i++) {
            tap(grid, i);
        }
        assertEquals(20, StickerActivity.nameList.size());
        assertEquals(activity.getString(R.string.sticker_dialog_choose), ShadowToast.getTextOfLatestToast());
        assertEquals("20/20", ((TextView) activity.findViewById(R.id.sticker_count)).getText().toString());

        // A second tap takes a pick back.
        String firstName = adapter.getStickerAssetsManager().getRes(0).getName();
        tap(grid, 0);
        assertFalse(StickerActivity.nameList.contains(firstName));

        // Confirm finishes the screen and copies the picks into StickerCache. The list equals
        // nameList, and the map holds 19 entries, without the pick that was taken back.
        activity.findViewById(R.id.sticker_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(StickerActivity.nameList, StickerCache.resList);
        assertEquals(19, StickerCache.resMap.size());
        assertFalse(StickerCache.resMap.containsKey(firstName));
    }

    /** Binds a cell of the grid and taps it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void tap(RecyclerView grid, int position) {
        // Raw types let the helper accept any adapter. View type 0 is used for every cell.
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void brushPickIsPaintedOnThePhotoForTheEditor() {
        // The brush screen paints on AppUtils.currentBitmap, here a 200×100 red photo.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        AppUtils.currentBitmap = photo;
        ActivityController<BrushStickerActivity> controller = Robolectric.buildActivity(BrushStickerActivity.class,
                new Intent(context, BrushStickerActivity.class).putExtra("open_for_makeup", true)).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BrushStickerActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.sticker_pager);
        Fragment page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        tap((RecyclerView) page.getView().findViewById(R.id.sticker_recycler), 0);
        assertEquals(1, StickerActivity.nameList.size());

        activity.findViewById(R.id.sticker_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is read back from AppUtils.adjustedPicFileName. It keeps the photo's width,
        // its corner stays red, and its centre has been painted over.
        Bitmap result = BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
        assertEquals(200, result.getWidth());
        assertEquals(Color.RED, result.getPixel(5, 5));
        assertTrue(result.getPixel(100, 50) != Color.RED);
    }

    @Test
    public void backHandsNothingOver() {
        // resList is cleared first, so a value left by another test cannot make the null check
        // pass or fail wrongly.
        StickerCache.resList = null;
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        activity.findViewById(R.id.sticker_back).performClick();
        assertTrue(activity.isFinishing());
        assertNull(StickerCache.resList);
    }

    @Test
    public void dateStickerShowsTodayAndDayStickerTheWeekday() {
        // create_datesticker records today's weekday in whitchday and draws DateBitmap, which must
        // contain some white pixels.
        StickerActivity.create_datesticker();
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), StickerActivity.whitchday);
        assertTrue(countWhite(StickerActivity.DateBitmap) > 0);

        StickerItem day = new StickerItem();
        day.setContext(context);
        day.setIconFileName("stickers/foto_2.png");
        day.setImageFileName("stickers/foto_2.png");
        day.setImageType(BaseImageRes.ResType.ASSERT);
        // At sample size 1 the plain asset has no white pixels, so any white in the day bitmap
        // comes from the weekday drawn onto it. The day bitmap has the same width as the asset.
        Bitmap art = day.loadWithSample(1);
        Bitmap bitmap = day.createDayBitmap(StickerActivity.whitchday, 1);
        assertEquals(art.getWidth(), bitmap.getWidth());
        assertEquals(0, countWhite(art));
        assertTrue(countWhite(bitmap) > 0);
    }

    /**
     * Counts only pixels exactly equal to opaque white, so anti-aliased edge pixels are not
     * counted.
     */
    private static int countWhite(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == Color.WHITE) n++;
            }
        }
        return n;
    }

    @Test
    public void usedStickersAreKeptAsRecentsNewestFirst() throws Exception {
        File history = new File(ResourceDownloader.getStickerHistoryPath());
        File older = new File(history, "older.png");
        writePng(older);
        // Backdating the older file by a minute makes the sticker added next the newest one.
        older.setLastModified(System.currentTimeMillis() - 60000);
        StickerItem used = new StickerItem();
        used.setContext(context);
        used.setImageFileName("stickers/foto_3.png");
        used.setImageType(BaseImageRes.ResType.ASSERT);
        // addRecent places the used asset in the history folder under its own file name.
        StickerCacheManager.getInstance(context).addRecent(used);

        StickerAssetsManager2 recents = new StickerAssetsManager2(context, history);
        // Recents are listed newest first: the copied foto_3.png with a decodable bitmap, then
        // older.png, whose name is its full path.
        assertEquals(2, recents.getCount());
        StickerItem first = (StickerItem) recents.getRes(0);
        assertEquals(new File(history, "foto_3.png").getPath(), first.getImagePath());
        assertTrue(first.getBitmap() != null);
        assertEquals(older.getPath(), recents.getRes(1).getName());
    }

    @Test
    public void sortScreenWritesThePacksThatCanBeShown() throws Exception {
        // pack has a zip on disk and missing does not, so only pack may be written to the sort
        // file.
        NewBannerBean pack = new NewBannerBean();
        pack.setGroup("sticker");
        pack.setIcon("pack");
        pack.setShow(true);
        NewBannerBean missing = new NewBannerBean();
        missing.setGroup("sticker");
        missing.setIcon("gone");
        missing.setShow(true);
        File zip = new File(ResourceDownloader.getStickerZipPath("pack"));
        zip.getParentFile().mkdirs();
        zip.createNewFile();
        PermissionBaseActivity.stickerList.add(pack);
        PermissionBaseActivity.stickerList.add(missing);
        try {
            Intent intent = new Intent(context, StickerSortActivity.class).putExtra("type", "sticker");
            Activity activity = Robolectric.buildActivity(StickerSortActivity.class, intent).setup().get();
            activity.findViewById(R.id.sort_enter).performClick();
            // The local pack and the downloaded one, last listed first; the pack without its file
            // and the sort entry are left out.
            assertEquals("pack,foto,", FileUtils.readFile(ResourceDownloader.getStickerSortPath()));
            assertTrue(activity.isFinishing());
        } finally {
            // stickerList is static, so it is cleared even when an assertion fails.
            PermissionBaseActivity.stickerList.clear();
        }
    }

    @Test
    public void onlinePackShowsItsDownloadButtonOnceItsPreviewLoads() throws Exception {
        // The config's "flowers" pack is not downloaded; its preview comes from the storage folder.
        File bucket = new File(context.getCacheDir(), "bucket");
        File preview = new File(bucket, "layout_bg/sticker/flowers.jpg");
        preview.getParentFile().mkdirs();
        writePng(preview);
        // The system property points pack previews at the local bucket folder, where the preview
        // path follows the storage layout.
        System.setProperty("firebase.storage.dir", bucket.getPath());
        try {
            StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.sticker_pager);
            // Page 2 holds the online packs. The loop idles the main looper for up to about 5
            // seconds until the download button shows.
            pager.setCurrentItem(2);
            View download = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.item_down);
            for (int i = 0; i < 500 && !download.isShown(); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(download.isShown());
        } finally {
            // The property is cleared so that later tests use the default location.
            System.clearProperty("firebase.storage.dir");
        }
    }

    @Test
    public void rewardScreenReturnsUnrewarded() {
        Intent intent = new Intent(context, RewardedActivity.class).putExtra("stickerkey", "PACK").putExtra("stickervalue", "1");
        Activity activity = Robolectric.buildActivity(RewardedActivity.class, intent).setup().get();
        // The reward screen finishes during setup with RESULT_CANCELED, and the key passed as
        // stickerkey is still marked as shown.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(StickerManager.isAdShown("PACK"));
    }
}
