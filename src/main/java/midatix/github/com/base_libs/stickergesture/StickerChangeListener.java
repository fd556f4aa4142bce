/*
 * Adds onStickerChanged, which receives the current sticker, to the StickerEventListener
 * callbacks.
 */
package midatix.github.com.base_libs.stickergesture;

import midatix.github.com.base_libs.sticker.StickerImage;

public interface StickerChangeListener extends StickerEventListener {
	public void onStickerChanged(StickerImage currentSticker);
}
