/*
 * Adds a single completion callback to the edit start and end callbacks.
 */
package midatix.github.com.base_libs.stickergesture;

public interface StickerCompleteListener extends StickerEditListener {
	
	public void onCompleted();
}
