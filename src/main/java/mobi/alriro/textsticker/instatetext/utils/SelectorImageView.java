/*
 * Switches between two drawable resources as the view's selected state changes. Ids come from the
 * styleable attributes or the setters, and 0 means no id. setSelected refreshes the image, while
 * the setters only store ids, so loadImage is needed to apply them.
 */
package mobi.alriro.textsticker.instatetext.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.alriro.textsticker.R;

/**
 * An image button that shows one image normally and another while selected. The two drawable ids
 * come from the layout (imgID, imgPressedID) or from the setters; releaseImage drops the image
 * until the next load or selection change.
 */
public class SelectorImageView extends ImageView {
    private int imgID;
    private int imgPressedID;

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
        // getResourceId returns 0 when the attribute is absent, and refreshImage then skips that
        // id.
        imgID = a.getResourceId(R.styleable.SelectorImageView_imgID, 0);
        imgPressedID = a.getResourceId(R.styleable.SelectorImageView_imgPressedID, 0);
        // A TypedArray must be recycled once it has been read.
        a.recycle();
    }

    /**
     * Only stores the id. The image changes on the next loadImage or selection change.
     */
    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public void setImgPressedID(int imgPressedID) {
        this.imgPressedID = imgPressedID;
    }

    public void loadImage() {
        refreshImage();
    }

    public void refreshImage() {
        // Example: selected with imgPressedID 0 falls back to imgID, so a button with no pressed
        // image keeps its normal one.
        int id = isSelected() && imgPressedID != 0 ? imgPressedID : imgID;
        // When the chosen id is 0 the current drawable stays, even after releaseImage has cleared
        // it.
        if (id != 0) {
            setImageResource(id);
        }
    }

    public void releaseImage() {
        setImageDrawable(null);
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call comes first so that isSelected in refreshImage sees the new state.
        super.setSelected(selected);
        refreshImage();
    }
}
