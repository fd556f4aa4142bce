/*
 * Extends the base image resource with the banner bean a pattern group was built from and an
 * ordered map from pattern asset path to hex color string, both filled in by PatternManager when
 * it creates each entry.
 */
package mobi.alriro.pattern;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.resource.ImageRes;

import java.util.Map;

public class PatternImageRes extends ImageRes {

    private String showName;
    private NewBannerBean bean;
    /**
     * Null for groups without a palette, such as diy or any icon name not in
     * PatternManager.getGroupColors.
     */
    private Map<String, String> colors;


    public NewBannerBean getBean() {
        return bean;
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
    }

    public Map<String, String> getColors() {
        return colors;
    }

    public void setColors(Map<String, String> colors) {
        this.colors = colors;
    }

    @Override
    public String toString() {
        return "BgImageRes{" +
                ", showName='" + showName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + imageType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
