/*
 * Builds comma-separated order lists of the downloaded sticker, background and pattern folders on
 * external storage and writes each list to a sort file whose path ResourceDownloader supplies. A
 * list is built only when its sort file reads empty, so a saved order is kept as it is. Folders
 * are listed oldest-modified first, and a folder is kept only when ResourceDownloader's zip path
 * for its name exists. An exception in one pass is caught and printed, and the other passes still
 * run.
 */
package midatix.github.com.base_libs.download;

import android.os.Environment;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.FileUtils;

import com.debug.log.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileSortHelper {
    /**
     * Static and non-final: initSortOrder clears it after all three passes, even when a pass
     * failed, and setting it back to true lets the passes run again.
     */
    public static boolean needsSort = true;

    // Builds the stored order lists once, only where none was saved yet
    public static void initSortOrder() {
        if (!needsSort) return;
        sortStickerFiles();
        sortBackgroundFiles();
        sortPatternFiles();
        needsSort = false;
    }

    /**
     * Pattern pass: same steps as the other two, with the pattern folder, sort file and zip paths.
     */
    private static void sortPatternFiles() {
        try {
            String folderPath = Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/.pattern/";
            File file = new File(folderPath);
            String sortPath = ResourceDownloader.getPatternSortPath();
            String fileGroup = FileUtils.readFileContent(sortPath);
            // Any text in the sort file means an order was already saved, so the pass stops and
            // leaves it untouched.
            if (!TextUtils.isEmpty(fileGroup)) return;

            File[] files = file.listFiles();
            // listFiles gives null when the folder is missing or not a directory; nothing is
            // written then, so a later pass with needsSort true can still build the list.
            if (files == null) return;

            // Oldest first
            Arrays.sort(files, new Comparator() {
                @Override
                public boolean equals(Object obj) {
                    return true;
                }

                @Override
                public int compare(Object o1, Object o2) {

                    return compareByModifiedTime((File) o1, (File) o2);
                }

                public int compareByModifiedTime(File f1, File f2) {
                    // Only the sign of the timestamp difference is used; e.g. times 2000 and 1000
                    // give 1000, so f1 sorts after f2 and older folders come first.
                    long i = f1.lastModified() - f2.lastModified();
                    if (i > 0) {
                        return 1;
                    }
                    if (i == 0) {
                        return 0;
                    }
                    return -1;
                }
            });

            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // The icon entry is not a downloaded item and is left out. With older folder a and
                // newer b, both having zips, the list becomes "a,b," with a trailing comma.
                if (fileName.equals("bg_icon")) continue;

                String zipPath = ResourceDownloader.getPatternZipPath(fileName);
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    fileGroup += fileName + ",";
                }
            }

            // Overwrites the sort file with the built list, which stays as read when no folder
            // qualifies.
            FileUtils.writeFileContent(fileGroup, sortPath);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void sortBackgroundFiles() {
        try {

            String bgsortPath = ResourceDownloader.getBgSortPath();

            String fileGroup = FileUtils.readFileContent(bgsortPath);
            // Same guard as the pattern pass: a saved background order is never rebuilt here.
            if (!TextUtils.isEmpty(fileGroup)) return;

            String foldersPath = Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/.newbackgroud/";
            File file = new File(foldersPath);
            File[] files = file.listFiles();
            if (files == null) return;


            // Oldest first
            Arrays.sort(files, new Comparator() {
                @Override
                public boolean equals(Object obj) {
                    return true;
                }

                @Override
                public int compare(Object o1, Object o2) {

                    return compareByModifiedTime((File) o1, (File) o2);
                }

                public int compareByModifiedTime(File f1, File f2) {
                    long i = f1.lastModified() - f2.lastModified();
                    if (i > 0) {
                        return 1;
                    }
                    if (i == 0) {
                        return 0;
                    }
                    return -1;
                }
            });

            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.equals("bg_icon")) continue;

                // A background folder counts only when its zip still exists, so folders whose zip
                // is gone are left out of the order.
                String zipPath = ResourceDownloader.getBackgroundZipPath(fileName);
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    fileGroup += fileName + ",";
                }
            }

            FileUtils.writeFileContent(fileGroup, bgsortPath);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private static void sortStickerFiles() {
        try {
            String stickerPath = Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/.stickers/";
            String stickersortPath = ResourceDownloader.getStickerSortPath();

            String fileGroup = FileUtils.readFileContent(stickersortPath);
            Logger.log("filesort " + fileGroup);
            Logger.log("排序 " + fileGroup);
            // Stops when a sticker order is already stored; both log lines above record what was
            // read.
            if (!TextUtils.isEmpty(fileGroup)) return;


            File sticker = new File(stickerPath);

            Logger.log("sticker name " + sticker.listFiles().length);

            File[] files = sticker.listFiles();
            if (files == null) return;

            Logger.log("fs " + Arrays.toString(files));

            // Oldest first
            Arrays.sort(files, new Comparator() {
                @Override
                public boolean equals(Object obj) {
                    return true;
                }

                @Override
                public int compare(Object o1, Object o2) {

                    return compareByModifiedTime((File) o1, (File) o2);
                }

                public int compareByModifiedTime(File f1, File f2) {
                    long i = f1.lastModified() - f2.lastModified();
                    if (i > 0) {
                        return 1;
                    }
                    if (i == 0) {
                        return 0;
                    }
                    return -1;
                }
            });

            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // The icon entry and the online folder are skipped, so neither takes a place in
                // the sticker order.
                if (fileName.equals("sticker_icon")) continue;
                if (fileName.equals("online")) continue;

                Logger.log("filename " + fileName);


                // Keeps the folder only when its zip exists, appending "name," in oldest-first
                // order.
                String filestickerPath = ResourceDownloader.getStickerZipPath(fileName);
                File zipFile = new File(filestickerPath);
                if (zipFile.exists()) {
                    fileGroup += fileName + ",";
                }
            }

            Logger.log("fs1 " + fileGroup);

            FileUtils.writeFileContent(fileGroup, stickersortPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
