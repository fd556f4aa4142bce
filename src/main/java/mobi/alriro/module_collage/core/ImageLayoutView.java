/*
 * A layout cell that draws its bitmap stretched to a fixed target size of scaleX by scaleY pixels,
 * using the image matrix of a separate companion item set through setImageLayout. It mirrors the
 * drawing horizontally in right-to-left mode and consumes every touch. Its edge adjustments shift
 * the view's margins rather than resize it.
 */
package mobi.alriro.module_collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;

public class ImageLayoutView extends BaseLayoutItem {
    private BaseLayoutItem imageLayout;

    public float scaleX = 0, scaleY = 0;

    public ImageLayoutView(Context context) {
        super(context, null);

    }

    @Override
    public void adjustTop(float deltaTop) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Only the magnitude of the delta is used, so the top margin always drops by |deltaTop|
        // whatever its sign; -12.7 and 12.7 both move the view up 12 px after truncation.
        lp.topMargin -= (int) Math.abs(deltaTop);
        setLayoutParams(lp);
    }

    @Override
    public void adjustLeft(float deltaLeft) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // The start margin moves back by |deltaLeft|, so the view is shifted, not narrowed.
        lp.setMarginStart(lp.getMarginStart() - (int) Math.abs(deltaLeft));
        setLayoutParams(lp);
    }

    @Override
    public void adjustRight(float deltaRight) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // This mirrors adjustLeft: the start margin grows by |deltaRight| and the width is
        // untouched.
        lp.setMarginStart(lp.getMarginStart() + (int) Math.abs(deltaRight));
        setLayoutParams(lp);
    }

    @Override
    public void adjustBottom(float deltaBottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // The top margin grows by the delta's magnitude, so the view moves down by the same
        // amount.
        lp.topMargin += (int) Math.abs(deltaBottom);
        setLayoutParams(lp);
    }

    public BaseLayoutItem getImageLayout() {
        return imageLayout;
    }

    public void setImageLayout(BaseLayoutItem img) {
        imageLayout = img;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (AppUtils.isRtl) {
            canvas.scale(-1, 1, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        Bitmap bmp = this.getmBitmap();
        if (bmp == null || bmp.isRecycled()) return;
        if (canvas == null) return;
        // Nothing is drawn until both target sizes are nonzero, and imageLayout must be set by
        // then. setScale replaces the whole companion matrix with target/bitmap ratios; a 300 px
        // target on a 600 px bitmap gives 0.5, so the bitmap fills exactly scaleX by scaleY.
        if (scaleX != 0 && scaleY != 0) {
            imageLayout.getImageMatrix().setScale(scaleX / bmp.getWidth(), scaleY / bmp.getHeight());
            canvas.drawBitmap(bmp, imageLayout.getImageMatrix(), null);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so no gesture passes through to views beneath this
        // one.
        return true;
    }
}
