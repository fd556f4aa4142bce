/*
 * Exercises the share screen that an editor hands its picture to through AppUtils.shareBitmap: the
 * thumbnail, saving as JPEG or PNG, the rating, ad and pro turns after saves, sending to each
 * target package, the viewer and going home. Each test opens the screen with a 300 by 200 red
 * picture; setUp resets the FileProvider cache and the static flags tests change, and tearDown
 * releases ImageSaver and Glide. Saves and shares finish some time after the click, so the helpers
 * poll the main looper until a toast or a started intent shows up.
 */
package mobi.alriro.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.config.AppConfig;
import midatix.github.com.base_libs.image.save.ImageSaver;
import midatix.github.com.base_libs.share.image.save.SaveHelper;
import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.R;
import mobi.alriro.common.activity.FeedbackActivity;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.activity.LongpicActivity;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.fotocollage.BuyProActivity;

/** Needs the manifest's FileProvider and the Home action filter of HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, hence reflection; the map is static, so clearing it affects every
        // later FileProvider lookup in this JVM.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Flags some tests set to true go back to false, so each test starts from JPEG output, the
        // normal viewer and no share flags.
        TemplateCollageActivity.ispng = false;
        LongpicActivity.islongpic = false;
        SaveHelper.shareToAll = SaveHelper.shareToApp = false;
    }

    @After
    public void tearDown() {
        // Releases the saver and Glide so work from this test does not run into the next one.
        ImageSaver.destroy();
        Glide.tearDown();
    }

    /** The editor's hand-over: a picture in AppUtils.shareBitmap, then the share screen. */
    private static ShareActivity open() {
        // A red fill, so the thumbnail and the saved file can be checked by colour.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        AppUtils.shareBitmap = picture;
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    /**
     * One step of a 10 ms sleep and a main looper idle; callers repeat it up to 500 times, about 5
     * s.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Save and waits for the toast that names the written file; returns its path. */
    private static String save(ShareActivity activity) throws InterruptedException {
        // Reset first so an earlier toast is not taken for this save's; the toast reads the save
        // string, a colon, then the path, and the path is what follows the prefix.
        ShadowToast.reset();
        activity.findViewById(R.id.save_rl).performClick();
        String prefix = activity.getString(R.string.save) + ":";
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(prefix));
        return toast.substring(prefix.length());
    }

    /**
     * Polls up to 500 steps for a started activity and returns null if none comes.
     */
    private static Intent nextStarted(ShareActivity activity) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 500 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        return intent;
    }

    /**
     * The file's first two bytes, enough to tell a JPEG, which starts FF D8, from a PNG, which
     * starts 89 and P.
     */
    private static byte[] head(String path) throws Exception {
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(2, in.read(head));
        }
        return head;
    }

    @Test
    public void pictureShowsAsAThumbnail() throws Exception {
        ShareActivity activity = open();
        ImageView thumbnail = activity.findViewById(R.id.save_image);
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            idle();
        }
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // Width is 90 dp in pixels, rounded; at density 1 that is 90, at density 2 it is 180.
        assertEquals(Math.round(90 * activity.getResources().getDisplayMetrics().density), shown.getWidth());
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Loose bounds rather than exact red, since the thumbnail is a scaled copy.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 50);
    }

    @Test
    public void missingOrRecycledPictureWarnsAndCloses() {
        // With no picture the screen finishes at once and warns that saving failed; a recycled
        // picture closes it the same way.
        AppUtils.shareBitmap = null;
        ShareActivity missing = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.warning_failed_save), ShadowToast.getTextOfLatestToast());

        Bitmap recycled = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        AppUtils.shareBitmap = recycled;
        assertTrue(Robolectric.buildActivity(ShareActivity.class).setup().get().isFinishing());
    }

    @Test
    public void saveWritesOneJpegOrAPngWhenAskedAndShowsTheSavedState() throws Exception {
        ShareActivity activity = open();
        // The home button stays hidden until a save has finished.
        assertEquals(View.GONE, activity.findViewById(R.id.save_back_home).getVisibility());
        String path = save(activity);

        // After the save the file is a JPEG and the screen shows its saved state: home button,
        // mask, second row and the saved label.
        byte[] jpeg = head(path);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_back_home).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_image_mask).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_rl_2).getVisibility());
        assertEquals(activity.getString(R.string.saved),
                ((TextView) activity.findViewById(R.id.save_tv)).getText().toString());

        // A second tap saves nothing more.
        activity.findViewById(R.id.save_rl).performClick();
        // Twenty steps, about 200 ms, give a second save time to write; the folder still holds
        // only the first file.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(1, new File(path).getParentFile().list().length);

        // With ispng set, a fresh screen writes a .png that starts with the PNG signature.
        TemplateCollageActivity.ispng = true;
        String png = save(open());
        assertTrue(png, png.endsWith(".png"));
        assertEquals((byte) 0x89, head(png)[0]);
        assertEquals('P', head(png)[1]);
    }

    @Test
    public void firstSaveAsksForARatingAndLowStarsOpenFeedback() throws Exception {
        ShareActivity activity = open();
        save(activity);
        // Advances the main looper clock by a second so the rating dialog, shown after the first
        // save, is up.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.rate_bar)).setRating(2);
        // Two stars then submit starts FeedbackActivity.
        rate.findViewById(R.id.rate_submit).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void laterSavesAlternateTheAdAndTheProScreen() throws Exception {
        // The first save's rating dialog is dismissed so it is not mistaken for anything the later
        // saves show.
        save(open());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().dismiss();

        // Second save: the ad's turn (none fills here), so no screen opens.
        ShareActivity second = open();
        save(second);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // No activity started and the saved label is shown, so the ad turn leaves the screen as it
        // was.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(second.getString(R.string.saved),
                ((TextView) second.findViewById(R.id.save_tv)).getText().toString());

        // Third save: the pro screen, the same one the Pro button opens.
        ShareActivity third = open();
        save(third);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent pro = shadowOf(third).getNextStartedActivity();
        assertEquals(BuyProActivity.class.getName(), pro.getComponent().getClassName());
        third.findViewById(R.id.fl_pro).performClick();
        // The Pro button starts the same component as the third save.
        assertEquals(pro.getComponent(), shadowOf(third).getNextStartedActivity().getComponent());
    }

    @Test
    public void eachTargetGetsThePictureForItsOwnPackage() throws Exception {
        ShareActivity activity = open();
        // Instagram is not installed: the picture is saved, then only a warning.
        activity.findViewById(R.id.share_to_ins).performClick();
        // Polls for the toast, since it comes only after the picture is saved.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals(activity.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (String pkg : new String[]{AppConfig.sharePackage, AppConfig.whatsappPackage, AppConfig.facebookPackage,
                AppConfig.secondAppPackage, AppConfig.twitterPackage}) {
            // Installing these packages makes every target available for the taps below.
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        int[] buttons = {R.id.share_to_ins, R.id.share_to_whats, R.id.share_to_facebook, R.id.share_to_message};
        String[] packages = {AppConfig.sharePackage, AppConfig.whatsappPackage, AppConfig.facebookPackage,
                AppConfig.secondAppPackage};
        // Each of the four buttons sends ACTION_SEND to its own package with a stream Uri whose
        // authority is the app's package name.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent sent = nextStarted(activity);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(activity.getPackageName(), stream.getAuthority());
        }
        // shareTo 5 sends to AppConfig.twitterPackage and 6 builds a send of type message/rfc822.
        activity.shareTo(5);
        assertEquals(AppConfig.twitterPackage, nextStarted(activity).getPackage());
        activity.shareTo(6);
        assertEquals("message/rfc822", nextStarted(activity).getType());

        // More: the system share sheet with the saved file.
        activity.findViewById(R.id.share_to_other).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent carries the stream.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(inner.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedThumbnailOpensTheViewerAndBackCloses() throws Exception {
        ShareActivity activity = open();
        // Before a save the thumbnail tap starts nothing.
        activity.findViewById(R.id.save_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        String path = save(activity);
        activity.findViewById(R.id.save_image).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The viewer gets the saved path as shareUri and a content Uri as data.
        assertEquals(path, photo.getStringExtra("shareUri"));
        assertEquals("content", photo.getData().getScheme());

        // A long picture goes to an outside viewer.
        LongpicActivity.islongpic = true;
        // With islongpic set the same tap sends ACTION_VIEW with the same content Uri.
        activity.findViewById(R.id.save_image).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(photo.getData(), view.getData());

        // Back finishes the screen.
        activity.findViewById(R.id.save_back_ll).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeClearsTheSessionAndOpensHomeFresh() throws Exception {
        // Fills brush paths, the last crop rectangle and the picked photo Uris so the home
        // button's clearing of each can be seen.
        Tem_BrushActivity.brushPathList = new ArrayList<>();
        CropImageView.lastCropRect = new Rect(0, 0, 10, 10);
        GalleryActivity.uriList.add(Uri.parse("file:///photo.png"));
        ShareActivity activity = open();
        save(activity);

        activity.findViewById(R.id.save_back_home).performClick();
        assertNull(Tem_BrushActivity.brushPathList);
        assertNull(CropImageView.lastCropRect);
        assertTrue(GalleryActivity.uriList.isEmpty());
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Exactly NEW_TASK and CLEAR_TASK, so the home screen starts a new task with the earlier
        // screens removed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // The intent is resolved through the manifest's filters, so its target is checked by
        // activity name.
        ResolveInfo target = activity.getPackageManager().resolveActivity(home, 0);
        assertEquals("mobi.alriro.fotocollage.HomeActivity", target.activityInfo.name);
    }
}
