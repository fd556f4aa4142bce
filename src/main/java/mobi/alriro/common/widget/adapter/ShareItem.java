/*
 * Holds an icon drawable resource id and a label string resource id, which ShareAdapter reads when
 * binding each row.
 */
package mobi.alriro.common.widget.adapter;

public class ShareItem {
    private int iconRes;
    private int labelRes;

    public ShareItem(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
