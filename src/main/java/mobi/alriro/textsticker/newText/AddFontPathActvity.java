/*
 * Lets the user browse external storage for TrueType and OpenType font files, pick some, and
 * install them as app fonts. loadDirectory rebuilds the shared fileItems list for one folder and
 * hands it to the adapter. A click on a row either navigates (back entry or folder) or toggles a
 * font's selection. Selection lives in the static selectedMap, keyed by position in fileItems, so
 * every navigation clears it. On confirm, each selected font is copied into the download font
 * folder and the font manager is refreshed; after a delay the text view's typeface list is rebuilt
 * and the screen returns RESULT_OK with the count.
 */
package mobi.alriro.textsticker.newText;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.download.ResourceDownloader;
import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.adapter.FontFileAdapter;
import mobi.alriro.textsticker.newText.model.StickerFile;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.resource.FontItem;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import com.debug.log.Logger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFontPathActvity extends PermissionBaseActivity {
    /**
     * Keys are positions in fileItems and values say whether that row is selected. It is static,
     * so it outlives this instance, and onCreate clears it before use.
     */
    public static Map<Integer, Boolean> selectedMap = new HashMap<>();
    private RecyclerView recyclerView;
    private TextView pathText;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<StickerFile> fileItems = new ArrayList<>();
    private File currentDir;
    private Comparator<StickerFile> sortComparator;
    private Comparator<StickerFile> defaultComparator;
    private FileFilter fileFilter;
    private FontFileAdapter adapter;
    private View confirmButton;
    private View backButton;

    /**
     * Filled in confirmSelection; its size is returned as the "num" result extra.
     */
    List<StickerFile> selectedItems=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfont);
        if (NotchUtils.hasNotch(this)) {
            StatusBarHelper.setStatusBarMode(this, false, true);
            findViewById(R.id.frame_head).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
        // Drops selections left from an earlier visit, since the map is static.
        selectedMap.clear();
        pathText = (TextView) findViewById(R.id.pathname);
        recyclerView = (RecyclerView) findViewById(R.id.file_selector_view);
        backButton = findViewById(R.id.setting_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton = findViewById(R.id.setting_yes);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        File rootFile = new File(Environment.getExternalStorageDirectory().getPath());
        pathText.setText(rootFile.getAbsolutePath());
        adapter = new FontFileAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        defaultComparator = new AddFontPathActvity.FileComparator();
        sortComparator = defaultComparator;
        // Starts at the storage root, where no back entry is added.
        loadDirectory(Environment.getExternalStorageDirectory());
        adapter.setOnFileClickListener(new FontFileAdapter.OnFileClickListener() {
            @Override
            public void onFileClick(File file, int position) {
                // Ignores clicks that AppUtils.tryThrottle rejects as too close to the previous
                // one.
                if (!AppUtils.tryThrottle()) return;
                StickerFile fileItem = fileItems.get(position);
                // The back entry goes up one folder. Selections are dropped because their
                // positions would not match the new listing.
                if (fileItem.getKeepFile()) {
                    selectedMap.clear();
                    loadDirectory(currentDir.getParentFile());
                    confirmButton.setVisibility(View.GONE);
                } else if (fileItem.getFile().isDirectory()) {
                    selectedMap.clear();
                    loadDirectory(fileItem.getFile());
                    pathText.setText(file.getAbsolutePath());
                    confirmButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                    adapter.toggleSelected(position);

                    Logger.log("选择字体 "+fileItem.getFile());
                }
            }
        });
    }

    /**
     * Replaces the listing with the contents of dir. Example: a folder below the root holding
     * "b.ttf", "Sub" and "a.txt" becomes [back entry, Sub, b.ttf]; a.txt is skipped.
     */
    public void loadDirectory(File dir) {
        pathText.setText(dir.getPath());
        currentDir = dir;
        fileItems.clear();
        List<StickerFile> items = fileItems;
        Logger.log("file:" + dir);
        File[] files = dir.listFiles(fileFilter);
        Logger.log("files " + Arrays.toString(files));
        // The back entry (null file, keep flag set) is added only below the root. FileComparator
        // keeps it at index 0, which onKeyDown relies on.
        if (!dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
            items.add(new StickerFile(null, true));
        // If the directory cannot be listed, files is null and the adapter shows only the back
        // entry.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    items.add(new StickerFile(file));
                } else {
                    // The suffix match is case-sensitive on these exact spellings, so "font.Ttf"
                    // is skipped.
                    if (file.getName().endsWith(".ttf") || file.getName().endsWith(".TTF")
                            || file.getName().endsWith(".otf") || file.getName().endsWith(".OTF")) {
                        items.add(new StickerFile(file));
                    }
                }
            }
            // A sort failure is only logged, which leaves the list in listing order.
            try {
                Collections.sort(items, sortComparator);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Must follow the refill so the grid redraws with the new entries.
        adapter.setFiles(items);
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);

        // Below the root the first entry is the back entry, so the back key walks up one folder.
        // At the root it falls through to the default behaviour, which closes the screen.
        if (!fileItems.isEmpty() && fileItems.get(0).getKeepFile()) {
            adapter.toggleSelected(-1);
            loadDirectory(currentDir.getParentFile());
            confirmButton.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void confirmSelection() {
        // With nothing selected, confirming just closes without setting a result.
        if (selectedMap.size() > 0) {
            showProcessDialog();

            for (Map.Entry<Integer, Boolean> e: selectedMap.entrySet()){
                Integer key=e.getKey();
                Boolean value=e.getValue();
                if(fileItems!=null){
                    // Only entries mapped to true are installed; false means the row was toggled
                    // off again.
                    if(value) {

                        selectedItems.add(fileItems.get(key));

                        String fontPath = fileItems.get(key).getFile().getPath();
                        // Takes the name after the last slash, e.g. "/sdcard/Fonts/Roboto.ttf"
                        // gives "Roboto.ttf", which keys the target path.
                        String title = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                        // Skips the copy when the font already sits at its target path, because
                        // opening the output stream would truncate the file before it is read.
                        if (!fontPath.equals(ResourceDownloader.getFontPath(title)))
                            copyFile(fontPath, ResourceDownloader.getFontPath(title));
                    }
                }
                // Reloads the font manager so the copied files are counted.
                FontManager.refreshFonts();
                // One second later on the main thread, rebuilds InstaTextView's typeface list from
                // the manager, one typeface per font index in order. It then returns the number of
                // selected entries as "num".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InstaTextView.getTfList().clear();
                        int font_count = FontManager.getInstance().getFontCount();

                        for (int i = 0; i < font_count; i++) {
                            FontItem fontItem = FontManager.getInstance().getFont(i);
                            InstaTextView.getTfList().add(fontItem.loadTypeface(getApplicationContext()));
                        }
                        dismissProcessDialog();
                        Intent  intent=new Intent();
                        intent.putExtra("num",selectedItems.size());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                },1000);

            }

        } else {
            finish();
        }
    }
    /**
     * Copies oldPath to newPath in 1 KB chunks. Returns false without touching newPath when the
     * source is missing, is not a regular file or cannot be read. Also returns false on any
     * exception, and true once both streams are closed.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
            // Creates newPath, or truncates it if it already exists.
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Puts the back entry first, then directories, then files, each group sorted by name.
     */
    public static class FileComparator implements Comparator<StickerFile> {
        @Override
        public int compare(StickerFile file1, StickerFile file2) {
            return compareFiles(file1, file2);
        }

        /**
         * The entry with a null file (the back entry) comes first, then folders, then files.
         * Within each group, String.compareTo on the name decides; it is case-sensitive, so "Zed"
         * sorts before "abc". Entries that are neither folder nor file compare as equal.
         */
        public int compareFiles(StickerFile file1, StickerFile file2) {
            if (file1.getFile() == null) {
                return -1;
            }
            if (file2.getFile() == null) {
                return 1;
            }
            if (file1.getFile().isDirectory()) {
                if (file2.getFile().isDirectory()) {
                    return file1.getFile().getName().compareTo(file2.getFile().getName());
                }
                return -1;
            }
            if (file1.getFile().isFile()) {
                if (file2.getFile().isDirectory()) {
                    return 1;
                }
                return file1.getFile().getName().compareTo(file2.getFile().getName());
            }
            return 0;
        }
    }


}
