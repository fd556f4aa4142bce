/*
 * An ImageView that shows a template's sticker bitmap stretched by FIT_XY over a fixed rect.
 * attach turns that rect into RelativeLayout params and leaves adding the view to the caller;
 * detach removes the view from whatever ViewGroup holds it.
 */
package mobi.alriro.module_collage.core.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** A picture that a template lays over its cells, in a fixed rect. */
public class StickerLayout extends ImageView {
    private final Bitmap bitmap;
    private final RectF locationRect;

    public StickerLayout(Context context, Bitmap bitmap, RectF locationRect) {
        super(context);
        this.bitmap = bitmap;
        // Copied, so later changes to the caller's rect do not move the sticker.
        this.locationRect = new RectF(locationRect);
        setScaleType(ScaleType.FIT_XY);
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    /** Placed at its rect, ready to be added to the collage. */
    public void attach() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) locationRect.width(), (int) locationRect.height());
        lp.leftMargin = (int) locationRect.left;
        lp.topMargin = (int) locationRect.top;
        setLayoutParams(lp);
    }

    /** Taken off the collage it was on. */
    public void detach() {
        // Does nothing when the view has no parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
