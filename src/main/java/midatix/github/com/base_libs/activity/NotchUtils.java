/*
 * Detects whether the current device screen has a notch or cutout by combining several independent
 * checks. Most checks are vendor-specific: a hidden system property read through reflection,
 * vendor utility classes loaded by reflection, and a package-manager system feature. The platform
 * DisplayCutout from the decor view's window insets is the generic fallback. Every check is static
 * and keeps no state, and any reflection failure counts as "no notch".
 */
package midatix.github.com.base_libs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtils {

    public static boolean hasNotch(Activity activity) {
        // The checks are OR-ed left to right and stop at the first true. The property check only
        // runs its reflection on one manufacturer, and the cutout check comes last because it
        // needs API 28 and attached window insets.
        return getSystemPropertyInt("ro.miui.notch", activity) == 1 || hasHuaweiNotch((Context) activity) || hasOppoNotch((Context) activity)
                || hasFtFeature((Context) activity)||getDisplayCutout(activity)!=null;
    }

    public static boolean hasFtNotch(Activity activity) {
        if (hasFtFeature((Context) activity)) {
            return true;
        }
        return false;
    }

    public static DisplayCutout getDisplayCutout(Activity activity) {
        DisplayCutout cutout = null;
        View decorView = activity.getWindow()
                .getDecorView();
        // getRootWindowInsets can be null before the view is attached, so on an early call this
        // returns null and hasNotch falls back to the vendor checks.
        if (decorView != null && Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                cutout = windowInsets.getDisplayCutout();
            }
        }
        return cutout;
    }

    public static int getSystemPropertyInt(String key, Activity activity) {
        int result = 0;
        // On any other manufacturer the result stays 0, so the caller's comparison with 1 is
        // false.
        if (isXiaomi()) {
            try {
                Class<?> cls = activity.getClassLoader().loadClass("android.os.SystemProperties");
                // The hidden getInt is static, so the receiver passed to invoke is ignored. The
                // second argument is the default value, so a missing property also yields 0.
                result = (int) cls.getMethod("getInt", new Class[]{String.class, Integer.TYPE}).invoke(cls, new String(key), new Integer(0));

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean isXiaomi(){
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            // Any failure, including the class being absent on this device, is swallowed by the
            // Throwable catch and leaves the result false.
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    public static boolean hasFtFeature(Context context) {
        boolean ret = false;
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            // method: public static boolean isFeatureSupport(int feature)
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The flag value passed here is the one the feature query is asked about. As above,
            // every reflection error yields false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Throwable e) {
        }
        return ret;
    }

    public static boolean hasOppoNotch(Context context) {
        boolean ret = false;
        PackageManager packageManager = context.getPackageManager();
        // No reflection is used here; it is a plain PackageManager system-feature lookup.
        ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        return ret;
    }
}
