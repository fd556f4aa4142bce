/*
 * Extends StickerImage with a public StickerTextView reference and two boolean flags; selected2
 * has a getter and setter, editable2 only a setter.
 */
package mobi.alriro.common.widget;

import midatix.github.com.base_libs.sticker.StickerImage;
import mobi.alriro.textsticker.newText.view.StickerTextView;

public class StickerItem extends StickerImage {
    public StickerTextView selectedFlag;
    private boolean selected2;
    private boolean editable2;

    public void setEditable(boolean isEdit) {
        editable2 = isEdit;
    }

    public StickerItem(int zixu) {
        super(zixu);
    }

    public boolean isSelected2() {
        return selected2;
    }

    public void setSelected2(boolean selected) {
        this.selected2 = selected;
    }


}
