package mobi.alriro.common.listener;

import android.view.View;

/**
 * Callback that receives the clicked view together with its position.
 */
public interface ItemClickListener {
	public void OnItemClik(View v,int position);
}
