package midatix.github.com.base_libs.bean;

/**
 * One entry of the shop's json lists: the common type of the pack entries (NewBannerBean) and the
 * pack names in other languages (LanguageBean) that FotoCollageApplication.loadJsonList reads.
 */
public class ShopBean {
}
