package midatix.github.com.base_libs.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.view.progressbar.RoundProgressBar;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.Logger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the task handles and progress-dialog state for one downloader; much of the state is
 * static, so every instance shares the dialogs, the contexts, the backend switches and the URL
 * cache. The static instance field only changes through init, setListener and setUriListener.
 */
public class ResourceDownloader {

    /**
     * Last FileDownloader task stored by the font, background, pattern, sticker and online-sticker
     * HTTP paths; the dialog close buttons and cancelDownloads pause it. The brush, frame, theme
     * and config-file tasks are started without being stored here.
     */
    private BaseDownloadTask downloadTask;
    /**
     * Last Firebase Storage download stored by the font, background, pattern, sticker and
     * online-sticker storage paths; the dialog handlers pause it and cancelDownloads cancels it.
     */
    private StorageTask<FileDownloadTask.TaskSnapshot> storageTask;

    /**
     * Used by both dialog builders when they are given a null context, and cast to Activity in
     * dismissDownloadDialog; no code in this class assigns it.
     */
    public static Context activityContext;
    /**
     * Overwritten by every constructor call, so it always holds the context from the most recent
     * construction; the HTTP variants pass it to FileDownloader.setup.
     */
    public static Context appContext;



    /**
     * Upper bound of the ring; ProgressCompletionTask fills the bar to this value before it
     * dismisses the progress dialog.
     */
    private int maxProgress = 100;
    /**
     * Value that SmoothProgressTask climbs toward. showProgressDialog seeds it with 15 to 29,
     * progress listeners raise it to each new real percentage, dismissal resets it to 20, and a
     * user cancel sets it to 0 so that running climb loops stop.
     */
    private int targetProgress = 20;

    private AnimationDrawable loadingAnimation;

    /**
     * Spinner dialog used by the brush and frame downloads; it has no percentage, and
     * dismissDownloadDialog closes it.
     */
    private static Dialog downloadDialog;

    /**
     * Percentage dialog used by the font, background, pattern and sticker downloads;
     * showProgressDialog keeps at most one of them showing at a time.
     */
    private static Dialog progressDialog;
    /**
     * Bound to the ring in the most recent progress dialog; the progress listeners and both worker
     * Runnables read it from other threads.
     */
    private RoundProgressBar progressBar;
    /**
     * Set true by finishProgress(true) so that every SmoothProgressTask loop exits and
     * ProgressCompletionTask alone moves the bar to 100; set back to false once that task
     * dismisses the dialog.
     */
    public static boolean downloadDone = false;

    /**
     * Filled with fileName-to-URL pairs by fetchStorageUri and by the Firebase branch of
     * resolveUriWithCache; its entries are written only after a listener has been registered.
     */
    public static Map<String, String> uriCache = new HashMap<>();
    /**
     * Milliseconds each worker sleeps between 2-point steps. At the initial 20, a climb from 0 to
     * 30 takes 15 steps, about 300 ms; once real bytes arrive the listeners drop it to 5, and the
     * same climb takes about 75 ms.
     */
    public static int progressDelay = 5;

    public DownloadListener callback;
    public UriCallback uriListener;

    /**
     * Shared instance returned by init, setListener and setUriListener.
     */
    private static ResourceDownloader instance;

    /**
     * Root of every path built here, read once when the class loads. Concatenations such as
     * "/fotoeditor/" + "/.font/" produce double slashes, which java.io.File collapses into one
     * separator.
     */
    public static final String sdCardPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Prefix for FailedUrlStore keys that hold HTTP-server URLs, so that the same fileName can
     * keep a separate Firebase URL and server URL.
     */
    private static String aliyunPrefix = "aliyun";
    // The HTTP download server behind the storage, set by the system property "download.server"
    public static String serverUrl = System.getProperty("download.server", "http://localhost:8080");
    /**
     * Optional storage root; while it is null, getStorageRef uses the default bucket's root
     * reference.
     */
    public static StorageReference storage = null;
    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = null;
    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfigBackup = null;
    public static com.google.firebase.firestore.FirebaseFirestore firestore = null;
    public static boolean isDebug = false;
    /**
     * Checked first by every dispatcher. When it is true, the Firebase path runs and falls back to
     * the HTTP path on failure; when both flags are false, the dispatchers do nothing and no
     * callback fires.
     */
    public static boolean useGoogleBackend = true;
    public static boolean useAliyunBackend = true;
    /**
     * Stores the context in the static appContext, so constructing any instance changes the
     * context that all instances use for FileDownloader.setup.
     */
    public ResourceDownloader(Context context) {
        appContext = context;
    }

    /**
     * Deletes the legacy shopping folders and the files in the framer folder named 54 on a
     * background thread so that the caller never waits on disk I/O. Any exception is printed and
     * swallowed, so a partial cleanup is silent.
     */
    public static void cleanOldResources() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each entry is appended under .shopping and the whole folder is removed
                    // through FileUtils.deleteFolder.
                    String[] shoping = {"/bg_bg/", "/banner/", "/bg_font/", "/bg_sticker/", "/effect/", "/effect_font/", "/font_bg/", "/pattern_bg/", "/sticker_bg/"};
                    for (int i = 0; i < shoping.length; i++) {
                        FileUtils.deleteFolder(sdCardPath+"/fotoeditor/"+"/.shopping/"+shoping[i]);
                    }

