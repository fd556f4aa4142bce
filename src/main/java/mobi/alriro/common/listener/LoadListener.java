package mobi.alriro.common.listener;

/**
 * Single callback, loadover, with no arguments and no result.
 */
public interface LoadListener {
	public void loadover();
}
