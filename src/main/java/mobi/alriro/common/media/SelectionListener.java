package mobi.alriro.common.media;

import java.util.List;

/**
 * Callback that receives the list of MediaItem objects from one selection.
 */
public interface SelectionListener {
	public void onHasSelected(List<MediaItem> items);
}