                    // File.listFiles returns null when the path is not a directory or cannot be
                    // read, hence the null check before the loop.
                    File file = new File(sdCardPath+"/fotoeditor/"+"/.framer/54");
                    if (file.exists() && file.exists()) {
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                File file1 = files[i];
                                if (file1 != null) {
                                    file1.delete();
                                    // After each file is deleted, its path is passed to
                                    // AppUtils.deleteMediaByPath along with AppUtils.appContext.
                                    AppUtils.deleteMediaByPath(AppUtils.appContext, file1.getPath());
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Replaces any earlier instance, and through the constructor also replaces appContext; callers
     * then attach listeners to the returned object.
     */
    public static ResourceDownloader init(Context context) {
        instance = new ResourceDownloader(context);
        return instance;
    }

    /**
     * Builds a fresh default root reference on every call while storage is null; a non-null
     * storage overrides it for all downloads and URL lookups.
     */
    public static StorageReference getStorageRef() {
        if (storage == null) {
            return FirebaseStorage.getInstance().getReference();
        } else {
            return storage;
        }
    }

    /**
     * For path "abc" the result is sdCardPath/fotoeditor/.framer/abc/abc.json, the same folder
     * that the frame zips are extracted into.
     */
    public static String getFramerJsonPath(String path) {
        return sdCardPath+"/fotoeditor/"+"/.framer/" + path + "/" + path + ".json";
    }

    /**
     * Joins fileName directly under the fotoeditor root without creating any folder.
     */
    public static String getFilePath(String fileName) {
        return sdCardPath+"/fotoeditor/" + fileName;
    }

    /**
     * Makes the font folder as a side effect, so the returned path always has an existing parent
     * unless mkdirs fails.
     */
    public static String getFontPath(String fileName) {
        ensureFontDir();
        return sdCardPath+"/fotoeditor/"+"/.font/" + fileName;
    }

    /**
     * Makes .stickers and its history subfolder before returning the folder path with a trailing
     * slash.
     */
    public static String getStickerHistoryPath() {
        ensureStickerHistoryDir();
        return sdCardPath+"/fotoeditor/"+"/.stickers/" + "/history/";
    }

    /**
     * File.mkdir creates only one level, so the parent .stickers must be made before history or
     * the second call fails.
     */
    private static void ensureStickerHistoryDir() {
        File file = new File(sdCardPath+"/fotoeditor/"+"/.stickers/");
        if (!file.exists()) {
            file.mkdir();
        }
        File file2 = new File(sdCardPath+"/fotoeditor/"+"/.stickers/" + "/history/");
        if (!file2.exists()) {
            file2.mkdir();
        }
    }

    /**
     * Creates the folders first, as getStickerHistoryPath does, and returns the online sticker
     * folder used by both online-sticker downloaders.
     */
    public static String getOnlineStickerPath() {
        ensureOnlineStickerDir();
        return sdCardPath+"/fotoeditor/"+"/.stickers/" + "/online/";
    }

    public static void ensureOnlineStickerDir() {
        File file = new File(sdCardPath+"/fotoeditor/"+"/.stickers/");
        if (!file.exists()) {
            file.mkdir();
        }
        File file2 = new File(sdCardPath+"/fotoeditor/"+"/.stickers/" + "/online/");
        if (!file2.exists()) {
            file2.mkdir();
        }
    }

    /**
     * mkdirs creates the whole .sort chain; only the folder is made, not the text file whose path
     * is returned. The bg and pattern variants below follow the same steps.
     */
    public static String getStickerSortPath() {
        new File(sdCardPath+"/fotoeditor/"+"/.sort/").mkdirs();
        return sdCardPath+"/fotoeditor/"+"/.sort/" + "sticker_sort.txt";
    }

    public static String getBgSortPath() {
        new File(sdCardPath+"/fotoeditor/"+"/.sort/").mkdirs();
        return sdCardPath+"/fotoeditor/"+"/.sort/" + "bg_sort.txt";
    }

    public static String getPatternSortPath() {
        new File(sdCardPath+"/fotoeditor/"+"/.sort/").mkdirs();
        return sdCardPath+"/fotoeditor/"+"/.sort/" + "pattern_sort.txt";
    }

    /**
     * Font entry point: makes the font folder, then picks the Firebase or HTTP downloader by the
     * backend flags.
     */
    public void downloadFont(String fileName, Context context) {
        ensureFontDir();
        if (useGoogleBackend) {
            downloadGoogleFont(fileName, context);
        } else if (useAliyunBackend) {
            downloadAliyunFont(fileName, context);
        }
    }

    /**
     * Uses mkdirs, unlike most ensure methods, so a missing fotoeditor root is created too.
     */
    public static void ensureFontDir() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.font/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns at once through callback.onDownloaded if the font already exists; otherwise it opens
     * the progress dialog and fetches /font/fileName from storage into a .tmp file. On success the
     * file is renamed into place and the dialog animates to 100; on failure downloadAliyunFont is
     * tried with the same dialog still open.
     */
    public void downloadGoogleFont(final String fileName, final Context context) {
        StorageReference reference = getStorageRef().child("/font/" + fileName);
        // The final path doubles as the "already downloaded" marker, so data lands first in
        // tempPath and reaches this path only through the rename after a full download.
        final String path = sdCardPath+"/fotoeditor/"+"/.font/" + fileName;
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.font/" + fileName + ".tmp";
        File fontFile = new File(path);
        if (fontFile.exists()) {
            callback.onDownloaded();
            return;
        } else {
            showProgressDialog(context);
        }

        Logger.log(new File(fileName).exists());

        Logger.log("/font/" + fileName);
        // The handle is kept in storageTask so that the dialog's close button or back key can
        // pause this transfer.
        storageTask = reference.getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {
                // Rename comes before onDownloaded so that the listener finds the font at its
                // final path.
                renameFile(tempPath, path);
                callback.onDownloaded();
                // Passing true keeps the dialog open while ProgressCompletionTask fills the bar,
                // and that task dismisses it at 100.
                finishProgress(true);
                // Analytics logging sits in its own try so a reporting failure cannot undo the
                // success already reported.
                try {
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Font", "Google Font Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.log("下载 - 谷歌失败 " + e.getMessage());
                // Fallback to the HTTP server; showProgressDialog returns early there, because the
                // dialog opened above is still showing.
                downloadAliyunFont(fileName, context);
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Skips snapshots whose total size is not yet known, which also keeps the
                // percentage from dividing by zero.
                if (taskSnapshot.getTotalByteCount() > 0) {
                    long downloadProgress = taskSnapshot.getBytesTransferred();
                    long downloadTotal = taskSnapshot.getTotalByteCount();
                    // Byte counts are narrowed to int for the listener, so sizes above 2^31−1
                    // bytes do not fit.
                    callback.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
                    if (progressBar != null) {
                        // Real data has arrived, so the fake climb speeds up from 20 ms to 5 ms
                        // per step.
                        progressDelay = 5;
                        // For example, 3 MB of 10 MB gives 30.0; against a target of 20 the target
                        // becomes 30 and a new climb thread starts, so threads start only when a
                        // new high is reached.
                        float progress = 100 * ((float) downloadProgress / downloadTotal);
                        if (progress > targetProgress) {
                            targetProgress = (int) progress;
                            if (progressDialog != null)
                                new Thread(new SmoothProgressTask()).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * HTTP counterpart of downloadGoogleFont: it repeats the existence check (the Firebase path
     * may have failed after another run finished), fetches serverUrl/font/fileName into the same
     * .tmp file and reports through the same callbacks.
     */
    public void downloadAliyunFont(final String fileName, final Context context) {
        final String path = sdCardPath+"/fotoeditor/"+"/.font/" + fileName;
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.font/" + fileName + ".tmp";
        File fontFile = new File(path);
        if (fontFile.exists()) {
            callback.onDownloaded();
            return;
        } else {
            showProgressDialog(context);
        }
        Logger.log("/font/" + fileName);
        // FileDownloader needs setup with a context before getImpl is used; this method calls it
        // every time instead of relying on one-time setup.
        FileDownloader.setup(appContext);
        // setForceReDownload(true) makes the library fetch again even if it has a record of this
        // URL and path, so a stale temp file is always overwritten.
        downloadTask = FileDownloader.getImpl().create(serverUrl + "/font/" + fileName)
                .setPath(tempPath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Same order as the storage path: rename, then notify, then let the
                        // completion animation dismiss the dialog.
                        renameFile(tempPath, path);
                        callback.onDownloaded();
                        finishProgress(true);
                        try {
                            Answers.getInstance().logCustom(new CustomEvent("online")
                                    .putCustomAttribute("online Font", "阿里云 Font Download completed")
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // warn, pending and paused are required by FileDownloadListener and have no
                    // effect here.
                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (totalBytes > 0) {
                            callback.onDownloadProgress(soFarBytes, totalBytes);
                            if (progressBar != null) {
                                progressDelay = 5;
                                float progress = 100 * (((float) soFarBytes) / ((float) totalBytes));
                                if (progress > targetProgress) {
                                    targetProgress = (int) progress;
                                    if (progressDialog != null)
                                        new Thread(new SmoothProgressTask()).start();
                                }
                            }
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On error the listener gets onDownloadFailure and the dialog is dismissed
                        // at once through finishProgress(false); the failing URL and message are
                        // appended to the share holder's log.
                        try {
                            Logger.log(e.getMessage());
                            callback.onDownloadFailure();
                            finishProgress(false);
                            AppUtils.getShareHolder().appendLog("down error " + task.getUrl() + "\r\n" + e.getMessage());
                            Answers.getInstance().logCustom(new CustomEvent("online")
                                    .putCustomAttribute("online Font", "阿里云 Font Download failed")
                            );
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });

        downloadTask.start();
    }

    /**
     * Brush entry point: it opens the spinner dialog with a null context (which falls back to
     * activityContext) before either backend runs.
     */
    public void downloadBrush(String folderName) {
        ensureBrushDir(folderName);
        if (useGoogleBackend) {
            showDownloadDialog(null);
            downloadGoogleBrush(folderName);
        } else if (useAliyunBackend) {
            showDownloadDialog(null);
            downloadAliyunBrush(folderName);
        }
    }

    /**
     * Makes .brush and then the pack folder one level at a time; the temp zip is written inside
     * that folder, so it must exist before the download starts.
     */
    private void ensureBrushDir(String folderName) {
        File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.brush/");
        if (!file2.exists()) {
            file2.mkdir();
        }

        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.brush/" + folderName);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Downloads /brush/folderName.zip from storage into the pack folder, renames it, extracts it
     * beside itself and truncates the zip to an empty marker. An existing marker skips all of
     * this. Progress is not tracked for brushes.
     */
    public void downloadGoogleBrush(final String folderName) {
        Logger.log("brush:" + folderName);
        StorageReference reference = getStorageRef();
        final String path = sdCardPath+"/fotoeditor/"+"/.brush/" + folderName + "/" + folderName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.brush/" + folderName + "/" + folderName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            dismissDownloadDialog();
            callback.onDownloaded();
            return;
        }
        // This storage task is not stored in storageTask, so the spinner's close button cannot
        // pause it.
        reference.child("/brush/" + folderName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {
                // The spinner is dismissed before extraction starts, so the user sees it close
                // while the pack is still being unpacked.
                dismissDownloadDialog();
                try {
                    // If the rename, extraction or marker creation throws, the exception is
                    // printed and onDownloaded never fires, leaving the caller without a result.
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.brush/" + folderName);

                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    // An empty zip is kept so that the existence check at the top still reports
                    // the pack as downloaded without keeping the archive's bytes.
                    new File(path).createNewFile();

                    //call this listener when the extraction complete
                    callback.onDownloaded();

                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "Google Frame Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Any storage failure goes to the HTTP variant, which still has the spinner open.
                downloadAliyunBrush(folderName);
            }
        });
    }

    /**
     * HTTP counterpart for brushes; unlike the storage variant, it dismisses the spinner only
     * after extraction succeeds, and on error it reports onDownloadFailure and dismisses.
     */
    public void downloadAliyunBrush(final String folderName) {
        final String path = sdCardPath+"/fotoeditor/"+"/.brush/" + folderName+ "/" + folderName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.brush/" + folderName + "/" + folderName + ".zip.tmp";
        FileDownloader.setup(appContext);
        File zipFile = new File(path);
        if (zipFile.exists()) {
            dismissDownloadDialog();
            callback.onDownloaded();
            return;
        }


        Logger.log("http://files.example//brush/" + folderName + "/" + folderName + ".zip");
        // This task is started without being stored in downloadTask, so cancelDownloads and the
        // close button do not reach it.
        FileDownloader.getImpl().create(serverUrl + "/brush/" + folderName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) 
            {
                try 
                {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.brush/" + folderName);

                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();

                    dismissDownloadDialog();
                    //call this listener when the extraction complete
                    callback.onDownloaded();

                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "阿里云 Frame Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            // The error path writes the log and reports failure before closing the spinner; both
            // steps are inside the try, so an exception in logging skips the rest.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    AppUtils.getShareHolder().appendLog("down error " + task.getUrl() + "\r\n" + e.getMessage());
                    callback.onDownloadFailure();
                    dismissDownloadDialog();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "阿里云 Frame Download failed")
                    );
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        }).start();
    }


    /**
     * Opens the spinner before dispatching; otherwise it matches downloadFrame, which shows no
     * dialog.
     */
    public void downloadFramerPack(String framerName) {
        ensureFramerDir(framerName);
        if (useGoogleBackend) {
            showDownloadDialog(null);
            downloadGoogleFramerPack(framerName);
        } else if (useAliyunBackend) {
            showDownloadDialog(null);
            downloadAliyunFramerPack(framerName);
        }
    }

    /**
     * Frame entry point without a dialog; the downloaders still call dismissDownloadDialog, whose
     * exceptions are caught there.
     */
    public void downloadFrame(String folderName) {
        ensureFramerDir(folderName);
        if (useGoogleBackend) {
            downloadGoogleFrame(folderName);
        } else if (useAliyunBackend) {
            downloadAliyunFrame(folderName);
        }
    }

    /**
     * Strips everything from the first dot, so "summer.zip" becomes "summer" and "a.b.c" becomes
     * "a". That stem names the local folder, the zip and the remote key under /newFramer_2/.
     */
    private void downloadGoogleFrame(final String folderName) {
        StorageReference reference = getStorageRef();
        String tempFormFoldName = folderName;
        if (folderName.contains(".")) {
            tempFormFoldName = folderName.substring(0, folderName.indexOf("."));
        }
        final String path = sdCardPath+"/fotoeditor/"+"/.framer/" + tempFormFoldName + "/" + tempFormFoldName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.framer/" + tempFormFoldName + "/" + tempFormFoldName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            dismissDownloadDialog();
            callback.onDownloaded();
            return;
        }
        final String name = tempFormFoldName;
        // Not stored in storageTask; the storage success handler dismisses the spinner before
        // extraction, as in the brush path.
        reference.child("/newFramer_2/" + tempFormFoldName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {
                dismissDownloadDialog();
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.framer/" + name);

                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();

                    //call this listener when the extraction complete
                    callback.onDownloaded();

                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "Google Frame Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Passes the original name through; downloadAliyunFrame repeats the dot-stripping
                // itself.
                downloadAliyunFrame(folderName);
            }
        });
    }

    /**
     * HTTP frame download from serverUrl/theme/frame/stem.zip, a different remote folder from the
     * one the storage variant reads; the local layout is the same, so either source fills the same
     * marker.
     */
    public void downloadAliyunFrame(String folderName) {
        String tempFormFoldName = folderName;
        if (folderName.contains(".")) {
            tempFormFoldName = folderName.substring(0, folderName.indexOf("."));
        }
        final String path = sdCardPath+"/fotoeditor/"+"/.framer/" + tempFormFoldName + "/" + tempFormFoldName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.framer/" + tempFormFoldName + "/" + tempFormFoldName + ".zip.tmp";
        FileDownloader.setup(appContext);
        File zipFile = new File(path);
        if (zipFile.exists()) {
            dismissDownloadDialog();
            callback.onDownloaded();
            return;
        }
        Logger.log("主题边框 http://files.example//theme/frame/" + tempFormFoldName + ".zip");

        final String name = tempFormFoldName;
        FileDownloader.getImpl().create(serverUrl + "/theme/frame/" + tempFormFoldName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.framer/" + name);

                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();

                    dismissDownloadDialog();
                    //call this listener when the extraction complete
                    callback.onDownloaded();

                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "阿里云 Frame Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    AppUtils.getShareHolder().appendLog("down error " + task.getUrl() + "\r\n" + e.getMessage());
                    callback.onDownloadFailure();
                    dismissDownloadDialog();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "阿里云 Frame Download failed")
                    );
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        }).start();
    }

    /**
     * Uses the same first-dot stripping as the downloaders so the folder it creates is the one
     * their temp zip is written into.
     */
    private void ensureFramerDir(String folderName) {
        File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.framer/");
        if (!file2.exists()) {
            file2.mkdir();
        }
        String tempFormFoldName = folderName;
        if (folderName.contains(".")) {
            tempFormFoldName = folderName.substring(0, folderName.indexOf("."));
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.framer/" + tempFormFoldName);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Same flow as downloadGoogleFrame; on failure it falls back to downloadAliyunFramerPack
     * rather than the frame variant.
     */
    public void downloadGoogleFramerPack(final String framerName) {
        StorageReference reference = getStorageRef();
        String tempFormFoldName = framerName;
        if (framerName.contains(".")) {
            tempFormFoldName = framerName.substring(0, framerName.indexOf("."));
        }
        final String path = sdCardPath+"/fotoeditor/"+"/.framer/" + tempFormFoldName + "/" + tempFormFoldName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.framer/" + tempFormFoldName + "/" + tempFormFoldName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            dismissDownloadDialog();
            callback.onDownloaded();
            return;
        }

        final String name = tempFormFoldName;
        reference.child("/newFramer_2/" + tempFormFoldName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {
                dismissDownloadDialog();
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.framer/" + name);

                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();

                    //call this listener when the extraction complete
                    callback.onDownloaded();

                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "Google Frame Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                downloadAliyunFramerPack(framerName);
            }
        });
    }

    /**
     * HTTP framer pack download from serverUrl/newFramer_2/stem.zip, the same remote key the
     * storage variant uses.
     */
    public void downloadAliyunFramerPack(String folderName) {
        String tempFormFoldName = folderName;
        if (folderName.contains(".")) {
            tempFormFoldName = folderName.substring(0, folderName.indexOf("."));
        }
        final String path = sdCardPath+"/fotoeditor/"+"/.framer/" + tempFormFoldName + "/" + tempFormFoldName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.framer/" + tempFormFoldName + "/" + tempFormFoldName + ".zip.tmp";
        FileDownloader.setup(appContext);
        File zipFile = new File(path);
        if (zipFile.exists()) {
            dismissDownloadDialog();
            callback.onDownloaded();
            return;
        }

        Logger.log("http://files.example//newFramer_2/" + tempFormFoldName + ".zip");

        final String name = tempFormFoldName;
        FileDownloader.getImpl().create(serverUrl + "/newFramer_2/" + tempFormFoldName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.framer/" + name);

                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();

                    dismissDownloadDialog();
                    //call this listener when the extraction complete
                    callback.onDownloaded();

                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "阿里云 Frame Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    AppUtils.getShareHolder().appendLog("down error " + task.getUrl() + "\r\n" + e.getMessage());
                    callback.onDownloadFailure();
                    dismissDownloadDialog();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Frame", "阿里云 Frame Download failed")
                    );
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        }).start();
    }

    /**
     * Path of a single file under the background folder; nothing is created.
     */
    public static String getBackgroundPath(String fileName) {
        return sdCardPath+"/fotoeditor/"+"/.newbackgroud/" + fileName;
    }

    /**
     * Background entry point; besides dispatching, it records which backend was chosen in the
     * share holder's log.
     */
    public void downloadBackground(String folderName, Context context) {
        Logger.log("背景 "+folderName);
        ensureBackgroundDir(folderName);
        if (useGoogleBackend) {
            Logger.log("背景 "+folderName);
            AppUtils.getShareHolder().appendLog("[Down Bg] Google Downloading " + folderName);
            downloadGoogleBackground(folderName, context);
        } else if (useAliyunBackend) {
            Logger.log("背景 "+folderName);
            AppUtils.getShareHolder().appendLog("[Down Bg] Aliyun Downloading " + folderName);
            downloadAliyunBackground(folderName, context);
        }
    }

    /**
     * Location of the empty marker zip that a finished background download leaves behind.
     */
    public static String getBackgroundZipPath(String folderName) {
        return sdCardPath+"/fotoeditor/"+"/.newbackgroud/" + folderName + "/" + folderName + ".zip";
    }

    /**
     * Makes the background root and then the pack folder, one mkdir each, so the root must come
     * first.
     */
    private void ensureBackgroundDir(String folderName) {
        File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.newbackgroud/");
        if (!file2.exists()) {
            file2.mkdir();
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.newbackgroud/" + folderName);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Downloads /background_2/folderName.zip from storage with the progress dialog, then renames,
     * extracts, leaves the empty marker, starts the completion animation and notifies; an existing
     * marker returns onDownloaded without a dialog.
     */
    public void downloadGoogleBackground(final String folderName, final Context context) {
        StorageReference reference = getStorageRef();
        final String path = sdCardPath+"/fotoeditor/"+"/.newbackgroud/" + folderName + "/" + folderName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.newbackgroud/" + folderName + "/" + folderName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            callback.onDownloaded();
            return;
        } else {
            showProgressDialog(context);
        }

        // Stored in storageTask so the progress dialog's close button and back key can pause it.
        storageTask = reference.child("/background_2/" + folderName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.newbackgroud/" + folderName);


                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();
                    AppUtils.getShareHolder().appendLog("[Down Bg] Google " + folderName + " done");
                    // The completion animation starts before onDownloaded, so the dialog may still
                    // be filling when the listener runs.
                    finishProgress(true);
                    //call this listener when the extraction complete
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Backgorund", "Google Backgorund Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // Same percentage logic as the font download, computed in float; for 512 of 2048
                // bytes the value is 25.0.
                if (taskSnapshot.getTotalByteCount() > 0) {
                    float downloadProgress = taskSnapshot.getBytesTransferred();
                    float downloadTotal = taskSnapshot.getTotalByteCount();
                    Logger.log("进度条 "+downloadProgress);
                    Logger.log("进度条 "+downloadTotal);
                    float progress = 100*(downloadProgress/downloadTotal);
                    Logger.log("进度条 "+progress);
                    callback.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
                    if (progressBar != null) {
                        progressDelay = 5;
                        if (progress > targetProgress) {
                            targetProgress = (int) progress;
                            if (progressDialog != null)
                                new Thread(new SmoothProgressTask()).start();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // The HTTP fallback starts first and the failure is logged after it, so the log
                // line follows the fallback's own start.
                downloadAliyunBackground(folderName, context);
                AppUtils.getShareHolder().appendLog("[Down Bg] Google " + folderName + " error");
            }
        });
    }

    /**
     * HTTP counterpart for backgrounds; failures report onDownloadError rather than
     * onDownloadFailure and dismiss the dialog immediately.
     */
    public void downloadAliyunBackground(final String folderName, final Context context) {
        FileDownloader.setup(appContext);
        final String path = sdCardPath+"/fotoeditor/"+"/.newbackgroud/" + folderName + "/" + folderName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.newbackgroud/" + folderName + "/" + folderName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            callback.onDownloaded();
            return;
        } else {
            showProgressDialog(context);
        }

        // Stored in downloadTask so the dialog handlers and cancelDownloads can pause it.
        downloadTask = FileDownloader.getImpl().create(serverUrl + "/background_2/" + folderName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    AppUtils.getShareHolder().appendLog("[Down Bg] Aliyun " + folderName + " done");
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.newbackgroud/" + folderName);

                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();

                    finishProgress(true);
                    //call this listener when the extraction complete
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Backgorund", "阿里云 Backgorund Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // FileDownloader calls warn when an identical task is already running; this duplicate
            // is paused so that it does not compete with the running one.
            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.log("存在相同任务");
                task.pause();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    AppUtils.getShareHolder().appendLog("[Down Bg] Aliyun " + folderName + " error " + e.getMessage());
                    finishProgress(false);
                    callback.onDownloadError();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Backgorund", "阿里云 Backgorund Download failed")
                    );
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (totalBytes > 0) {
                    callback.onDownloadProgress(soFarBytes, totalBytes);
                    if (progressBar != null) {
                        progressDelay = 5;
                        float progress = 100 * (((float) soFarBytes) / ((float) totalBytes));
                        if (progress > targetProgress) {
                            targetProgress = (int) progress;
                            if (progressDialog != null)
                                new Thread(new SmoothProgressTask()).start();
                        }
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });
        downloadTask.start();
    }

    /**
     * Pattern entry point: makes the pattern folder, then dispatches by backend flag.
     */
    public void downloadPattern(String folderName, Context context) {
        ensurePatternDir(folderName);
        if (useGoogleBackend) {
            downloadGooglePattern(folderName, context);
        } else if (useAliyunBackend) {
            downloadAliyunPattern(folderName, context);
        }
    }

    /**
     * Location of the empty marker zip that a finished pattern download leaves.
     */
    public static String getPatternZipPath(String folderName) {
        return sdCardPath+"/fotoeditor/"+"/.pattern/" + folderName + "/" + folderName + ".zip";
    }

    /**
     * Fetches /pattern/folderName.zip from storage with the progress dialog; success and failure
     * follow the background download's order, falling back to downloadAliyunPattern.
     */
    private void downloadGooglePattern(final String folderName, final Context context) {
        StorageReference reference = getStorageRef();
        final String path = sdCardPath+"/fotoeditor/"+"/.pattern/" + folderName + "/" + folderName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.pattern/" + folderName + "/" + folderName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            callback.onDownloaded();
            return;
        } else {
            showProgressDialog(context);
        }

        // Stored in storageTask for pausing from the dialog.
        storageTask = reference.child("/pattern/" + folderName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.pattern/" + folderName);


                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();
                    finishProgress(true);
                    //call this listener when the extraction complete
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "Google Stickers Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (taskSnapshot.getTotalByteCount() > 0) {
                    long downloadProgress = taskSnapshot.getBytesTransferred();
                    long downloadTotal = taskSnapshot.getTotalByteCount();
                    callback.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
                    if (progressBar != null) {
                        progressDelay = 5;
                        float progress = 100 * ((float) downloadProgress / downloadTotal);
                        if (progress > targetProgress) {
                            targetProgress = (int) progress;

                            if (progressDialog != null)
                                new Thread(new SmoothProgressTask()).start();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                downloadAliyunPattern(folderName, context);
            }
        });
    }

    /**
     * HTTP counterpart for patterns: serverUrl/pattern/folderName.zip, stored in downloadTask,
     * with onDownloadError and an immediate dismiss on failure.
     */
    private void downloadAliyunPattern(final String folderName, final Context context) {
        FileDownloader.setup(appContext);
        final String path = sdCardPath+"/fotoeditor/"+"/.pattern/" + folderName + "/" + folderName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.pattern/" + folderName + "/" + folderName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            callback.onDownloaded();
            return;
        } else {
            showProgressDialog(context);
        }

        downloadTask = FileDownloader.getImpl().create(serverUrl + "/pattern/" + folderName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.pattern/" + folderName);
                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();
                    finishProgress(true);
                    //call this listener when the extraction complete
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "阿里云 Pattern Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    callback.onDownloadError();
                    finishProgress(false);
                    AppUtils.getShareHolder().appendLog("down error " + task.getUrl() + "\r\n" + e.getMessage());
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "阿里云 Pattern Download failed")
                    );
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (totalBytes > 0) {
                    callback.onDownloadProgress(soFarBytes, totalBytes);
                    if (progressBar != null) {
                        progressDelay = 5;
                        float progress = 100 * (((float) soFarBytes) / ((float) totalBytes));

                        if (progress > targetProgress) {
                            targetProgress = (int) progress;

                            if (progressDialog != null)
                                new Thread(new SmoothProgressTask()).start();
                        }
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });
        downloadTask.start();
    }

