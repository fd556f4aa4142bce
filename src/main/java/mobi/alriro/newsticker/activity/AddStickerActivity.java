/*
 * A plain holder for one constant; the class extends nothing and has no behaviour.
 */
package mobi.alriro.newsticker.activity;

/**
 * Request codes of the sticker pickers: BrushStickekr is BrushStickerActivity's.
 */
public class AddStickerActivity {
    public static final int BrushStickekr = 3001;
}
