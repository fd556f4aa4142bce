/*
 * Builds a fixed list of sticker items once, in a constructor, and serves it by index through
 * ResProvider. Each item uses its path as name, icon and image, so one path loads both the
 * thumbnail and the full picture. Asset paths get the ASSERT type and files the CACHE type.
 */
package midatix.github.com.base_libs.bean;

import android.content.Context;

import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ResProvider;
import midatix.github.com.base_libs.sticker.StickerItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stickers of one pack, or of one folder such as the recents. Every item is named by its
 * image path, which is also the key under which a pick is kept.
 */
public class StickerAssetsManager2 implements ResProvider {
    private final List<StickerItem> items = new ArrayList<>();

    /**
     * A local sticker pack is stickers/<icon>_*.png in the assets, a local brush pack the files
     * of brushsticker/<icon>/; a downloaded pack is the images unzipped into .stickers/<icon>/.
     * Ordered by image name.
     */
    public StickerAssetsManager2(Context context, NewBannerBean banner) {
        String icon = banner.getIcon();
        if (banner.isLocal()) {
            // Only the "brush_sticker" group reads a folder of its own; other local packs share
            // one stickers folder and are told apart by prefix.
            boolean brush = "brush_sticker".equals(banner.getGroup());
            String folder = brush ? "brushsticker/" + icon : "stickers";
            try {
                // list returns bare names, so the folder is put back in front of each.
                String[] names = context.getAssets().list(folder);
                if (names != null) {
                    for (String name : names) {
                        // The underscore keeps packs apart: icon "a" takes a_1.png but not
                        // ab_1.png.
                        if (brush || name.startsWith(icon + "_")) {
                            items.add(createItem(context, folder + "/" + name, BaseImageRes.ResType.ASSERT));
                        }
                    }
                }
            } catch (IOException e) {
                // A listing failure leaves the pack empty and nothing escapes the constructor.
                e.printStackTrace();
            }
        } else {
            // listFiles gives null when the folder is missing, for a pack not downloaded, and then
            // the pack stays empty.
            File[] files = new File(ResourceDownloader.getStickerFilePath(icon, "")).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (isImage(file)) {
                        items.add(createItem(context, file.getPath(), BaseImageRes.ResType.CACHE));
                    }
                }
            }
        }
        // Sorted by StickerItem's natural order.
        Collections.sort(items);
    }

    /** The images of a folder, newest first. */
    public StickerAssetsManager2(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // The arguments are swapped to put the newest first; Long.compare avoids the
                    // overflow that subtracting the times could cause.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                if (isImage(file)) {
                    items.add(createItem(context, file.getPath(), BaseImageRes.ResType.CACHE));
                }
            }
        }
    }

    private static boolean isImage(File file) {
        // Lowercased so that ".PNG" also counts; isFile skips subfolders.
        String name = file.getName().toLowerCase();
        return file.isFile() && (name.endsWith(".png") || name.endsWith(".webp") || name.endsWith(".jpg"));
    }

    private static StickerItem createItem(Context context, String path, BaseImageRes.ResType type) {
        StickerItem item = new StickerItem();
        item.setContext(context);
        item.setName(path);
        item.setIconFileName(path);
        item.setImageFileName(path);
        item.setIconType(type);
        item.setImageType(type);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseImageRes getRes(int index) {
        // index must be in 0..getCount()-1, or get throws.
        return items.get(index);
    }
}
