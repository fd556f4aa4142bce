/*
 * Callbacks for sticker interactions: press, long touch, double click, selection, mirroring,
 * onChoosesel and the edit button, plus a call when no sticker is selected. onDoubleClicked is the
 * only one that receives a StickerRenderable instead of a StickerImage.
 */
package midatix.github.com.base_libs.stickergesture;

import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.base_libs.sticker.StickerRenderable;

public interface StickerEventListener {

	void onImageDown(StickerImage selectedSticker);
	void onlongtouch(StickerImage selectedSticker);
	void onDoubleClicked(StickerRenderable renderable);
	void stickerSelected(StickerImage selectedSticker);
	void mirror(StickerImage selectedSticker);
	void noStickerSelected();
	void onChoosesel(StickerImage selectedSticker);
	void editButtonClicked(StickerImage editSticker);
}
