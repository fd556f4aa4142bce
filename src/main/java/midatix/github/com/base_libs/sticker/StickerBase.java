/*
 * Base holding a sticker's visibility flag, on by default, and its position.
 */
package midatix.github.com.base_libs.sticker;

public abstract class StickerBase {
    public boolean visible = true;
    public float x;
    public float y;
}
