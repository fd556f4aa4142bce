package midatix.github.com.base_libs.sticker;

/**
 * Base class for stickers that are warped.
 */
public abstract class WarpSticker extends StickerImage {
    /**
     * sid is passed straight to the StickerImage constructor.
     */
    public WarpSticker(int sid) {
        super(sid);
    }

    abstract public void resetWidth();
    abstract public boolean hasContent();
    abstract public int[] computeSize(float frac);
}
