/*
 * An ImageView whose setPosition writes RelativeLayout margins, placing its top-left corner half
 * of handleSize up and left of (x, y). It requires RelativeLayout.LayoutParams to be set already.
 */
package mobi.alriro.module_collage.core;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PositionedImageView extends ImageView {

    private float handleSize;

    public void setPosition(float x, float y){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = (int) (x - handleSize / 2);
        params.topMargin = (int) (y - handleSize / 2);
    }

    protected PositionedImageView(Context context) {
        super(context);
    }
}
