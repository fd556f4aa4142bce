/*
 * Callback interface with one method that hands a StyledText to its implementer.
 */
package mobi.alriro.common.view;

import midatix.github.com.base_libs.Utils.StyledText;

public interface StickerEditCallback {
	public void editTextSticker(StyledText text);
}
