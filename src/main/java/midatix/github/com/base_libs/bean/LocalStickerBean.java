/*
 * Pairs a banner with an icon name through plain accessors; nothing here checks that the icon
 * matches the banner's own.
 */
package midatix.github.com.base_libs.bean;

/**
 * A banner as a saved banner order names it: the banner and its icon name.
 */
public class LocalStickerBean {
    private NewBannerBean bean;
    private String icon;

    public NewBannerBean getBean() {
        return bean;
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
