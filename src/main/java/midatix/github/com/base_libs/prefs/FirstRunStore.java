/*
 * Reads and writes one string in a private SharedPreferences file that the caller picks by name.
 */
package midatix.github.com.base_libs.prefs;

import android.content.Context;

/**
 * Small string flags, one preferences file per group, used to remember what was already shown.
 */
public class FirstRunStore {

    /**
     * Null when the key was never put.
     */
    public static String getValue(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putValue(Context context, String file, String key, String value) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate getValue already sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
