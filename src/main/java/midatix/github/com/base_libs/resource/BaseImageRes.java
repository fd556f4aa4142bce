/*
 * Base record for an icon resource. It holds a name and an icon source given either as a drawable
 * id (iconId) or an asset file name (iconFileName), tagged by iconType. It also holds display
 * settings such as label text, colour and an online name. getBitmap reaches Resources through the
 * Context given to setContext and loads through BitmapLoader according to iconType. Subclasses add
 * separate image fields and override getBitmap.
 */
package midatix.github.com.base_libs.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.BitmapLoader;

public class BaseImageRes {
    /**
     * Starts as an empty string rather than null, so getName returns null only after
     * setName(null).
     */
    private String name = "";

    protected String iconFileName;
    protected int iconDraw;
    protected String selectIconFileName;
    protected int selectIconDraw;
    /**
     * -1 marks that no resource id is set; together with a null iconFileName it makes getBitmap
     * return null.
     */
    protected int iconId = -1;
    protected ResType iconType;
    protected Context context;
    private Bitmap iconBitmap;
    protected Boolean asyncIcon = false;
    private boolean isNew = false;
    private String managerName;
    private boolean textVisible = false;
    private String showText;
    private int textColor = 0;
    private boolean isCircle = false;
    protected boolean isOnline = false;
    protected String onlineResName;

    public int getIconDraw() {
        return iconDraw;
    }

    public void setIconDraw(int iconDraw) {
        this.iconDraw = iconDraw;
    }

    public int getSelectIconDraw() {
        return selectIconDraw;
    }

    public void setSelectIconDraw(int selectIconDraw) {
        this.selectIconDraw = selectIconDraw;
    }
    public void setTextVisible(boolean textVisible) {
        this.textVisible = textVisible;
    }
    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * In getBitmap, RES selects loading by resource id and ASSERT by asset path; ONLINE and CACHE
     * are branched on by subclasses.
     */
    public enum ResType {
        RES,ASSERT,FILTERED,ONLINE,CACHE,COLOR
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no context has been set, and that null is what the BitmapLoader calls then
     * receive.
     */
    public Resources getResources() {
        if(context != null) {
            return context.getResources();
        }
        else {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }


    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }


    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }


    public ResType getIconType() {
        return iconType;
    }

    public void setIconType(ResType iconType) {
        this.iconType = iconType;
    }

    /**
     * Example: with iconType RES, iconId 42 and no file name, the first check passes and resource
     * 42 is loaded. With iconId -1 and iconFileName null, it returns null whatever the type. Types
     * other than RES and ASSERT return the stored iconBitmap field.
     */
    public Bitmap getBitmap() {
        if(iconFileName == null && iconId == -1)
            return null;
        else if(iconType == ResType.RES)
            return BitmapLoader.loadResBitmap(this.getResources(), iconId);
        else if(iconType ==ResType.ASSERT)
            return BitmapLoader.loadAssetBitmap(this.getResources(), iconFileName);
        else {
            return iconBitmap;
        }
    }

    public void setOnlineResName(String onlineResName) {
        this.onlineResName = onlineResName;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setBitmapCallback(BitmapCallback callback) {}

    /**
     * Concatenates every field, and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "WBRes{" +
                "name='" + name + '\'' +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconDraw=" + iconDraw +
                ", selectIconFileName='" + selectIconFileName + '\'' +
                ", selecticonDraw=" + selectIconDraw +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", iconBitmap=" + iconBitmap +
                ", asyncIcon=" + asyncIcon +
                ", isNew=" + isNew +
                ", managerName='" + managerName + '\'' +
                ", isShowText=" + textVisible +
                ", showText='" + showText + '\'' +
                ", textColor=" + textColor +
                ", isCircle=" + isCircle +
                ", onlineResName='" + onlineResName + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }
}
