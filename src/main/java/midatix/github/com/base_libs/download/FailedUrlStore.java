/*
 * One process-wide instance keeps a name-to-URL map in memory and mirrors it to the preferences
 * file "resolved_urls". init copies the saved entries into the map, putUrl writes to both, and add
 * removes from both. All map access is synchronized, and the four extra names simply call add.
 */
package midatix.github.com.base_libs.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the URL resolved for each server file name, across starts once init has run. A file
 * whose URL failed to load is dropped, so that the next resolve asks the server again.
 */
public class FailedUrlStore {
    private static final FailedUrlStore instance = new FailedUrlStore();
    private final Map<String, String> urls = new HashMap<>();
    private SharedPreferences prefs;

    public static FailedUrlStore getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences("resolved_urls", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // String.valueOf turns any non-string value into text, so the map only ever holds
            // strings.
            urls.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized String getUrl(String fileName) {
        return urls.get(fileName);
    }

    public synchronized void putUrl(String fileName, String url) {
        urls.put(fileName, url);
        // Before init the URL is kept only in memory and is lost when the process ends.
        if (prefs != null) prefs.edit().putString(fileName, url).apply();
    }

    /** The URL of this file failed to load. */
    public synchronized void add(String fileName) {
        urls.remove(fileName);
        if (prefs != null) prefs.edit().remove(fileName).apply();
    }

    public void addUrl(String fileName) {
        add(fileName);
    }

    public void record(String fileName) {
        add(fileName);
    }

    public void recordFailure(String fileName) {
        add(fileName);
    }

    public void recordFailedUrl(String fileName) {
        add(fileName);
    }
}
