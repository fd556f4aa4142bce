/*
 * Single-method callback; StickerActivity answers it by refreshing its pick count.
 */
package mobi.alriro.newsticker.history;

/**
 * Told when the number of picked stickers changes.
 */
public interface SizeListener {
    void showSize();
}
