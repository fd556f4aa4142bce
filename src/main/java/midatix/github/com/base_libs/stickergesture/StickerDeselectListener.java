/*
 * Adds a deselection callback to the StickerEventListener set.
 */
package midatix.github.com.base_libs.stickergesture;

public interface StickerDeselectListener extends StickerEventListener {
	public void onDeselected();
}