    /**
     * Reuses one File variable for the root and then the pack folder; the root must exist first
     * because mkdir creates a single level.
     */
    private void ensurePatternDir(String folderName) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.pattern/");
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.pattern/" + folderName);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Theme entry point keyed by an int id; neither theme variant opens a dialog, so progress
     * reaches the listener only.
     */
    public void downloadTheme(int themId) {
        ensureThemeDir(themId);
        if (useGoogleBackend) {
            downloadGoogleTheme(themId);
        } else if (useAliyunBackend) {
            downloadAliyunTheme(themId);
        }
    }

    /**
     * Downloads /theme/id.zip from storage into .theme/id, extracts it and leaves the empty
     * marker; a failure falls back to downloadAliyunTheme.
     */
    private void downloadGoogleTheme(final int themeId) {
        StorageReference reference = getStorageRef();
        final String path = sdCardPath+"/fotoeditor/"+"/.theme/" + themeId + "/" + themeId + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.theme/" + themeId + "/" + themeId + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            callback.onDownloaded();
            return;
        }

        reference.child("/theme/" + themeId + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.theme/" + themeId);
                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();
                    //call this listener when the extraction complete
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "Google Stickers Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // The total is checked here, but the HTTP theme variant forwards progress without
                // this check.
                if (taskSnapshot.getTotalByteCount() > 0) {
                    callback.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                downloadAliyunTheme(themeId);
            }
        });
    }

    /**
     * HTTP theme download; the extraction source is rebuilt from the external storage directory
     * and equals path, because sdCardPath comes from the same call.
     */
    private void downloadAliyunTheme(final int themeId) {
        FileDownloader.setup(appContext);
        final String path = sdCardPath+"/fotoeditor/"+"/.theme/" + themeId + "/" + themeId + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.theme/" + themeId + "/" + themeId + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            callback.onDownloaded();
            return;
        }

        // Not stored in downloadTask, so cancelDownloads does not pause it.
        FileDownloader.getImpl().create(serverUrl + "/theme/" + themeId + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.theme/" + themeId + "/" + themeId + ".zip", Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.theme/" + themeId);
                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();
                    //call this listener when the extraction complete
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "阿里云 Pattern Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    callback.onDownloadError();
                    AppUtils.getShareHolder().appendLog("down error " + task.getUrl() + "\r\n" + e.getMessage());
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "阿里云 Pattern Download failed")
                    );
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Forwarded as-is, so the listener may receive a totalBytes of zero or below
                // before the size is known.
                callback.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        }).start();
    }

    /**
     * Makes .theme and then the numeric id folder, one level each.
     */
    private void ensureThemeDir(int themeId) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.theme/");
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.theme/" + themeId);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Single-file sticker download: no zip, no extraction and no dialog; the file itself is the
     * marker.
     */
    public void downloadOnlineSticker(String fileName) {
        ensureOnlineStickerDir();
        if (useGoogleBackend) {
            downloadGoogleOnlineSticker(fileName);
        } else if (useAliyunBackend) {
            downloadAliyunOnlineSticker(fileName);
        }
    }

    /**
     * Fetches /online_sticker/fileName from storage to a .tmp file and renames it into the online
     * folder; failure falls back to the HTTP variant.
     */
    public void downloadGoogleOnlineSticker(final String fileName) {
        StorageReference reference = getStorageRef();
        final String path = sdCardPath+"/fotoeditor/"+"/.stickers/" + "/online/" + fileName;
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.stickers/" + "/online/" + fileName + ".tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            Logger.log("Google 在线贴纸" + fileName + "存在");
            callback.onDownloaded();
            return;
        } else {
            Logger.log("Google 在线贴纸" + fileName + "开始下载");
        }

        // Stored in storageTask so that cancelDownloads can cancel it.
        storageTask = reference.child("/online_sticker/" + fileName).getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {

                try {
                    Logger.log("Google 在线贴纸" + fileName + "下载成功");
                    renameFile(tempPath, path);
                    callback.onDownloaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (taskSnapshot.getTotalByteCount() > 0) {
                    callback.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Logger.log("Google 在线贴纸" + fileName + "下载失败，切换阿里云下载");
                downloadAliyunOnlineSticker(fileName);
            }
        });
    }

    /**
     * HTTP counterpart that reads serverUrl/stickers/single_sticker/fileName, a different remote
     * folder from the storage key.
     */
    private void downloadAliyunOnlineSticker(final String fileName) {
        FileDownloader.setup(appContext);
        final String path = sdCardPath+"/fotoeditor/"+"/.stickers/" + "/online/" + fileName;
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.stickers/" + "/online/" + fileName + ".tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            Logger.log("Aliyun 在线贴纸" + fileName + "存在");
            callback.onDownloaded();
            return;
        } else {
            Logger.log("Aliyun 在线贴纸" + fileName + "开始下载");
        }

        // Stored in downloadTask, so cancelDownloads pauses it.
        downloadTask = FileDownloader.getImpl().create(serverUrl + "/stickers/single_sticker/" + fileName).setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    Logger.log("Aliyun 在线贴纸" + fileName + "下载成功");
                    renameFile(tempPath, path);
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "阿里云 Stickers Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    Logger.log("Aliyun 在线贴纸" + fileName + "下载失败");
                    callback.onDownloadError();
                    AppUtils.getShareHolder().appendLog("down error " + task.getUrl() + "\r\n" + e.getMessage());
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "阿里云 Stickers Download failed")
                    );
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                callback.onDownloadProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });
        downloadTask.start();
    }

    /**
     * Unlike the other path getters, this one has no sdCardPath prefix, so the result is relative
     * to the fotoeditor root.
     */
    public static String getShoppingBgStickerPath(String fileName) {
        return "/fotoeditor/"+"/.shopping/" + "/bg_sticker/" + fileName;
    }

    /**
     * Builds a storage key, not a local path.
     */
    public static String getBgStickerKey(String key) {
        return "shopping/bg_sticker_2/" + key;
    }

    /**
     * Marker zip location for a sticker pack; folderName "cats" gives .stickers/cats/cats.zip.
     */
    public static String getStickerZipPath(String fileName) {
        return sdCardPath+"/fotoeditor/"+"/.stickers/" + fileName + "/" + fileName + ".zip";
    }

    public static String getStickerFilePath(String folderName, String fileName) {
        return sdCardPath+"/fotoeditor/"+"/.stickers/" + folderName + "/" + fileName;
    }

    /**
     * Sticker pack entry point: makes the pack folder, then dispatches by backend flag.
     */
    public void downloadSticker(String folderName, Context context) {
        ensureStickerDir(folderName);
        if (useGoogleBackend) {
            downloadGoogleSticker(folderName, context);
        } else if (useAliyunBackend) {
            downloadAliyunSticker(folderName, context);
        }
    }

    /**
     * Makes .stickers and then the pack folder, one level each.
     */
    private void ensureStickerDir(String folderName) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.stickers/");
        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + "/.stickers/" + folderName);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Downloads /stickers/folderName/folderName.zip from storage with the progress dialog; the
     * HTTP fallback reads /stickers/folderName.zip, so the two sources use different remote
     * layouts.
     */
    public void downloadGoogleSticker(final String folderName, final Context context) {
        StorageReference reference = getStorageRef();
        final String path = sdCardPath+"/fotoeditor/"+"/.stickers/" + folderName + "/" + folderName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.stickers/" + folderName + "/" + folderName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            Logger.log("Google下载 贴纸" + folderName + "存在");
            callback.onDownloaded();
            return;
        } else {
            showProgressDialog(context);
        }

        Logger.log("Google下载 贴纸" + folderName + "开始下载");
        // Stored in storageTask; when the dialog pauses it, the paused listener below fires and
        // only logs.
        storageTask = reference.child("/stickers/" + folderName + "/" + folderName + ".zip").getFile(new File(tempPath)).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot o) {

                try {
                    Logger.log("Google下载 贴纸" + folderName + "下载成功");
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.stickers/" + folderName);


                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();
                    finishProgress(true);
                    //call this listener when the extraction complete
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "Google Stickers Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                if (taskSnapshot.getTotalByteCount() > 0) {
                    long downloadProgress = taskSnapshot.getBytesTransferred();
                    long downloadTotal = taskSnapshot.getTotalByteCount();
                    callback.onDownloadProgress((int) taskSnapshot.getBytesTransferred(), (int) taskSnapshot.getTotalByteCount());
                    if (progressBar != null) {
                        progressDelay = 5;
                        float progress = 100 * ((float) downloadProgress / downloadTotal);
                        if (progress > targetProgress) {
                            targetProgress = (int) progress;
                            if (progressDialog != null)
                                new Thread(new SmoothProgressTask()).start();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.log("贴纸 Google下载 贴纸" + folderName + "下载失败，切换阿里云");
                downloadAliyunSticker(folderName, context);
            }
        }).addOnPausedListener(new OnPausedListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onPaused(FileDownloadTask.TaskSnapshot snapshot) {
                Logger.log("贴纸 暂停");
            }
        });
    }

    /**
     * HTTP sticker pack download with the progress dialog; failures dismiss it at once and report
     * onDownloadError.
     */
    public void downloadAliyunSticker(final String folderName, final Context context) {
        FileDownloader.setup(appContext);
        final String path = sdCardPath+"/fotoeditor/"+"/.stickers/" + folderName + "/" + folderName + ".zip";
        final String tempPath = sdCardPath+"/fotoeditor/"+"/.stickers/" + folderName + "/" + folderName + ".zip.tmp";
        File zipFile = new File(path);
        if (zipFile.exists()) {
            Logger.log("Aliyun下载 贴纸" + folderName + "存在");
            callback.onDownloaded();
            return;
        } else {
            Logger.log("Aliyun下载 贴纸" + folderName + "开始下载");
            showProgressDialog(context);
        }

        // Stored in downloadTask for pausing from the dialog and for cancelDownloads.
        downloadTask = FileDownloader.getImpl().create(serverUrl + "/stickers/" + folderName + ".zip").setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    Logger.log("Aliyun下载 贴纸" + folderName + "下载完成");
                    renameFile(tempPath, path);
                    //unzip the file to the destination path
                    ZipExtractor.extractZip(path, sdCardPath+"/fotoeditor/"+"/.stickers/" + folderName);


                    //replace the zip file with an empty file after unzipping
                    new File(path).delete();
                    new File(path).createNewFile();
                    finishProgress(true);
                    //call this listener when the extraction complete
                    callback.onDownloaded();
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "阿里云 Stickers Download completed")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                try {
                    finishProgress(false);
                    Logger.log("Aliyun下载 贴纸" + folderName + "下载失败");
                    callback.onDownloadError();
                    AppUtils.getShareHolder().appendLog("down error " + task.getUrl() + "\r\n" + e.getMessage());
                    Answers.getInstance().logCustom(new CustomEvent("online")
                            .putCustomAttribute("online Stickers", "阿里云 Stickers Download failed")
                    );
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Unlike the other progress handlers, this one does not check for a positive
                // totalBytes before computing the percentage.
                callback.onDownloadProgress(soFarBytes, totalBytes);
                if (progressBar != null) {
                    progressDelay = 5;
                    float progress = 100 * (((float) soFarBytes) / ((float) totalBytes));
                    if (progress > targetProgress) {
                        targetProgress = (int) progress;
                        if (progressDialog != null)
                            new Thread(new SmoothProgressTask()).start();
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }
        });
        downloadTask.start();
    }

    /**
     * Delivers a URL for fileName through uriListener. The Firebase branch reuses a URL saved in
     * FailedUrlStore or asks storage for a download URL and saves it; the HTTP branch saves and
     * delivers serverUrl/fileName under the prefixed key; with neither flag set, it delivers
     * whatever is saved under either key, or an empty string.
     */
    public void resolveUri(final String fileName) {
        try {
            if (useGoogleBackend) {
                String url = FailedUrlStore.getInstance().getUrl(fileName);

                // TextUtils.isEmpty treats null and "" alike, so a missing store entry and an
                // empty one both trigger a fresh lookup.
                if (TextUtils.isEmpty(url)) {
                    // Only a success listener is attached, so a failed lookup produces no callback
                    // at all.
                    getStorageRef().child(fileName).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String uriPath = uri.toString();
                            if (uriListener != null) {
                                // The URL is saved only when a listener exists, so a lookup with
                                // no listener registered is repeated next time.
                                FailedUrlStore.getInstance().putUrl(fileName, uriPath);
                                uriListener.onGetUri(uriPath);
                            }
                        }
                    });
                } else {
                    uriListener.onGetUri(url);
                }
            } else if (useAliyunBackend) {
                String url = FailedUrlStore.getInstance().getUrl(aliyunPrefix+fileName);
                if (TextUtils.isEmpty(url)) {
                    if (uriListener != null) {
                        // For fileName "a.png" this saves and delivers serverUrl + "/a.png" under
                        // the key aliyun + "a.png".
                        FailedUrlStore.getInstance().putUrl(aliyunPrefix+fileName, serverUrl + "/" + fileName);
                        uriListener.onGetUri(serverUrl + "/" + fileName);
                        Logger.log("阿里云 http://test.com/" + fileName);
                    }
                } else {
                    if (uriListener != null) {
                        uriListener.onGetUri(url);
                    }
                }
            } else {
                // Reads the unprefixed key first, then the prefixed one; the empty string tells
                // the listener that nothing is available.
                String url = FailedUrlStore.getInstance().getUrl(fileName);

                if (TextUtils.isEmpty(url)) {
                    url = FailedUrlStore.getInstance().getUrl(aliyunPrefix+fileName);
                    if(TextUtils.isEmpty(url)){
                        url = "";
                    }
                }

                if (uriListener != null) {
                    uriListener.onGetUri(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks storage for a URL on every call without consulting FailedUrlStore, and caches only in
     * uriCache; the HTTP branch builds serverUrl/fileName directly.
     */
    public void fetchStorageUri(final String fileName) {
        if (useGoogleBackend) {
            getStorageRef().child(fileName).getDownloadUrl().
                    addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String uriPath = uri.toString();
                            if (uriListener != null) {
                                uriCache.put(fileName, uriPath);
                                uriListener.onGetUri(uriPath);
                            }
                        }
                    });
        } else if (useAliyunBackend) {
            if (uriListener != null) {
                uriListener.onGetUri(serverUrl + "/" + fileName);
            }
        }
    }

    /**
     * Like resolveUri but also fills uriCache on a Firebase lookup; an empty or null fileName
     * returns without any callback.
     */
    public void resolveUriWithCache(final String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (useGoogleBackend) {
            String url = FailedUrlStore.getInstance().getUrl(fileName);
            if (TextUtils.isEmpty(url)) {
                getStorageRef().child(fileName).getDownloadUrl().
                        addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                String uriPath = uri.toString();
                                if (uriListener != null) {
                                    uriCache.put(fileName, uriPath);
                                    FailedUrlStore.getInstance().putUrl(fileName, uriPath);
                                    uriListener.onGetUri(uriPath);
                                }
                            }
                        });
            } else {
                if (uriListener != null) {
                    uriListener.onGetUri(url);
                }
            }
        } else if (useAliyunBackend) {
            String url = FailedUrlStore.getInstance().getUrl(fileName);
            if (TextUtils.isEmpty(url)) {
                if (uriListener != null) {
                    FailedUrlStore.getInstance().putUrl(aliyunPrefix+fileName, serverUrl + "/" + fileName);
                    uriListener.onGetUri(serverUrl + "/" + fileName);
                }
            }else{
                if (uriListener != null) {
                    uriListener.onGetUri(url);
                }
            }
        }
        else{
            // Fallback when neither backend flag is set: the stored URL under either key, or an
            // empty string.
            String url = FailedUrlStore.getInstance().getUrl(fileName);
            if (TextUtils.isEmpty(url)) {
                url = FailedUrlStore.getInstance().getUrl(aliyunPrefix+fileName);
                if(TextUtils.isEmpty(url)){
                    url = "";
                }
            }
            if (uriListener != null) {
                uriListener.onGetUri(url);
            }
        }
    }

    /**
     * Fetches a config zip and records version under the key that matches type; nothing is
     * reported to callback, and the results show only in preferences and in files under
     * getFilesDir()/json.
     */
    public void downloadFile(final String fileName, final File file, final int version, final ConfigLoader.ConfigType type) {
        if (useGoogleBackend) {
            Logger.log("Google 下载 "+type.toString());
            downloadGoogleFile(fileName, file, version, type);
        } else if (useAliyunBackend) {
            Logger.log("Aliyun 下载 "+type.toString());
            downloadAliyunFile(fileName, file, version, type);
        }
    }

    /**
     * Downloads fileName from storage to file plus ".temp". For SHOP it saves the version,
     * renames, extracts into the app's json folder and sets three Show_Pro flags; FRAME does the
     * same without the flags. Any other type leaves the temp file in place.
     */
    private void downloadGoogleFile(final String fileName, final File file, final int version, final ConfigLoader.ConfigType type) {
        final File tempFile = new File(file.toString() + ".temp");
        Logger.log("fileGoogle " + file.toString());
        getStorageRef().child(fileName).getFile(tempFile).
                addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        try {
                            if (type == ConfigLoader.ConfigType.SHOP) {
                                Logger.log("[Server Shop] Google Update Success");
                                // The version preference is written before the rename and
                                // extraction, so it is already saved if either of them throws.
                                PrefUtils.putPref(AppUtils.appContext, "remote_config", RemoteConfigKeys.SHOP_VERSION_KEY, version);
                                renameFile(tempFile.toString(), file.toString());
                                ZipExtractor.extractZip(file.toString(), AppUtils.appContext.getFilesDir() + "/json");
                                AppUtils.getShareHolder().appendLog("[Server Shop] Google Update Success");
                                // All three flags are set to true after every successful shop
                                // update, under the Show_Pro preference file.
                                PrefUtils.putPref(AppUtils.appContext, "Show_Pro", "CollageHomeShowPro", true);
                                PrefUtils.putPref(AppUtils.appContext, "Show_Pro", "ShowBgPro", true);
                                PrefUtils.putPref(AppUtils.appContext, "Show_Pro", "ShowStickerPro", true);
                            } else if (type == ConfigLoader.ConfigType.FRAME) {
                                Logger.log("[Server Shop] [Server Frame] Google Update Success");
                                PrefUtils.putPref(AppUtils.appContext, "remote_config", RemoteConfigKeys.FRAME_VERSION_KEY, version);
                                renameFile(tempFile.toString(), file.toString());
                                ZipExtractor.extractZip(file.toString(), AppUtils.appContext.getFilesDir() + "/json");
                                AppUtils.getShareHolder().appendLog("[Server Frame] Aliyun Update Success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A storage failure retries the same file, version and type through the HTTP
                // server.
                downloadAliyunFile(fileName, file, version, type);
            }
        });
    }

    /**
     * HTTP counterpart fetching serverUrl/fileName with the same per-type steps; its error handler
     * only logs, so a failure on both sources leaves the old config and version untouched.
     */
    private void downloadAliyunFile(final String fileName, final File file, final int version, final ConfigLoader.ConfigType type) {
        final String tempPath = file.toString() + ".temp";
        Logger.log("file " + tempPath);
        Logger.log("file " + "https://bucket.example/" + fileName);
        FileDownloader.setup(appContext);
        FileDownloader.getImpl().create(serverUrl + "/" + fileName).setPath(tempPath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    if (type == ConfigLoader.ConfigType.SHOP) {
                        PrefUtils.putPref(AppUtils.appContext, "remote_config", RemoteConfigKeys.SHOP_VERSION_KEY, version);
                        Logger.log("[Server Shop] [Server Shop] Aliyun Update Success");
                        renameFile(tempPath, file.toString());
                        ZipExtractor.extractZip(file.toString(), AppUtils.appContext.getFilesDir() + "/json");
                        AppUtils.getShareHolder().appendLog("[Server Shop] Update Success");
                        PrefUtils.putPref(AppUtils.appContext, "Show_Pro", "CollageHomeShowPro", true);
                        PrefUtils.putPref(AppUtils.appContext, "Show_Pro", "ShowBgPro", true);
                        PrefUtils.putPref(AppUtils.appContext, "Show_Pro", "ShowStickerPro", true);
                    } else if (type == ConfigLoader.ConfigType.FRAME) {
                        PrefUtils.putPref(AppUtils.appContext, "remote_config", RemoteConfigKeys.FRAME_VERSION_KEY, version);
                        Logger.log("[Server Shop] [Server Frame] Aliyun Update Success");
                        renameFile(tempPath, file.toString());
                        ZipExtractor.extractZip(file.toString(), AppUtils.appContext.getFilesDir() + "/json");
                        AppUtils.getShareHolder().appendLog("[Server Frame] Update Success");
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.log("Update Error");
                e.printStackTrace();
                AppUtils.getShareHolder().appendLog("[Server Shop] Update Error");
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }
        }).start();
    }

    /**
     * Shows the spinner dialog, inflating from the given context or from activityContext when it
     * is null, and loads a loading GIF chosen by AppUtils.packageFolder. Its close button pauses
     * any stored task and reports failure; the back key reports failure and dismisses. Any
     * exception is printed and no dialog appears.
     */
    public void showDownloadDialog(Context context) {
        try {
            // With both contexts null there is nothing to inflate from, so no dialog is shown and
            // no callback fires.
            if (activityContext == null && context == null)
                return;
            AlertDialog.Builder builder = null;
            LayoutInflater layoutInflater;
            if (context != null) {
                // The two-argument AlertDialog.Builder constructor that takes a theme appeared in
                // API 11.
                if (Build.VERSION.SDK_INT >= 11)
                    builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
                layoutInflater = LayoutInflater.from(context);
            } else {
                if (Build.VERSION.SDK_INT >= 11)
                    builder = new AlertDialog.Builder(activityContext, R.style.NoBackGroundDialog);
                layoutInflater = LayoutInflater.from(activityContext);
            }

            final View view = layoutInflater.inflate(R.layout.down_dialog, null);
            View closeBtn = view.findViewById(R.id.fl_close);
            ImageView imageView = (ImageView) view.findViewById(R.id.CircleProgressBar);

            // The GIF is decoded at 80 dp for the two named packages and 60 dp otherwise; at
            // density 3.0 that is 240 or 180 pixels.
            if (AppUtils.packageFolder.equals("CollageMaker")) {
                if (context != null)
                    Glide.with(context).load(R.drawable.gif_collagemaker_loading).override((int) (80 * AppUtils.density), (int) (80 * AppUtils.density)).into(imageView);
                else
                    Glide.with(activityContext).load(R.drawable.gif_collagemaker_loading).override((int) (80 * AppUtils.density), (int) (80 * AppUtils.density)).into(imageView);
            } else if (AppUtils.packageFolder.equals("FoTo")) {
                if (context != null)
                    Glide.with(context).load(R.drawable.gif_foto_loading).override((int) (80 * AppUtils.density), (int) (80 * AppUtils.density)).into(imageView);
                else
                    Glide.with(activityContext).load(R.drawable.gif_foto_loading).override((int) (80 * AppUtils.density), (int) (80 * AppUtils.density)).into(imageView);
            } else {
                if (context != null)
                    Glide.with(context).load(R.drawable.gif_other_loading).override((int) (60 * AppUtils.density), (int) (60 * AppUtils.density)).into(imageView);
                else
                    Glide.with(activityContext).load(R.drawable.gif_other_loading).override((int) (60 * AppUtils.density), (int) (60 * AppUtils.density)).into(imageView);
            }

            // Pauses whichever stored tasks exist, sending onPaused for each, then reports
            // onDownloadFailure and closes the spinner.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storageTask != null) {
                        storageTask.pause();
                        if (callback != null) {
                            callback.onPaused();
                        }
                    }
                    if (downloadTask != null) {
                        downloadTask.pause();
                        if (callback != null) {
                            callback.onPaused();
                        }
                    }
                    callback.onDownloadFailure();
                    if (downloadDialog != null)
                        downloadDialog.dismiss();
                }
            });

            // Only the first press fires (repeat count 0), so holding the key does not report
            // failure more than once.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        if (callback != null) {
                            callback.onDownloadFailure();
                        }
                        dismissDownloadDialog();
                        // Returning false lets the key event continue to normal handling after the
                        // dialog is dismissed.
                        return false;
                    }
                    return false;
                }
            });
            // With cancelable off, a touch outside does not close the dialog; only the close
            // button, the back handler and the code paths here can.
            builder.setCancelable(false);
            downloadDialog = builder.create();
            downloadDialog.show();
            // AlertDialog installs its own layout when it is first shown, so the custom view has
            // to be set after show() to replace it.
            downloadDialog.getWindow().setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the spinner, but only while activityContext is an Activity that is neither finishing
     * nor destroyed; isDestroyed needs API 17. Any exception, including a failed cast or a null
     * dialog, is printed and ignored.
     */
    private void dismissDownloadDialog() {
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                if (((Activity) activityContext).isDestroyed() || ((Activity) activityContext).isFinishing()) {
                    return;
                }
            }
            if (loadingAnimation != null) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
            downloadDialog.dismiss();
            // Restores the default target used by the progress dialog's climb.
            targetProgress = 20;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the percentage dialog and starts a fake climb right away, so the ring moves before any
     * bytes arrive. Real progress later raises targetProgress, and finishProgress ends it. A
     * dialog that is already showing is reused, which lets a fallback download share it.
     */
    public void showProgressDialog(Context context) {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    return;
                }
            }
            if (activityContext == null && context == null)
                return;

            AlertDialog.Builder builder = null;
            LayoutInflater layoutInflater;
            if (context != null) {
                if (Build.VERSION.SDK_INT >= 11)
                    builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
                layoutInflater = LayoutInflater.from(context);
            } else {
                if (Build.VERSION.SDK_INT >= 11)
                    builder = new AlertDialog.Builder(activityContext, R.style.NoBackGroundDialog);
                layoutInflater = LayoutInflater.from(activityContext);
            }

            final View view = layoutInflater.inflate(R.layout.down_dialog_progressbar, null);
            View closeBtn = view.findViewById(R.id.fl_close);

            // random initial target between 15 and 30
            int progressSpeed = (int) (15 + 15 * Math.random());
            // (int)(15 + 15 * Math.random()) lies between 15 and 29, because Math.random stays
            // below 1; the slow 20 ms delay keeps this fake start gentle.
            progressDelay = 20;
            targetProgress = progressSpeed;
            // Rebinds the shared bar to this dialog's ring so the listeners and worker threads
            // drive the view that is visible.
            progressBar = (RoundProgressBar) view.findViewById(R.id.CircleProgressBar);
            progressBar.setMax(maxProgress);
            TextView textView = (TextView) view.findViewById(R.id.downloading);
            textView.setTypeface(AppUtils.secondaryTypeface);
            // Climbs toward the random target before any real data arrives; later listener calls
            // start further threads that read the same bar.
            new Thread(new SmoothProgressTask()).start();
            // Pauses the stored tasks and sends onPaused once for each task plus once more
            // unconditionally, so the listener can receive it up to three times.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storageTask != null) {
                        storageTask.pause();
                        if (callback != null) {
                            callback.onPaused();
                        }
                    }
                    if (downloadTask != null) {
                        downloadTask.pause();
                        if (callback != null) {
                            callback.onPaused();
                        }
                    }
                    if (callback != null) {
                        callback.onPaused();
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // A target of 0 makes every running climb loop exit at its next check, because
                    // the bar can never be below it.
                    targetProgress = 0;
                }
            });

            // Same pause sequence as the close button, triggered by the first back press;
            // returning false lets the event propagate.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        if (storageTask != null) {
                            storageTask.pause();
                            if (callback != null) {
                                callback.onPaused();
                            }
                        }
                        if (downloadTask != null) {
                            downloadTask.pause();
                            if (callback != null) {
                                callback.onPaused();
                            }
                        }
                        if (callback != null) {
                            callback.onPaused();
                        }
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        targetProgress = 0;
                        return false;
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            // Stored statically so that later calls see this dialog as showing and return early.
            progressDialog = builder.create();
            progressDialog.show();
            // As in the spinner, the custom view replaces the layout AlertDialog installs during
            // show().
            progressDialog.getWindow().setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true starts the fill-to-100 animation, which dismisses the dialog itself, and only while a
     * progress dialog exists; false dismisses at once, and any exception from a missing dialog is
     * caught.
     */
    private void finishProgress(boolean simulateProgress) {
        if (simulateProgress) {
            if (progressDialog != null) {
                // Setting this before starting the completion thread stops the climb threads, so
                // the two kinds of worker do not race on the bar.
                downloadDone = true;
                progressDelay = 5;
                new Thread(new ProgressCompletionTask()).start();
            }
        } else {
            try {
                progressDialog.dismiss();
                targetProgress = 20;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets callback on the receiver but returns the shared instance, which is a different object
     * unless the receiver is that instance; it creates one from appContext when none exists.
     */
    public ResourceDownloader setListener(DownloadListener callback) {
        this.callback = callback;
        if (instance == null) {
            instance = new ResourceDownloader(appContext);
        }
        return instance;
    }

    /**
     * Same pattern as setListener, for the URL listener used by the resolve methods.
     */
    public ResourceDownloader setUriListener(UriCallback uriListener) {
        this.uriListener = uriListener;
        if (instance == null) {
            instance = new ResourceDownloader(appContext);
        }
        return instance;
    }

    /**
     * Empty or null names are ignored. The boolean from File.renameTo is not checked, so a failed
     * rename leaves the data at the temporary path and the following step sees no file at the
     * final one.
     */
    private void renameFile(final String oldName, final String newName) {
        if (TextUtils.isEmpty(oldName)) {
            return;
        }
        if (TextUtils.isEmpty(newName)) {
            return;
        }
        File file = new File(oldName);
        file.renameTo(new File(newName));
    }

    /**
     * Affects only the last stored tasks: a storage transfer is cancelled, while an HTTP transfer
     * is paused. Neither dialog is dismissed here.
     */
    public void cancelDownloads() {
        if (storageTask != null) {
            storageTask.cancel();
        }
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }


    /**
     * Fills the bar in 2-point steps up to maxProgress, then dismisses the progress dialog and
     * resets targetProgress and downloadDone; from 40 at a 5 ms delay that is 30 steps, about 150
     * ms.
     */
    class ProgressCompletionTask implements Runnable {

        @Override
        public void run() {
            try {
                // A null bar here throws, and the catch below then skips the dismissal, so the
                // dialog stays open.
                int currentProgress = progressBar.getProgress();

                while (currentProgress < maxProgress) {
                    Logger.log("Runnable total " + maxProgress);
                    // The bar is rechecked after the step but before it is used, so a cleared bar
                    // ends the loop instead of throwing.
                    currentProgress = currentProgress + 2;
                    if (progressBar == null)
                        break;
                    Logger.log("Runnable1 " + currentProgress);
                    progressBar.setProgress(currentProgress);

                    try {
                        Thread.sleep(progressDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reads the value back from the bar instead of trusting the local count, so
                    // the loop follows whatever the bar actually holds.
                    currentProgress = progressBar.getProgress();
                }

                // Runs once the bar reaches maxProgress, closing the dialog without any user
                // action.
                progressDialog.dismiss();
                targetProgress = 20;
                downloadDone = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Climbs the bar in 2-point steps toward targetProgress. Several of these threads can run at
     * once, one per new high, and because each rereads the bar they advance it jointly. From 20 to
     * a target of 30 at 5 ms this takes 5 steps, about 25 ms.
     */
    class SmoothProgressTask implements Runnable {

        @Override
        public void run() {
            try {
                int currentProgress = progressBar.getProgress();
                // A bar already past 100 needs no climbing, so the thread ends immediately.
                if (currentProgress > 100) {
                    return;
                }
                // targetProgress is reread on every pass, so a listener raising it mid-climb
                // extends the run of a thread that is already going.
                while (currentProgress < targetProgress) {
                    // finishProgress(true) sets this, and the climb yields to
                    // ProgressCompletionTask.
                    if (downloadDone)
                        break;
                    // Odd targets end one point above: from 20 toward 29 the steps are 22 through
                    // 28 and then 30.
                    currentProgress = currentProgress + 2;
                    Logger.log("Runnable2 progress " + targetProgress);
                    if (progressBar != null) {
                        Logger.log("Runnable2 " + currentProgress);
                        progressBar.setProgress(currentProgress);
                        try {
                            Thread.sleep(progressDelay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Rereading the bar lets parallel climbers see each other's steps instead of
                    // each repeating its own count.
                    currentProgress = progressBar.getProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
