/*
 * A folder picker over external storage. loadDirectory sets currentDir, lists only the subfolders,
 * puts a "way up" entry first below the root, and refreshes the grid. Tapping that entry or
 * pressing Back goes to the parent, and tapping a folder opens it. OK writes currentDir's path to
 * preferences and closes. currentDir is always set in onCreate, so the confirm handler can read
 * it.
 */
package mobi.alriro.textsticker.newText;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.model.StickerFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user browse external storage folders and choose the one photos are saved to. OK stores
 * the folder shown under PrefUtils(AppUtils.saveAction, AppUtils.savePathKey), which the settings
 * screen shows. It opens on the stored folder when that still exists.
 */
public class SavePathActvity extends PermissionBaseActivity {
    private final List<StickerFile> fileItems = new ArrayList<>();
    private FileAdapter adapter;
    private TextView pathText;
    private File currentDir;
    private File rootDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the font picker's layout. The confirm button, hidden otherwise, is shown below.
        setContentView(R.layout.activity_addfont);
        if (NotchUtils.hasNotch(this)) {
            StatusBarHelper.setStatusBarMode(this, false, true);
            // On notched screens the header is pushed down by the status bar height.
            findViewById(R.id.frame_head).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
        pathText = (TextView) findViewById(R.id.pathname);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View confirmButton = findViewById(R.id.setting_yes);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the folder on screen, not a selected item. Tapping a folder only navigates
                // into it.
                PrefUtils.putPref(SavePathActvity.this, AppUtils.saveAction, AppUtils.savePathKey, currentDir.getPath());
                finish();
            }
        });
        adapter = new FileAdapter(this);
        adapter.setItems(fileItems);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.file_selector_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnFileClickListener(new FileAdapter.OnFileClickListener() {
            @Override
            public void onFileClick(File file, int position) {
                // The way-up entry carries a null file, so its parent comes from currentDir.
                if (fileItems.get(position).getKeepFile()) {
                    loadDirectory(currentDir.getParentFile());
                } else {
                    loadDirectory(file);
                }
            }
        });
        rootDir = Environment.getExternalStorageDirectory();
        // The root path is the default when nothing is stored. A stored folder that no longer
        // exists falls back to the root on the next line.
        File saved = new File((String) PrefUtils.getPref(this, AppUtils.saveAction, AppUtils.savePathKey, rootDir.getPath()));
        loadDirectory(saved.isDirectory() ? saved : rootDir);
    }

    /** Lists the folders of dir, after a way up unless dir is the storage root. */
    public void loadDirectory(File dir) {
        currentDir = dir;
        pathText.setText(dir.getPath());
        fileItems.clear();
        // Absolute paths are compared, so a relative path to the root still counts as the root and
        // gets no way-up entry.
        if (!dir.getAbsolutePath().equals(rootDir.getAbsolutePath())) {
            fileItems.add(new StickerFile(null, true));
        }
        // listFiles returns null for unreadable folders. The list then holds only the way-up
        // entry, or nothing at the root.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    fileItems.add(new StickerFile(file));
                }
            }
        }
        // onKeyDown reads index 0, so this comparator has to keep the way-up entry first.
        Collections.sort(fileItems, new AddFontPathActvity.FileComparator());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back climbs one folder while below the root.
        if (keyCode == KeyEvent.KEYCODE_BACK && !fileItems.isEmpty() && fileItems.get(0).getKeepFile()) {
            loadDirectory(currentDir.getParentFile());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
