/*
 * Callback that receives the position of a clicked item.
 */
package midatix.github.com.base_libs.listener;

public interface ItemClickListener{
    void OnClickItem(int position);
}
