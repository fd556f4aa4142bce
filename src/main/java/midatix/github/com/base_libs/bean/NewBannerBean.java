/*
 * Holds one pack's fields and builds the paths its screens load and save. Only the init methods
 * set the path fields, so those getters return null until they have run. initLayoutBanner and
 * initLayoutBg read the group and icon fields, so both must be set first; initBanner takes its
 * group as an argument instead. initLanguage overwrites itemName in place.
 */
package midatix.github.com.base_libs.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One group of resources in the shop and the editors (a sticker, background, pattern, font or
 * frame pack), read from the shop's json lists or built by the code for the packs that ship with
 * the app. icon names the pack; group says which kind it is. The init methods derive the banner
 * paths on the resource server (bannerOnline, layoutBannerOnline, layoutStickerBgOnline) and
 * where their copies are kept below the storage root (bannerSave, layoutStickerBgSave).
 */
public class NewBannerBean extends ShopBean implements Serializable {
    private String icon;
    private String group;
    private String itemName;
    private int number;
    private int column;
    private String imgType;
    private String size;
    private String buyKey;
    private String adValue;
    private int bgIcon;
    private boolean ad;
    private boolean local;
    private boolean online;
    private boolean pro;
    private boolean show;
    private boolean bgCollage;
    /**
     * Set only by parsing; this class has no setter for it.
     */
    private List<NewFrameItemBean> frameBeans;
    private String bannerOnline;
    private String bannerSave;
    private String layoutBannerOnline;
    private String layoutStickerBgOnline;
    private String layoutStickerBgSave;

    /** The name shown for the pack in the phone's language, where the language list has one. */
    public void initLanguage(Map<String, LanguageBean> languages) {
        // Looks the pack up by icon, not by name; a null map or a missing entry leaves itemName as
        // it was.
        LanguageBean language = languages == null ? null : languages.get(icon);
        if (language != null) {
            // Uses only the language part of the default locale, so zh_TW and zh_CN both look up
            // "zh".
            String name = language.getText(Locale.getDefault().getLanguage());
            // An empty translation keeps the current name.
            if (!TextUtils.isEmpty(name)) {
                itemName = name;
            }
        }
    }

    /** The shop banner of the pack. */
    public void initBanner(String group) {
        // With group "sticker" and icon "abc": server path /banner/sticker/abc.png, saved as
        // /fotoeditor/.banner/sticker/abc.png. The argument, not the group field, is used here, so
        // the two may differ.
        bannerOnline = "/banner/" + group + "/" + icon + ".png";
        bannerSave = "/fotoeditor/.banner/" + group + "/" + icon + ".png";
    }

    /** The small banner of the pack in the editors' lists. */
    public void initLayoutBanner() {
        // Only a server path is built; this class keeps no saved copy of the layout banner.
        layoutBannerOnline = "/layout_banner/" + group + "/" + icon + ".png";
    }

    /** The preview picture shown behind a pack that is not downloaded yet. */
    public void initLayoutBg() {
        // A .jpg, unlike the .png banners, in both the server and the saved path.
        layoutStickerBgOnline = "/layout_bg/" + group + "/" + icon + ".jpg";
        layoutStickerBgSave = "/fotoeditor/.layout_bg/" + group + "/" + icon + ".jpg";
    }

    /** Sample pictures of a pack: no screen shows them in this version, so there is nothing to set. */
    public void initSample(String group) {
    }

    /** Effect previews of a pack: no screen shows them in this version, so there is nothing to set. */
    public void initEffect(String group) {
    }

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getItemName() { return itemName; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public int getColumn() { return column; }
    public void setColumn(int column) { this.column = column; }
    public String getImgType() { return imgType; }
    public void setImgType(String imgType) { this.imgType = imgType; }
    public String getSize() { return size; }
    public String getBuyKey() { return buyKey; }
    public String getAdValue() { return adValue; }
    public int getBgIcon() { return bgIcon; }
    public void setBgIcon(int bgIcon) { this.bgIcon = bgIcon; }
    public boolean isAd() { return ad; }
    public void setAd(boolean ad) { this.ad = ad; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isPro() { return pro; }
    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
    public void setBgCollage(boolean bgCollage) { this.bgCollage = bgCollage; }
    public List<NewFrameItemBean> getFrameBeans() { return frameBeans; }
    public String getBannerOnline() { return bannerOnline; }
    public String getBannerSave() { return bannerSave; }
    public String getLayoutBannerOnline() { return layoutBannerOnline; }
    public String getLayoutStickerBgOnline() { return layoutStickerBgOnline; }
    public String getLayoutStickerBgSave() { return layoutStickerBgSave; }
}
