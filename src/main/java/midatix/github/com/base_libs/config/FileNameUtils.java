/*
 * Example: package "a.b.collage" gives "collage_" followed by the date, the time and the
 * milliseconds. A name without a dot is kept whole, since lastIndexOf returns -1.
 */
package midatix.github.com.base_libs.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names for saved pictures: the last part of the package name and the time, to the millisecond.
 */
public class FileNameUtils {
    public static String createFileName(String packageName) {
        String prefix = packageName.substring(packageName.lastIndexOf('.') + 1);
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
