/*
 * Drives the theme editor through Robolectric: each test finds a theme by name in the shared theme
 * list, opens the editor with an image picker registered, then works it by taps, picker answers
 * and button clicks. The open helper stores the theme's index in ChooseThemeManger.choosenum
 * before building the activity, and keeps every controller so tearDown can close them all. Photos
 * are small PNG files of one colour each, so a pixel read back from the canvas, the adjust bitmap
 * or the saved picture shows which source it came from. Slot tests start from slotThemeWithPhoto,
 * which taps the slot and only then answers the picker.
 */
package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.dialog.ConfirmDialog;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.view.theme.ThemeDiyView;
import mobi.alriro.common.view.theme.ThemeImageItem;
import mobi.alriro.common.widget.choosetheme.ChooseThemeManger;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.module_gpuimage.activity.AdjustFilterActivity;

/**
 * The theme editor's jobs, opened as the theme grid opens it; photos come from a picker. The
 * screen is a phone's, wide enough for the 360 dp canvas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemediyActivityTest {

    /**
     * Every controller open() builds, in the order built, so tearDown can take each one through
     * pause, stop and destroy in that lifecycle order; a test that opens two editors gets both
     * closed.
     */
    private final List<ActivityController<ThemediyActivity>> opened = new ArrayList<>();

    /** Closing the editor empties the shared slots of its theme again. */
    @After
    public void tearDown() {
        // System properties live for the whole JVM, so the pack folder set by the download test is
        // dropped here and does not carry into the next test.
        System.clearProperty("firebase.storage.dir");
        for (ActivityController<ThemediyActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Sixty rounds of a 10 ms sleep and a main looper idle, about 600 ms in all, so results that
     * other threads post back have time to arrive and their callbacks run before the caller
     * asserts.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A 40 by 40 bitmap filled with one colour, so any pixel read from it, or from a scaled copy,
     * gives that colour back.
     */
    private static Bitmap square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Creates the parent folders, then writes the square as a PNG; the stream is closed after
     * compress so the whole file is on disk before the editor reads it.
     */
    private static void png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        square(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * The file is named after the argument inside the app's cache folder, so the Uri's last path
     * segment is the name plus .png, which aTappedSlotTakesThePickedPhoto checks.
     */
    private static Uri photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        png(file, color);
        return Uri.fromFile(file);
    }

    /**
     * Position of the named theme in the shared list, the value choosenum takes; an unknown name
     * fails the test with the name as message instead of returning a position.
     */
    private static int indexOf(String name) {
        int i = 0;
        for (ThemeBean bean : ChooseThemeManger.getInstance().getList()) {
            if (bean.getName().equals(name)) return i;
            i++;
        }
        throw new AssertionError(name);
    }

    private ThemediyActivity open(String name) throws Exception {
        // Set before the activity is built so the chosen theme is already in place when the
        // activity starts.
        ChooseThemeManger.choosenum = indexOf(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemediyActivity.class);
        // Only DIY themes get the isDiy extra; slot themes such as simple_life open without it.
        if (ChooseThemeManger.getInstance().getList().get(ChooseThemeManger.choosenum).isIsdiy()) {
            intent.putExtra("isDiy", true);
        }
        // A photo picker on the device.
        ComponentName picker = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(picker, filter);
        // setup runs create, start, resume and visible in order, so the views are laid out and
        // have sizes by the time the test taps them.
        ActivityController<ThemediyActivity> controller = Robolectric.buildActivity(ThemediyActivity.class, intent).setup();
        opened.add(controller);
        // Lets work the editor posts while starting finish before the caller reads its views.
        idle();
        return controller.get();
    }

    /** Answers the picker the activity opened last with the photo. */
    private static void pick(Activity activity, Uri photo) throws Exception {
        // Consumes that request and checks it is a pick; the reply carries only the photo Uri as
        // data.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // receiveResult looks up the request code the activity used for this intent, so the result
        // arrives in onActivityResult under the editor's own code.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        // Gives the editor time to load the picked file before the caller checks it.
        idle();
    }

    private static ThemeDiyView canvas(Activity activity) {
        return activity.findViewById(R.id.collage_operation);
    }

    /**
     * A down and an up at one point 50 ms apart, which reads as a tap rather than a drag or long
     * press; both events share the down time as a real gesture does, and x and y are in the view's
     * own pixels.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the middle of the simple_life theme's one slot (93,50 to 267,284 on the 360 canvas). */
    private static void tapSlot(Activity activity) {
        // The touch layer spans 360 units; unit turns units into pixels, so 180,167 is the slot's
        // middle at any density. On a touch view 1080 pixels wide unit is 3 and the tap lands at
        // 540,501.
        View touch = canvas(activity).getTouchview();
        float unit = touch.getWidth() / 360f;
        tap(touch, 180 * unit, 167 * unit);
    }

    /**
     * The tap must come before pick, since the tap is what starts the pick request that pick
     * answers; magenta marks this photo in later pixel checks.
     */
    private ThemediyActivity slotThemeWithPhoto() throws Exception {
        ThemediyActivity activity = open("simple_life");
        tapSlot(activity);
        pick(activity, photo("slot", Color.MAGENTA));
        return activity;
    }

    /**
     * One PNG entry per name, in the given order, each a square of the matching colour; names and
     * colors must have the same length.
     */
    private static void zip(File zip, String[] names, int[] colors) throws Exception {
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < names.length; i++) {
            out.putNextEntry(new ZipEntry(names[i]));
            square(colors[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.closeEntry();
        }
        out.close();
    }

    @Test
    public void aThemeDownloadsItsPacksAndShowsBackgroundFrameAndStickersOnACanvasOfItsRatio() throws Exception {
        // The pack server is a local folder. moring2 (id 7): a 1:1 canvas, a background from its
        // pack, two preset stickers and frame 56.
        File bucket = Files.createTempDirectory("bucket").toFile();
        System.setProperty("firebase.storage.dir", bucket.getPath());
        // Green background and yellow and cyan stickers, so the colours later show which entry the
        // editor drew.
        zip(new File(bucket, "theme/7.zip"), new String[]{"bg/moring2.png", "sticker/1.png", "sticker/2.png"},
                new int[]{Color.GREEN, Color.YELLOW, Color.CYAN});
        // Frame 56 is its own archive with one red image, so a red pixel on the frame layer shows
        // that pack was fetched and applied.
        zip(new File(bucket, "newFramer_2/56.zip"), new String[]{"0.png"}, new int[]{Color.RED});
        // Robolectric gives each test new external storage; the downloader keeps the first.
        File here = new File(Environment.getExternalStorageDirectory(), "fotoeditor");
        File first = new File(ResourceDownloader.sdCardPath, "fotoeditor");
        first.mkdirs();
        // When the paths differ, this test's fotoeditor folder is removed and replaced by a
        // symbolic link to the first one, so files written under either path are the same files;
        // the reverse sort deletes children before their folders.
        if (!here.getCanonicalFile().equals(first.getCanonicalFile())) {
            if (here.exists()) {
                Files.walk(here.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            here.getParentFile().mkdirs();
            Files.createSymbolicLink(here.toPath(), first.toPath());
        }
        // Archives left by an earlier run are removed, so the packs shown must come from this
        // test's downloads.
        new File(first, ".theme/7/7.zip").delete();
        new File(first, ".framer/56/56.zip").delete();

        ThemediyActivity activity = open("moring2");
        ThemeDiyView view = canvas(activity);

        // bgiv shows the background; equal width and height show moring2's 1:1 ratio reached the
        // canvas.
        View bg = view.findViewById(R.id.bgiv);
        assertTrue(bg.getWidth() > 0);
        assertEquals(bg.getWidth(), bg.getHeight());
        Bitmap background = ((BitmapDrawable) ((android.widget.ImageView) bg).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        Bitmap frame = view.getSurfaceFramer().getResultBitmap();
        // Frame 56: 52-unit corner pieces, 8 units in.
        int corner = (int) (34 * frame.getWidth() / 360f);
        assertEquals(Color.RED, frame.getPixel(corner, corner));
        // Both preset stickers of the pack are placed, and the progress overlay is hidden once
        // loading is over.
        assertEquals(2, view.getSurfaceView().getStickers().size());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_progress).getVisibility());
    }

    @Test
    public void aTappedSlotTakesThePickedPhoto() throws Exception {
        ThemediyActivity activity = slotThemeWithPhoto();
        // Slot state lives on the shared theme list; the first item of the first theme is read as
        // simple_life's slot.
        ThemeImageItem slot = ChooseThemeManger.getInstance().getList().get(0).getList().get(0);
        assertNotNull(slot.getBitmap());
        assertEquals("slot.png", slot.getInfo().getUri().getLastPathSegment());
    }

    @Test
    public void aFreeThemeTakesUpToNinePhotos() throws Exception {
        // The pack of xmas3 (id 31) is already on the device.
        File pack = new File(ResourceDownloader.sdCardPath + "/fotoeditor//.theme/31/31.zip");
        // An empty file stands in the archive's place and the background is written beside it
        // under bg, so nothing needs downloading.
        pack.getParentFile().mkdirs();
        pack.createNewFile();
        png(new File(pack.getParentFile(), "bg/xmas3.png"), Color.BLUE);
        // Clearing themeinfo brings back the first-run pulse hint, so the test can see the first
        // tap end it.
        AppUtils.appContext.getSharedPreferences("themeinfo", 0).edit().clear().commit();

        ThemediyActivity activity = open("xmas3");
        View add = activity.findViewById(R.id.addrl);
        // Child count with the hint still present; the hint is one child, which the first tap
        // removes.
        int children = ((android.view.ViewGroup) add).getChildCount();
        for (int i = 1; i <= 9; i++) {
            add.performClick();
            // Red rises by 20 per photo, 20 for the first up to 180 for the ninth, so the nine
            // photos differ; each pick adds exactly one DIY sticker.
            pick(activity, photo("free" + i, Color.rgb(20 * i, 100, 200)));
            assertEquals(i, canvas(activity).getSurfaceView().getDiyStickers().size());
            if (i == 1) {
                // A lone photo sits in the middle of the square canvas.
                StickerRenderable first = canvas(activity).getSurfaceView().getDiyStickers().get(0);
                // Maps the sticker's own centre through its full matrix into canvas pixels; on the
                // square canvas both coordinates must lie within a pixel of half the width.
                float[] centre = {first.getWidth() / 2, first.getHeight() / 2};
                first.getFullMatrix().mapPoints(centre);
                float middle = canvas(activity).getSurfaceView().getWidth() / 2f;
                assertEquals(middle, centre[0], 1f);
                assertEquals(middle, centre[1], 1f);
            }
        }
        // The first tap ended the pulse hint for good.
        assertEquals(children - 1, ((android.view.ViewGroup) add).getChildCount());
        // The flag is stored false under a key named like its preferences file.
        assertFalse(AppUtils.appContext.getSharedPreferences("themeinfo", 0).getBoolean("themeinfo", true));

        // A tenth tap starts no picker and shows a toast naming the limit of 9.
        add.performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("9"));
    }

    @Test
    public void thePhotoBarMirrorsFlipsAndAdjustsTheSlotPhoto() throws Exception {
        ThemediyActivity activity = slotThemeWithPhoto();
        ThemeImageItem slot = ChooseThemeManger.getInstance().getList().get(0).getList().get(0);
        // A second tap on the filled slot selects it and brings up the single photo bar.
        tapSlot(activity);
        View bar = activity.findViewById(R.id.single_pic_bar);
        // Slot themes have no crop.
        assertEquals(View.GONE, bar.findViewById(R.id.btn_crop).getVisibility());

        // Mirror sets only the mirrored flag; flip then sets the flipped flag.
        bar.findViewById(R.id.btn_mirror).performClick();
        assertTrue(slot.getInfo().isMirrored());
        assertFalse(slot.getInfo().isFlipped());
        bar.findViewById(R.id.btn_flip).performClick();
        assertTrue(slot.getInfo().isFlipped());

        // Adjust cuts the photo again from its file and hands it to the filter screen.
        AppUtils.adjustBitmap = null;
        bar.findViewById(R.id.btn_adjust).performClick();
        idle();
        ShadowActivity.IntentForResult adjust = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AdjustFilterActivity.class.getName(), adjust.intent.getComponent().getClassName());
        assertEquals(113, adjust.requestCode);
        // A magenta pixel at 5,5 shows the bitmap holds the slot's photo.
        assertEquals(Color.MAGENTA, AppUtils.adjustBitmap.getPixel(5, 5));
    }

    @Test
    public void saveHandsThePictureAtTheOutputSizeToShare() throws Exception {
        ThemediyActivity activity = slotThemeWithPhoto();
        // 720 pixels is twice the 360-unit canvas, so every canvas unit is two saved pixels.
        PurchaseStore.setValue(activity, PurchaseStore.PrefKey.OUTSIZE_INT, 720);
        // Cleared so the checked bitmap can only be this save's.
        AppUtils.shareBitmap = null;
        activity.findViewById(R.id.btn_share).performClick();

        Bitmap saved = AppUtils.shareBitmap;
        assertEquals(720, saved.getWidth());
        assertEquals(720, saved.getHeight());
        // Twice the 360 canvas: the slot holds the photo; the top-left frame piece of theme1 lies
        // over the background.
        assertEquals(Color.MAGENTA, saved.getPixel(360, 334));
        // 60,60 is unit 30,30, inside the top-left frame piece; only high red and low blue are
        // checked, not an exact colour.
        int frame = saved.getPixel(60, 60);
        assertTrue(Color.red(frame) > 200 && Color.blue(frame) < 120);
        // The finished picture goes on to the share screen.
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesAtOnceUntilAnEditThenAsks() throws Exception {
        // With no photo picked, back finishes the editor at once.
        ThemediyActivity untouched = open("simple_life");
        untouched.findViewById(R.id.btn_back).performClick();
        assertTrue(untouched.isFinishing());

        ThemediyActivity edited = slotThemeWithPhoto();
        edited.findViewById(R.id.btn_back).performClick();
        // After a pick, back keeps the editor open and shows a ConfirmDialog; only its OK button
        // finishes it.
        assertFalse(edited.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        dialog.findViewById(midatix.github.com.base_libs.R.id.dialog_confirm_ok).performClick();
        assertTrue(edited.isFinishing());
    }
}
