package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.common.R;
import mobi.alriro.common.widget.adapter.GalleryCursorAdapter;
import mobi.alriro.fotocollage.HomeActivity;

/** The gallery's jobs, over a MediaStore provider that serves photos the test draws. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** MediaStore's images: row i (id i + 1) is files[i]. */
    public static class Photos extends ContentProvider {
        /**
         * Static so the test fills it while Robolectric creates the provider. The list's order
         * fixes each photo's id.
         */
        static final ArrayList<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores projection, selection and sort and returns every row, with the id in _ID and
            // the file path in DATA.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < files.size(); i++) {
                cursor.addRow(new Object[]{i + 1, files.get(i).getPath()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Maps the Uri's id back to its list index: id 4 is index 3, gone.png. A missing
                // file or an out-of-range id throws, and the catch turns both into a null
                // descriptor.
                return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every row claims PNG, including the missing file.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write operations change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a solid 60 x 40 PNG of the given colour into the cache directory and returns the
     * file.
     */
    private static File png(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Builds the content Uri the gallery is expected to report for a given row id.
     */
    private static Uri photo(int id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Before
    public void setUp() throws Exception {
        // What the application class sets at start.
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        // Tile sizing reads the density from AppUtils, so it has to be set here.
        AppUtils.density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        Photos.files.clear();
        Photos.files.addAll(Arrays.asList(png("a.png", Color.RED), png("b.png", Color.GREEN), png("c.png", Color.BLUE)));
        // A photo deleted after MediaStore listed it.
        Photos.files.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        // Registering under "media" makes EXTERNAL_CONTENT_URI queries and opens resolve to
        // Photos.
        Robolectric.setupContentProvider(Photos.class, "media");
        GalleryActivity.uriList.clear();
        GalleryCursorAdapter.failedUris.clear();
    }

    /**
     * Sets GalleryActivity as the component on the given intent, runs the activity through setup,
     * and lets posted work run.
     */
    private static GalleryActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Advances the main looper by 100 ms so clicks and loads posted to it take effect.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Needs the position to be a laid-out child of the grid; with four small photos every cell is
     * on screen.
     */
    private static void tap(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gallery_grid);
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        settle();
    }

    /**
     * Reads the order number drawn on a cell; an empty string means the cell is not picked.
     */
    private static String badge(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gallery_grid);
        return ((TextView) grid.getChildAt(position).findViewById(R.id.num_selected)).getText().toString();
    }

    /**
     * The default collage launch. Tests add or override extras on top of it.
     */
    private static Intent collage() {
        return new Intent().putExtra("start_activity_key", 1).putExtra("iscollage?", true);
    }

    @Test
    public void theGridShowsTheDevicePhotosAndPicksGoToTheEditorInOrder() {
        GalleryActivity activity = open(collage());
        assertEquals(4, ((GridView) activity.findViewById(R.id.gallery_grid)).getCount());

        // Tapping 2, 0, 2 leaves [photo 3, photo 1], because the second tap on 2 changes nothing.
        // The badges number picks in order: position 2 shows 1, position 0 shows 2, and position 1
        // is blank. With no max_select_pic_key, the counter reads 2/20.
        tap(activity, 2);
        tap(activity, 0);
        tap(activity, 2);

        assertEquals(Arrays.asList(photo(3), photo(1)), GalleryActivity.uriList);
        assertEquals("2", badge(activity, 0));
        assertEquals("", badge(activity, 1));
        assertEquals("1", badge(activity, 2));
        assertEquals("2/20", ((TextView) activity.findViewById(R.id.gallery_count)).getText().toString());

        activity.findViewById(R.id.gallery_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateCollageActivity.class.getName(), next.getComponent().getClassName());
        // Uris go to the editor as strings, in pick order, and the gallery finishes.
        assertEquals(Arrays.asList(photo(3).toString(), photo(1).toString()), next.getStringArrayListExtra("uris"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoThatDoesNotOpenIsRememberedAndNotPicked() throws Exception {
        GalleryActivity activity = open(collage());
        // Loading happens off the main thread, so this waits up to 200 rounds of 10 ms plus a
        // settle. It stops once photo(4) has been recorded as failing.
        for (int i = 0; i < 200 && !GalleryCursorAdapter.failedUris.contains(photo(4)); i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals(Arrays.asList(photo(4)), GalleryCursorAdapter.failedUris);
        // A tap on the failed photo picks nothing and shows the error toast instead.
        tap(activity, 3);
        assertTrue(GalleryActivity.uriList.isEmpty());
        assertEquals(activity.getString(R.string.picerrortoast), ShadowToast.getTextOfLatestToast());
        assertFalse(GalleryActivity.Uricanuse(null));
    }

    @Test
    public void freestyleStopsAtItsLimitAndTheStripRemovesAPick() {
        // With a limit of 2 in freestyle mode, the third tap is refused and the toast is formatted
        // with the limit.
        GalleryActivity activity = open(collage().putExtra("max_select_pic_key", 2).putExtra("isdiy?", true));
        tap(activity, 0);
        tap(activity, 1);
        tap(activity, 2);
        assertEquals(Arrays.asList(photo(1), photo(2)), GalleryActivity.uriList);
        assertEquals(activity.getString(R.string.gallery_max_pick, 2), ShadowToast.getTextOfLatestToast());

        RecyclerView strip = activity.findViewById(R.id.gallery_selected);
        assertEquals(2, strip.getChildCount());
        // Removing the first pick from the strip drops photo 1 and renumbers the rest: position 1
        // now shows 1 and position 0 is blank.
        strip.getChildAt(0).findViewById(R.id.item_delete).performClick();
        settle();
        assertEquals(Arrays.asList(photo(2)), GalleryActivity.uriList);
        assertEquals("", badge(activity, 0));
        assertEquals("1", badge(activity, 1));
        assertEquals(1, strip.getChildCount());

        // The freestyle flag is forwarded to the editor.
        activity.findViewById(R.id.gallery_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isdiy?", false));
        assertEquals(Arrays.asList(photo(2).toString()), next.getStringArrayListExtra("uris"));
    }

    @Test
    public void longPictureOpensWithThePicksAndNothingPickedStaysHere() {
        GalleryActivity activity = open(collage().putExtra("islongpic?", true));
        // With nothing picked, next starts nothing. With one pick it starts LongpicActivity and,
        // unlike collage, leaves the gallery open.
        activity.findViewById(R.id.gallery_next).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        tap(activity, 1);
        activity.findViewById(R.id.gallery_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LongpicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(photo(2).toString()), next.getStringArrayListExtra("uris"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void replaceGivesOnePickBackToTheEditorAndLeavesThePicks() {
        GalleryActivity.uriList.add(photo(1));
        // Mode 3 replaces a single photo. The earlier pick is not badged, and a tap returns the
        // tapped Uri as a result without touching uriList.
        GalleryActivity activity = open(new Intent().putExtra("start_activity_key", 3));
        assertEquals("", badge(activity, 0));

        tap(activity, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo(2).toString(), shadowOf(activity).getResultIntent().getStringExtra("select_single_result_key"));
        assertEquals(Arrays.asList(photo(1)), GalleryActivity.uriList);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onePhotoOpensTheEditorOnIt() {
        // In one-photo mode, the tapped photo goes to the editor as the intent data and is also
        // added to uriList.
        GalleryActivity activity = open(new Intent().putExtra("start_activity_key", 3).putExtra("isOnepic?", true));
        tap(activity, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateCollageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isOnepic?", false));
        assertEquals(photo(1), next.getData());
        assertEquals(Arrays.asList(photo(1)), GalleryActivity.uriList);
    }

    @Test
    public void backFromTheEditorKeepsThePicksAndBackGoesHome() {
        GalleryActivity.uriList.add(photo(3));
        // Mode 102 with homeStart false is a return from the editor. The earlier pick keeps its
        // badge on position 2 and its strip entry.
        GalleryActivity activity = open(collage().putExtra("start_activity_key", 102).putExtra("homeStart", false));
        assertEquals("1", badge(activity, 2));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.gallery_selected)).getChildCount());

        // Back from this mode starts the home screen.
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh default collage launch clears the picks kept from before.
        open(collage());
        assertTrue(GalleryActivity.uriList.isEmpty());
    }
}
