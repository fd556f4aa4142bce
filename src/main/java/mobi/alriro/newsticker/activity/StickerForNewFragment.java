/*
 * Holds, for each page number, the array of pick marks used by the pack grids.
 */
package mobi.alriro.newsticker.activity;

import android.util.SparseArray;

/**
 * The pick marks of the sticker pages: for each page, one flag per sticker. Cleared when the
 * picks are cleared.
 */
public class StickerForNewFragment {
    public static SparseArray<boolean[]> clickFlag;

    /**
     * Created lazily, so after StickerActivity sets it to null the next caller still gets a map,
     * now empty.
     */
    public static SparseArray<boolean[]> getClickFlag() {
        if (clickFlag == null) {
            clickFlag = new SparseArray<>();
        }
        return clickFlag;
    }
}
