package mobi.alriro.common.utils;

/**
 * A click handler that ShopBarAdapter keeps (setClick); the tab clicks themselves go through its
 * onItemClickListener, so nothing calls one.
 */
public interface ClickCallback {
}
