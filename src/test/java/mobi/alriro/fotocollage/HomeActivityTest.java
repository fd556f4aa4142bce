/*
 * Tests the home screen under FotoCollageApplication: the pack list, the buttons that open the
 * shop, settings and the collage gallery, the double back press to leave, and the promoted-app
 * slot that changes as packages get installed. Each test builds a fresh HomeActivity after
 * clicksAreReady sets the shared click flag. The install helper registers a package with the
 * shadow package manager, and controller.pause().resume() makes the screen take in the change.
 */
package mobi.alriro.fotocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.makeup.beauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.activity.SettingActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.shop.ShopActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = FotoCollageApplication.class)
public class HomeActivityTest {

    /**
     * AppUtils.clickReady is static and shared by every test in the JVM. Setting it before each
     * test gives all of them the same starting value.
     */
    @Before
    public void clicksAreReady() {
        AppUtils.clickReady = true;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the list starts well above its bottom
    public void homeListsThePacksAndOpensShopAndSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs the posted adapter and layout work before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = home.findViewById(R.id.myrec);
        // The adapter shows one row per entry of the static PermissionBaseActivity.homeList.
        assertEquals(PermissionBaseActivity.homeList.size(), list.getAdapter().getItemCount());
        // Every pack is laid out, not only those the rest of the screen's height holds.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());

        home.findViewById(R.id.fl_more).performClick();
        // The shop is started for a result with request code 1100, so its answer returns to this
        // screen.
        ShadowActivity.IntentForResult shop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals(1100, shop.requestCode);

        // Opening settings also finishes home.
        home.findViewById(R.id.home_seting_fl).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void collageAsksForStorageThenOpensTheGalleryInCollageMode() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without the storage permission, the tap only asks for WRITE_EXTERNAL_STORAGE and keeps
        // the screen open. Clearing the started intents makes the later read return only what the
        // permission result starts.
        home.findViewById(R.id.collagerl).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(home.isFinishing());
        shadowOf(home).clearNextStartedActivities();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is made on the application shadow first, so the handler, called directly with
        // request code 1010, finds the permissions held. The empty arrays show it does not read
        // the grant results passed in.
        home.onRequestPermissionsResult(1010, new String[0], new int[0]);

        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is opened with start_activity_key set to 1 and the collage flag set to true,
        // and home finishes.
        assertEquals(1, gallery.getIntExtra("start_activity_key", 0));
        assertTrue(gallery.getBooleanExtra(FotoCollageApplication.isCollageKey, false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceLeaves() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first back press only shows the home_back_first toast; the second one finishes the
        // screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.home_back_first), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void installingThePromotedAppMovesTheSlotOnAfterResume() throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        // The provider returns an empty MediaInfo for any source, so the shadow player can prepare
        // the popup's video without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the FotoPlay popup's video

        // The user installs FotoPlay from the store and comes back: the slot now promotes Square.
        install("videoeditor.videomaker.slideshow.fotoplay");
        // Pausing and resuming makes the screen check the installed packages again, and the slot
        // moves from FotoPlay to Square.
        controller.pause().resume();
        home.findViewById(R.id.app_ad_iv).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.root).getVisibility()); // no FotoPlay popup
        // The store page is started through the application, so its intent is read from the
        // application's shadow and not the activity's.
        assertEquals("market://details?id=nocrop.photoeditor.squarequick", shadowOf(app).getNextStartedActivity().getDataString());

        // Square installed too: the slot is the follow entry, which opens Instagram off the main thread.
        install("nocrop.photoeditor.squarequick");
        controller.pause().resume();
        home.findViewById(R.id.app_ad_iv).performClick();
        Intent follow = null;
        // The follow entry starts its intent from another thread, so the loop polls every 20 ms
        // for up to 100 tries, about two seconds. If nothing arrives, follow stays null and the
        // next line throws a NullPointerException.
        for (int i = 0; i < 100 && follow == null; i++) {
            Thread.sleep(20);
            follow = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("http://instagram.com/", follow.getDataString());
    }

    private static void install(String packageName) {
        // Only packageName is set; that is enough for the shadow package manager to report the
        // package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
