/*
 * Adds onEditStart and onEditEnd callbacks to the StickerEventListener set.
 */
package midatix.github.com.base_libs.stickergesture;

public interface StickerEditListener extends StickerEventListener {
	public void onEditStart();
	public void onEditEnd();
}
