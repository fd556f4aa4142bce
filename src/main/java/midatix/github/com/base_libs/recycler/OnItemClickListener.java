/*
 * Callback that receives the clicked item view and its adapter position.
 */
package midatix.github.com.base_libs.recycler;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
