/*
 * Reports free space on external storage in kilobytes. It uses the 64-bit StatFs getters on API 18
 * and later and the older int getters before that. It also maps package names to folder names
 * through PackageUtils.
 */
package midatix.github.com.base_libs.files;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import midatix.github.com.base_libs.path.PackageUtils;

/**
 * 存储空间工具类
 */

public class StorageUtils {
    /**
     * 返回sd卡剩余空间,以k为单位
     */
    public static long getAvailableBytes() {
        // Unmounted or missing storage reports 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return getAvailableBytesApi18(stat);
            } else {
                return getAvailableBytesLegacy(stat);
            }
        }
        return 0;
    }

    /** The app's folder name on the storage, the one PackageUtils gives the package. */
    public static String getAppDirName(String packageName) {
        return PackageUtils.getFolderName(packageName);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getAvailableBytesApi18(StatFs stat) {
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Multiplying as long avoids int overflow; 1000 free blocks of 4096 bytes give 4000.
        return availableBlocks * blockSize / 1024;
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableBytesLegacy(StatFs stat) {
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // The int results are widened to long before multiplying, so large storage does not
        // overflow.
        return availableBlocks * blockSize / 1024;
    }
}
