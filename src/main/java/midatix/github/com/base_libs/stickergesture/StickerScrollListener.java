/*
 * Extends StickerChangeListener with onScroll, which receives an x and a y delta.
 */
package midatix.github.com.base_libs.stickergesture;

public interface StickerScrollListener extends StickerChangeListener {
	public void onScroll(float dX, float dY);
}
