/*
 * Gives the editor screens a shared base that runs an action only once storage access is held. A
 * screen sets editType and then calls requestPermission. On true it goes ahead itself; on false
 * the system dialog shows, and onRequestPermissionsResult later calls the open method that matches
 * editType, which subclasses override. The static banner lists and languageMaps live for the whole
 * process and every screen sees the same ones. info is written by each screen that is created, and
 * one busy dialog at most is tracked per screen.
 */
package midatix.github.com.base_libs.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import midatix.github.com.base_libs.bean.LanguageBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ConfigLoader;
import midatix.github.com.base_libs.prefs.FirstRunStore;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the app's screens: the storage permission (asked when an action needs it; once granted,
 * the action recorded in editType runs), the busy dialog, and the shared banner lists and
 * languages that the application fills at start.
 */
public class PermissionBaseActivity extends FragmentActivity {

    /**
     * Each value maps to one of the open methods in onRequestPermissionsResult.
     */
    public enum EditType {Onepic, Collage, Diy, Longpic, Theme}

    /**
     * Static, so the application and every screen share one instance of each list; nothing in this
     * class fills or clears them.
     */
    public static List<NewBannerBean> allList = new ArrayList<>();
    public static List<NewBannerBean> homeList = new ArrayList<>();
    public static List<NewBannerBean> stickerList = new ArrayList<>();
    public static List<NewBannerBean> bgList = new ArrayList<>();
    public static List<NewBannerBean> brushStickerList = new ArrayList<>();
    public static List<NewBannerBean> fontList = new ArrayList<>();
    public static List<NewBannerBean> patternList = new ArrayList<>();
    public static List<NewBannerBean> frameList = new ArrayList<>();
    /**
     * Keyed by a pack's icon, the key NewBannerBean.initLanguage looks up.
     */
    public static Map<String, LanguageBean> languageMaps = new HashMap<>();
    /**
     * The language the screens show, as Locale.toString() gives it ("en", "zh_TW"), set on create.
     */
    public static String info;

    /**
     * The action waiting for the storage permission; it runs again once the permission is granted.
     */
    public EditType editType;

    /**
     * onRequestPermissionsResult checks this code, so the results of other requests run no action.
     */
    private static final int PERMISSION_REQUEST = 1010;
    /**
     * Both must be granted for isPermission to return true.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Non-null only while a dialog is up, which lets showProcessDialog ignore repeated calls.
     */
    private ProgressDialogFragment processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale locale = getResources().getConfiguration().locale;
        // Read on every create, so the screen created last decides info for all of them.
        info = locale == null ? null : locale.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
    }

    public boolean isPermission() {
        // Returns false on the first permission that is not granted.
        for (String p : STORAGE) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the storage permission is held. Otherwise asks for it and returns false; when the
     * user grants it, the open action of editType runs.
     */
    public boolean requestPermission() {
        if (isPermission()) {
            return true;
        }
        // The answer comes later to onRequestPermissionsResult, so the caller must stop here and
        // not run the action itself.
        ActivityCompat.requestPermissions(this, STORAGE, PERMISSION_REQUEST);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions again instead of reading grantResults, so granting only one of
        // the two runs nothing. editType is not cleared afterwards, so a later grant runs the same
        // action again.
        if (requestCode != PERMISSION_REQUEST || !isPermission() || editType == null) {
            return;
        }
        switch (editType) {
            case Onepic:
                openonepic();
                break;
            case Collage:
                opencollage();
                break;
            case Diy:
                opencollagefordiy();
                break;
            case Longpic:
                openlongpic();
                break;
            case Theme:
                opentheme();
                break;
        }
    }

    /**
     * The open methods are empty here, so a screen that doesn't override the one its editType
     * names does nothing after a grant.
     */
    public void openonepic() {
    }

    public void opencollage() {
    }

    public void opencollagefordiy() {
    }

    public void openlongpic() {
    }

    public void opentheme() {
    }

    /**
     * Empties the folder of that name on the external storage (the folder itself stays).
     */
    public void delTempFile(String dir) {
        // dir is resolved under the storage root; "tmp", for example, empties <root>/tmp. self
        // false keeps the folder itself.
        delete(new File(Environment.getExternalStorageDirectory(), dir), false);
    }

    /**
     * Works depth first, so a folder is already emptied when its own delete runs. listFiles gives
     * null for a plain file, which ends the recursion; the result of each delete is not checked.
     */
    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    public void showProcessDialog() {
        // A second call while a dialog is shown does nothing, so dialogs never stack.
        if (processDialog != null) {
            return;
        }
        processDialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", getString(R.string.process_dialog_text));
        processDialog.setArguments(args);
        // The user can't cancel it; only dismissProcessDialog removes it.
        processDialog.setCancelable(false);
        processDialog.show(getSupportFragmentManager(), "process_dialog");
    }

    public void dismissProcessDialog() {
        if (processDialog != null) {
            // Dismissing with state loss allowed avoids the exception thrown once the activity's
            // state has been saved.
            processDialog.dismissAllowingStateLoss();
            // Cleared so the next showProcessDialog builds a fresh dialog.
            processDialog = null;
        }
    }

    /**
     * Starts the ad service with the app id of this flavour.
     */
    public void initGoogle() {
        MobileAds.initialize(getApplicationContext(),
                AdUnitKeys.getInstance() == null ? null : AdUnitKeys.getInstance().getKey("Appkey"));
    }

    /**
     * Fetches the newer shop and frame config, when there is one.
     */
    public void downBanner() {
        ConfigLoader.checkUpdates(getApplicationContext());
    }

    /**
     * Marks key of group as seen.
     */
    public void addFirst(String group, String key) {
        FirstRunStore.putValue(this, group, key, "1");
    }

    /**
     * Called on every resume; a screen that runs full screen hides the navigation bar here.
     */
    protected void hideBottomUIMenu() {
    }
}
