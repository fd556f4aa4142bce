/*
 * Callback through which a changed banner bean is passed to a listener.
 */
package midatix.github.com.base_libs.activity;

import midatix.github.com.base_libs.bean.NewBannerBean;

public interface BannerUpdateListener {
    void updateList(NewBannerBean bean);
}
