/*
 * Keeps one counter per photo count and template position in a private preferences file, under
 * keys such as 4_2; each record call adds one, starting from 0.
 */
package mobi.alriro.module_collage.core;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts how often each template is chosen, per photo count. */
public class TemplateUsage {
    private static final String PREFS = "template_usage";

    public static void record(Context context, int photoCount, int position) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = photoCount + "_" + position;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
