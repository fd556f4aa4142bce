/*
 * Builds the target path from the save location and a generated file name. It then hands the
 * bitmap, path and format to the shared ImageSaver, which writes in the background and reports
 * through the callback. The two static flags are shared state read and written elsewhere; nothing
 * in this class changes them.
 */
package midatix.github.com.base_libs.share.image.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.config.FileNameUtils;
import midatix.github.com.base_libs.image.save.ImageSaver;
import midatix.github.com.base_libs.image.save.SaveCallback;
import midatix.github.com.base_libs.image.save.SaveLocation;
import midatix.github.com.base_libs.path.PackageUtils;

/**
 * Saves the finished picture in the background (ImageSaver) into the chosen folder and hands back
 * its path and content Uri. shareToApp and shareToAll tell the share screen what to do once the
 * save is done.
 */
public class SaveHelper {
    public static boolean shareToApp;
    public static boolean shareToAll;

    public static void saveBitmap(Context context, Bitmap bitmap, SaveLocation location,
                                  Bitmap.CompressFormat format, SaveCallback callback) {
        File dir = getFolder(context, location);
        // mkdirs also creates any missing parent folders of the target.
        if (!dir.exists()) dir.mkdirs();
        // Only PNG gets the .png extension; every other format gets .jpg.
        String name = FileNameUtils.createFileName(context.getPackageName())
                + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        // The shared ImageSaver instance is created on the first save that finds none.
        if (ImageSaver.getInstance() == null) {
            ImageSaver.init(context);
        }
        ImageSaver saver = ImageSaver.getInstance();
        // One saver serves every call and is reconfigured each time, so its bitmap, path and
        // callback are those of the latest save.
        saver.configure(context, bitmap, new File(dir, name).getPath(), format);
        saver.setCallback(callback);
        saver.saveAsync();
    }

    /** APPDIR is the folder set in the settings, by default the app's folder on the storage. */
    static File getFolder(Context context, SaveLocation location) {
        File root = Environment.getExternalStorageDirectory();
        String app = PackageUtils.getFolderName(context.getPackageName());
        switch (location) {
            case DCIM:
                // DCIM and PICTURESAPPDIR add a subfolder named by PackageUtils, while PICTURES
                // and SDROOT use the public folder or storage root directly.
                return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app);
            case SDROOT:
                return root;
            case PICTURES:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            case PICTURESAPPDIR:
                return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app);
            case APPDIR:
            // The default case also catches any location not listed above.
            default:
                // A saved path setting wins. Without one, the path is the storage root plus the
                // app folder, for example root/demo for a package ending in .demo.
                return new File((String) PrefUtils.getPref(context, AppUtils.saveAction, AppUtils.savePathKey,
                        root.getPath() + "/" + app));
        }
    }
}
