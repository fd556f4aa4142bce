/*
 * Panel callbacks: confirm, adjust to a given image width and height, and a visibility toggle.
 */
package mobi.alriro.newsticker.frame.listener;

public interface PanelListener {

    void onConfirm();

    void onAdjust(int imageWidth, int imageHeight);

    void onToggle(boolean visible);
}
