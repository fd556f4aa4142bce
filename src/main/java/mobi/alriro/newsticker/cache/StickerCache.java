/*
 * Two static fields and no logic. StickerActivity.onConfirm fills both with copies of its picks.
 */
package mobi.alriro.newsticker.cache;

import midatix.github.com.base_libs.sticker.StickerItem;

import java.util.List;
import java.util.Map;

/**
 * The stickers picked in StickerActivity, handed to the editor that opened it: their names in
 * pick order and each name's item. The editor reads them on resume and sets both to null.
 */
public class StickerCache {
    public static List<String> resList;
    public static Map<String, StickerItem> resMap;
}
