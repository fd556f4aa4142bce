/*
 * Callbacks that report a chosen frame item with its list position, and selection toggles.
 */
package mobi.alriro.newsticker.frame.listener;

import midatix.github.com.base_libs.bean.NewFrameItemBean;

public interface FrameItemListener {

    void onItemSelected(NewFrameItemBean itemBean, int position);

    void onSelectionToggled(boolean isSelected);

}
