/*
 * A lazily created singleton that keeps the recents folder up to date. addRecent copies a
 * sticker's image there from the assets or from a file, keeping its file name. It then sets the
 * file's modification time to now, which is the age that ranks recents.
 */
package mobi.alriro.newsticker.cache;

import android.content.Context;

import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the recently used stickers: a copy of each one's image in the sticker history folder,
 * which the recents page lists newest first.
 */
public class StickerCacheManager {
    private static StickerCacheManager instance;
    private final Context context;

    private StickerCacheManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold an activity. Later
            // contexts are ignored once it exists.
            instance = new StickerCacheManager(context.getApplicationContext());
        }
    }

    public static StickerCacheManager getInstance(Context context) {
        init(context);
        return instance;
    }

    /** Copies the sticker's image into the history folder, or marks an existing copy as newest. */
    public void addRecent(StickerItem item) {
        String path = item.getImagePath();
        // Only the file name is kept, so images with the same name from different places map to
        // one history file.
        File target = new File(ResourceDownloader.getStickerHistoryPath(), new File(path).getName());
        // The copy is skipped when the sticker already is the history file, as for a pick from the
        // recents page.
        if (!target.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
            try {
                InputStream in = item.getImageType() == BaseImageRes.ResType.ASSERT
                        ? context.getAssets().open(path) : new FileInputStream(path);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a failed copy, the method returns before the timestamp is set.
                return;
            }
        }
        // Runs for a fresh copy and for an existing one, so re-using a sticker moves it to the
        // front of the recents.
        target.setLastModified(System.currentTimeMillis());
    }
}
