/*
 * Holds one theme entry's settings as plain private fields with getters and setters.
 * ChooseThemeManger.initbean fills most of them, and toString prints all of them.
 */
package mobi.alriro.common.widget.choosetheme;

import midatix.github.com.base_libs.resource.BaseImageRes;

import java.util.ArrayList;

import mobi.alriro.common.view.theme.ThemeImageItem;

public class ThemeBean {
    /**
     * Stored through setBili; initlist uses all three values.
     */
    public static final int RATIO_1X1 = 1;
    public static final int RATIO_3X4 = 2;
    public static final int RATIO_4X5 = 3;
    private int id;
    private String name;
    private String imgsrc;
    private boolean isdiy;
    private int bili;   // 比例
    private int maxnum; // 图片个数
    private BaseImageRes.ResType type;
    /**
     * initbean never sets this, so it stays 0 unless setRespos is called.
     */
    private int respos;
    private String framerName;  // 边框名
    private int farmertype;
    private int farmerpos;
    private String stickerinfo; // 贴纸
    /**
     * The default of 5 only survives if setRownum is never called. initbean always calls it, so
     * beans from the manager carry the resid they were given, such as 0 for id 0.
     */
    private int rownum = 5;
    private ArrayList<ThemeImageItem> list;
    /**
     * Starts false and initbean leaves it unchanged; only setIsad alters it.
     */
    private boolean isad = false;
    private boolean bgOnline;
    private boolean online; // 是否是线上

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BaseImageRes.ResType getType() {
        return type;
    }

    public void setType(BaseImageRes.ResType type) {
        this.type = type;
    }

    public String getFramerName() {
        return framerName;
    }

    public void setFramerName(String framerName) {
        this.framerName = framerName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setIsad(boolean isad) {
        this.isad = isad;
    }

    public boolean isIsad() {
        return isad;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public boolean isIsdiy() {
        return isdiy;
    }

    public void setIsdiy(boolean isdiy) {
        this.isdiy = isdiy;
    }

    public void setBili(int bili) {
        this.bili = bili;
    }

    public int getBili() {
        return bili;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public void setRespos(int respos) {
        this.respos = respos;
    }

    public int getRespos() {
        return respos;
    }

    public String getStickerinfo() {
        return stickerinfo;
    }

    public void setStickerinfo(String stickerinfo) {
        this.stickerinfo = stickerinfo;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public int getRownum() {
        return rownum;
    }

    public void setList(ArrayList<ThemeImageItem> list) {
        this.list = list;
    }

    public boolean isBgOnline() {
        return bgOnline;
    }

    public void setBgOnline(boolean bgOnline) {
        this.bgOnline = bgOnline;
    }

    /**
     * Returns the stored reference, which is null for themes built with a null slot list.
     */
    public ArrayList<ThemeImageItem> getList() {
        return list;
    }

    /**
     * toString is the only member that reads farmertype and farmerpos. list is printed through
     * ArrayList.toString, so each item's own toString appears inside the output.
     */
    @Override
    public String toString() {
        return "ThemeBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imgsrc='" + imgsrc + '\'' +
                ", isdiy=" + isdiy +
                ", bili=" + bili +
                ", maxnum=" + maxnum +
                ", type=" + type +
                ", respos=" + respos +
                ", framerName='" + framerName + '\'' +
                ", farmertype=" + farmertype +
                ", farmerpos=" + farmerpos +
                ", stickerinfo='" + stickerinfo + '\'' +
                ", rownum=" + rownum +
                ", list=" + list +
                ", isad=" + isad +
                ", bgOnline=" + bgOnline +
                ", online=" + online +
                '}';
    }
}
