/*
 * Robolectric tests that drive the collage editor after launching it from a gallery pick, a shared
 * image or a single-photo intent, then check what it draws, starts or finishes. Photos are
 * solid-colour PNGs written to the cache directory, so pixels rendered from them can be matched
 * exactly. Each test opens the activity through open, which stores the controller in a static
 * field and settles the main looper. Interaction goes through tap for bottom-bar items and touch
 * for raw window touches, and shot and count read the result back from drawn pixels. gallery also
 * fills the static GalleryActivity.uriList, which is shared by every test in the class.
 */
package mobi.alriro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker.StickerItem;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.adapter.BrushColorAdapter;
import mobi.alriro.common.widget.ratio.RatioBarView;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.newsticker.activity.BrushStickerActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.cache.StickerCache;

/** The collage editor's jobs, started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageActivityTest {

    /**
     * Writes a 300×200 bitmap filled with one colour to the cache directory as a PNG and returns
     * its file Uri; a second call with the same name overwrites the file. PNG is lossless, so
     * every pixel decodes back to exactly color, and count can compare canvas pixels with ==
     * against it.
     */
    private static Uri photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** An image shared into the app (ACTION_SEND image/*) opens the editor on it. */
    private static TemplateCollageActivity shared() throws Exception {
        // Carries the photo only as EXTRA_STREAM, with no "uris" extra and no uriList entry, so
        // the editor has to take its photo from the shared stream.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClass(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, photo("shared.png", Color.MAGENTA));
        return open(intent);
    }

    /**
     * Holds the controller of the activity most recently opened by open; each open replaces it, so
     * the sticker test's pause and resume act on the current editor.
     */
    private static ActivityController<TemplateCollageActivity> controller;

    private static TemplateCollageActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible before settle lets
        // its posted work run.
        controller = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /**
     * About one second of both wall time and looper time: each round sleeps 10 ms for real, so
     * other threads can run and post their results, then runs whatever the main looper has due
     * within the next 10 ms.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** What the gallery hands over: its picks, and the intent its Next button sends. */
    private static Intent gallery(Uri... photos) {
        // Cleared first so picks left by an earlier test are not handed to this one.
        GalleryActivity.uriList.clear();
        ArrayList<String> uris = new ArrayList<>();
        for (Uri photo : photos) {
            GalleryActivity.uriList.add(photo);
            uris.add(photo.toString());
        }
        // The picks travel twice, in the same order: as Uri objects in uriList and as strings
        // under the "uris" extra.
        return new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class).putStringArrayListExtra("uris", uris);
    }

    private static TemplateCollageActivity fromGallery(Uri... photos) throws Exception {
        return open(gallery(photos));
    }

    /** Taps the bottom-bar item that shows label, scrolling the bar to it. */
    private static void tap(Activity activity, String label) throws Exception {
        RecyclerView bar = activity.findViewById(R.id.myrec);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling lets the bar lay out, so a holder exists for position i
            // before it is looked up; an item far off screen would otherwise have none.
            bar.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View item = bar.findViewHolderForAdapterPosition(i).itemView;
            // The first item whose bottomtv text equals label exactly is clicked, and settle then
            // lets the panel or screen it opens appear.
            if (label.equals(((TextView) item.findViewById(R.id.bottomtv)).getText().toString())) {
                item.performClick();
                settle();
                return;
            }
        }
        // Reached only when no item in the bar shows label; the label becomes the failure message.
        fail(label);
    }

    /** One finger on the window at (x, y). */
    private static void touch(Activity activity, int action, float x, float y) {
        // Down time and event time are both now, with metaState 0. Sending the event to the decor
        // view routes it through the whole hierarchy as a real touch would be. idle then runs
        // anything the handlers posted.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where view's point (x, y) lies in the window. */
    private static float[] at(View view, float x, float y) {
        // getLocationInWindow gives the view's top-left corner in window pixels, and the offset is
        // added to it; for example, a view at (0, 120) with point (50, 10) yields (50, 130).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + x, at[1] + y};
    }

    /** The view as it shows on screen. */
    private static Bitmap shot(View view) {
        // The view needs a non-zero laid-out size, because createBitmap rejects a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts exact ARGB matches only, so anti-aliased or blended edge pixels never count toward
     * color.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    private static CollageOperationView canvas(Activity activity) {
        return activity.findViewById(R.id.collage_operation);
    }

    @Test
    public void tappingABarItemOpensItsPanelOrScreen() throws Exception {
        TemplateCollageActivity activity = fromGallery(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        tap(activity, BottomBarView.scaleLabel);
        // The Scale item must show menuparent and place a RatioBarView as child 1 of
        // secondary_menu.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuparent).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.secondary_menu)).getChildAt(1) instanceof RatioBarView);

        tap(activity, BottomBarView.stickerLabel);
        // The Sticker item launches StickerActivity with a plain start, not a start for result.
        assertEquals(StickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Freestyle: Border opens the border-colour panel with its swatches.
        GalleryActivity.uriList.add(photo("c.png", Color.GREEN));
        // At this point uriList holds a, b and c, but the extra carries only its first entry;
        // isDiyKey opens the editor in freestyle mode.
        activity = open(new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class).putExtra(FotoCollageApplication.isDiyKey, true)
                .putStringArrayListExtra("uris", new ArrayList<>(Arrays.asList(GalleryActivity.uriList.get(0).toString()))));
        tap(activity, BottomBarView.borderLabel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.framercolorrl).getVisibility());
    }

    @Test
    public void aPhotoAddedFromTheBarJoinsTheCollageUnderOneBar() throws Exception {
        TemplateCollageActivity activity = fromGallery(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        tap(activity, BottomBarView.addImageAltLabel);
        // Add Image starts the gallery for a result and is not expected to open a panel.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        // Simulates the gallery returning one pick, given as a Uri string under
        // "select_single_result_key".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("select_single_result_key", photo("c.png", Color.GREEN).toString()));
        settle();
        // Green appears only if the third photo was decoded and drawn into the collage.
        assertTrue(count(shot(canvas(activity)), Color.GREEN) > 0);
        // The bar's parent must still hold a single child after the photo is added.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.myrec).getParent()).getChildCount());
    }

    @Test
    public void draggingTheBorderSliderOpensAGapBetweenTheCells() throws Exception {
        TemplateCollageActivity activity = fromGallery(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        // Baseline of photo pixels with the default border. It comes from two separate renders of
        // the same canvas, which should be identical.
        int photoPixels = count(shot(canvas(activity)), Color.RED) + count(shot(canvas(activity)), Color.BLUE);
        tap(activity, BottomBarView.borderLabel);
        dragBorderSlider(activity);
        Bitmap after = shot(canvas(activity));
        // The wider gap replaces photo pixels; for example, 100000 photo pixels before means fewer
        // than 80000 after.
        assertTrue(count(after, Color.RED) + count(after, Color.BLUE) < photoPixels * 0.8);
    }

    /** Drags the Border panel's slider from 10 % to 80 % of its width. */
    private static void dragBorderSlider(Activity activity) {
        View slider = activity.findViewById(R.id.adjust_border_seek);
        View panel = activity.findViewById(R.id.secondary_menu);
        // The x positions come from the panel's width rather than the slider's; for a panel 1000
        // px wide at the window's left edge, the drag runs from x 100 to x 800.
        float[] from = at(panel, panel.getWidth() * 0.1f, 0), to = at(panel, panel.getWidth() * 0.8f, 0);
        // The vertical middle of the slider, in window coordinates, so every event lands on it.
        float y = at(slider, 0, slider.getHeight() / 2f)[1];
        // One down, a single move and an up; touch idles the looper after each one.
        touch(activity, MotionEvent.ACTION_DOWN, from[0], y);
        touch(activity, MotionEvent.ACTION_MOVE, to[0], y);
        touch(activity, MotionEvent.ACTION_UP, to[0], y);
    }

    @Test
    public void theMarginFitsEveryPhotoInsideAnEqualBorder() throws Exception {
        TemplateCollageActivity activity = fromGallery(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        tap(activity, BottomBarView.borderLabel);
        // Switches the Border panel to its margin setting before the same slider drag is made.
        activity.findViewById(R.id.adjust_margin).performClick();
        dragBorderSlider(activity);
        settle();
        // Cleared so the assertions below read only the bitmap produced by this share click.
        AppUtils.shareBitmap = null;
        activity.findViewById(R.id.btn_share).performClick();

        Bitmap picture = AppUtils.shareBitmap;
        int w = picture.getWidth(), h = picture.getHeight();
        // Points one or two pixels inside the middle of each of the four edges must be pure white,
        // the margin around the collage in the exported picture.
        for (int[] edge : new int[][]{{1, h / 2}, {w - 2, h / 2}, {w / 2, 1}, {w / 2, h - 2}}) {
            assertEquals(Color.WHITE, picture.getPixel(edge[0], edge[1]));
        }
        CollageOperationView view = canvas(activity);
        // The left margin of canvas child 2 is taken as the offset from the canvas edge to the
        // cells' coordinates.
        float margin = ((ViewGroup.MarginLayoutParams) view.getChildAt(2).getLayoutParams()).leftMargin;
        // Maps canvas pixels to exported pixels. For example, a 540 px view exported at 1080 gives
        // scale 2, and a cell at left 0 with width 200 under margin 20 is sampled at x = (20 + 0 +
        // 100) × 2 = 240.
        float scale = (float) w / view.getWidth();
        List<Integer> colors = new ArrayList<>();
        for (BaseLayoutItem cell : view.getPuzzle().getImageLayouts()) {
            colors.add(picture.getPixel(Math.round((margin + cell.getLeft() + cell.getWidth() / 2f) * scale),
                    Math.round((margin + cell.getTop() + cell.getHeight() / 2f) * scale)));
        }
        // Each cell's centre is sampled, and both photos must still show inside their cells
        // despite the margin.
        assertTrue(colors.contains(Color.RED) && colors.contains(Color.BLUE));
    }

    @Test
    public void aBorderSwatchOutlinesTheFreestylePhotos() throws Exception {
        TemplateCollageActivity activity = open(gallery(photo("a.png", Color.RED), photo("b.png", Color.BLUE), photo("c.png", Color.GREEN))
                .putExtra(FotoCollageApplication.isDiyKey, true));
        tap(activity, BottomBarView.borderLabel);
        RecyclerView swatches = activity.findViewById(R.id.colorrec);
        // Swatch position 3 is paired with BrushColorAdapter.colors[3]; the canvas must then draw
        // that exact colour somewhere.
        swatches.findViewHolderForAdapterPosition(3).itemView.performClick();
        settle();
        assertTrue(count(shot(canvas(activity)), BrushColorAdapter.colors[3]) > 0);
    }

    @Test
    public void swappedPhotosStaySwappedAfterARatioChange() throws Exception {
        TemplateCollageActivity activity = fromGallery(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        List<BaseLayoutItem> cells = canvas(activity).getPuzzle().getImageLayouts();
        // Cell centres in window coordinates, read before the swap; cell 0 holds red and cell 1
        // holds blue.
        float[] first = at(cells.get(0), cells.get(0).getWidth() / 2f, cells.get(0).getHeight() / 2f);
        float[] second = at(cells.get(1), cells.get(1).getWidth() / 2f, cells.get(1).getHeight() / 2f);
        // held past the long-press time, then dropped on the second cell
        touch(activity, MotionEvent.ACTION_DOWN, first[0], first[1]);
        // Advancing looper time past the long-press timeout, plus 50 ms, lets the long-press
        // callback run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Two moves end over the second cell's centre, the last shifted one pixel right, and the
        // finger lifts there.
        touch(activity, MotionEvent.ACTION_MOVE, second[0], second[1]);
        touch(activity, MotionEvent.ACTION_MOVE, second[0] + 1, second[1]);
        touch(activity, MotionEvent.ACTION_UP, second[0] + 1, second[1]);
        settle();

        tap(activity, BottomBarView.scaleLabel);
        // The ratio list is looked up inside secondary_menu; position 2 picks a ratio other than
        // the one in use.
        RecyclerView ratios = activity.findViewById(R.id.secondary_menu).findViewById(R.id.recycler_view);
        ratios.findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        // Read again after the ratio change rather than reusing the earlier list, then checked at
        // pixel (5, 5) of each cell's bitmap.
        cells = canvas(activity).getPuzzle().getImageLayouts();
        assertEquals(Color.BLUE, cells.get(0).getmBitmap().getPixel(5, 5));
        assertEquals(Color.RED, cells.get(1).getmBitmap().getPixel(5, 5));
    }

    @Test
    public void theCopyHandleAddsASecondSticker() throws Exception {
        TemplateCollageActivity activity = fromGallery(photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        tap(activity, BottomBarView.stickerLabel);
        // What the sticker screen's OK hands back.
        StickerItem sticker = new StickerItem();
        sticker.setContext(activity);
        sticker.setIconFileName("stickers/foto_3.png");
        sticker.setImageFileName("stickers/foto_3.png");
        sticker.setImageType(BaseImageRes.ResType.ASSERT);
        // Fills the static StickerCache with one asset sticker under a single key, as the sticker
        // screen's OK would leave it.
        StickerCache.resList = new ArrayList<>(Arrays.asList("stickers/foto_3.png"));
        StickerCache.resMap = new HashMap<>();
        StickerCache.resMap.put("stickers/foto_3.png", sticker);
        // After a pause and resume, the test expects the editor to have taken the cached sticker
        // onto its canvas.
        controller.pause().resume();
        settle();
        MyStickerCanvasView stickers = canvas(activity).getSurfaceView();
        assertEquals(1, stickers.getStickers().size());

        shot(stickers); // drawn as on screen, which places the handles
        // Entries 2 and 3 of borderPoints are used as the copy handle's x and y in the sticker
        // view's coordinates; they are read after the draw above.
        float[] copy = stickers.getImageTransformPanel().borderPoints;
        float[] handle = at(stickers, copy[2], copy[3]);
        // A down and an up at the handle, with no move, must leave two stickers.
        touch(activity, MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        touch(activity, MotionEvent.ACTION_UP, handle[0], handle[1]);
        assertEquals(2, stickers.getStickers().size());
    }

    @Test
    public void makeupPaintsTheOnePhoto() throws Exception {
        Uri photo = photo("a.png", Color.RED);
        // One-photo mode takes its photo from the intent data, not from the "uris" extra or
        // uriList.
        TemplateCollageActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class)
                .putExtra(FotoCollageApplication.isOnepicKey, true).setData(photo));
        View picture = canvas(activity);
        assertEquals(Color.RED, shot(picture).getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        tap(activity, BottomBarView.makeupLabel);
        // The recorded request is reused both to start the makeup screen and to route its result
        // back.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        BrushStickerActivity makeup = Robolectric.buildActivity(BrushStickerActivity.class, request).setup().get();
        settle();
        ViewPager pager = makeup.findViewById(R.id.sticker_pager);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // The first page's grid; its first item is chosen and then confirmed with OK.
        RecyclerView grid = page.getView().findViewById(R.id.sticker_recycler);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        makeup.findViewById(R.id.sticker_ok).performClick();
        // Delivers the makeup screen's own result code and intent as the editor's result for that
        // request.
        shadowOf(activity).receiveResult(request, shadowOf(makeup).getResultCode(), shadowOf(makeup).getResultIntent());
        settle();
        // The centre pixel, pure red before makeup, must have changed.
        assertTrue(shot(picture).getPixel(picture.getWidth() / 2, picture.getHeight() / 2) != Color.RED);
    }

    @Test
    public void aSharedImageOpensTheEditorAndSaveHandsTheCollageToShare() throws Exception {
        TemplateCollageActivity activity = shared();
        assertFalse(activity.isFinishing());
        AppUtils.shareBitmap = null;

        activity.findViewById(R.id.btn_share).performClick();

        // Share stores the rendered collage in the static AppUtils.shareBitmap and then starts
        // ShareActivity.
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
        // The gallery must get 102 under start_activity_key; the default 0 would fail this check
        // if the extra were missing.
        assertEquals(102, next.getIntExtra("start_activity_key", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPhotosTheEditorCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class);
        // Only create() runs, with no uris, stream or data, and the activity must already be
        // finishing.
        TemplateCollageActivity activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
