/*
 * Navigation callbacks: click and back pass the source screen and button; cancel and close take
 * nothing.
 */
package mobi.alriro.newsticker.frame.listener;

public interface NavigationListener {

    void onItemClick(int sourceScreen, int buttonCase);

    void back(int sourceScreen, int buttonCase);

    void cancel();

    void close();
}
