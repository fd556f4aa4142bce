/*
 * Typed reads and writes of lasting app values in one preferences file. Every call goes through
 * PrefUtils.getPref or putPref with the file name FILE. getValue casts the result to the type of
 * the default, and the boolean, string and int getters and the three boolean setters only wrap
 * getValue and setValue.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;

/**
 * Stored app state that outlives a run: the purchase record (ISBUY_AD, false until a purchase is
 * restored), the chosen output size, and one-time flags. Values are typed by the default, as in
 * PrefUtils. Key, PurchaseKey and PrefKey are the names callers use for the one set of keys.
 */
public class PurchaseStore {
    /**
     * Every key of every key class lives in this one file, so a key string always maps to the same
     * stored value, whichever helper wrote it.
     */
    private static final String FILE = "purchase_store";

    public static class PurchaseKey {
        public static final String ISBUY_AD = "ISBUY_AD";
        public static final String OUTSIZE = "OUTSIZE";
        public static final String OUTSIZE_INT = "OUTSIZE_INT";
        public static final String ISSHOWDIY = "ISSHOWDIY";
        public static final String ISUPDATE_DIYSTIKCER = "ISUPDATE_DIYSTIKCER";
    }

    /**
     * Key and PrefKey add nothing of their own. They inherit PurchaseKey's constants, so each
     * spelling reaches the same strings.
     */
    public static class Key extends PurchaseKey {
    }

    public static class PrefKey extends PurchaseKey {
    }

    /**
     * The cast is unchecked and erased. If the stored value is not a T, the ClassCastException
     * appears in the caller, such as getBoolean when it unboxes, and not here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String key, T defaultValue) {
        return (T) PrefUtils.getPref(context, FILE, key, defaultValue);
    }

    public static void setValue(Context context, String key, Object value) {
        PrefUtils.putPref(context, FILE, key, value);
    }

    /**
     * The primitive default is boxed, which fixes T as Boolean, and the result is unboxed on
     * return.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getValue(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getValue(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getValue(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setValue(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        setValue(context, key, value);
    }

    public static void saveFlag(Context context, String key, boolean value) {
        setValue(context, key, value);
    }
}
