/*
 * Immutable value object for one crop choice: its name, ratio parts, kind, optional shape path
 * name, plain and selected icon resources, and a width in dp.
 */
package com.isseiaoki.simplecropview.crop;

/**
 * One entry of a crop list. A zero ratio part means free; type -1 is a fixed ratio, 1 a circle and
 * 0 a shape cut along the path named pathName.
 */
public class CropRatioItem {
    private final String name;
    private final int ratioX;
    private final int ratioY;
    /**
     * CropItemProvider gives -1 to the ratios, 1 to the circle and 0 to the heart and the star.
     */
    private final int type;
    /**
     * Null for the ratios and the circle; the heart and the star carry "heart" and "star".
     */
    private final String pathName;
    private final int iconRes;
    private final int selectedIconRes;
    /**
     * Every item that CropItemProvider builds uses 50.
     */
    private final int widthDp;

    public CropRatioItem(String name, int ratioX, int ratioY, int type, String pathName,
                         int iconRes, int selectedIconRes, int widthDp) {
        this.name = name;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.type = type;
        this.pathName = pathName;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.widthDp = widthDp;
    }

    public String getName() {
        return name;
    }

    public int getRatioX() {
        return ratioX;
    }

    public int getRatioY() {
        return ratioY;
    }

    public int getType() {
        return type;
    }

    public String getPathName() {
        return pathName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getWidthDp() {
        return widthDp;
    }
}
