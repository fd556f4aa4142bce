/*
 * Callback for a tab strip, reporting tab selection and reselection by position.
 */
package midatix.github.com.base_libs.newsticker_view.tablayout;

public interface TabListener {

    public void onTabSelected(int position);
    public void onTabReselected(int position);
}
