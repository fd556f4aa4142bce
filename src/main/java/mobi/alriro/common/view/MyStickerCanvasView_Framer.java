/*
 * Draws a frame underneath the stickers that MyStickerCanvasView draws, using an MyFramelayout
 * only as a painter for the Frambean pieces. setList hands the pieces over and drops the cached
 * frame bitmap; onDraw rebuilds that cache at the view's current size when it is missing or stale,
 * paints it, and then lets the superclass paint the stickers over it. getResultBitmap composes the
 * same frame beneath the superclass's result at that result's own size.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;

import java.util.ArrayList;

import mobi.alriro.newsticker.frame.MyFramelayout;

/**
 * A sticker canvas that also draws a frame (a list of Frambean pieces) beneath its stickers, the
 * way MyFramelayout draws one, on screen and in its result bitmap.
 */
public class MyStickerCanvasView_Framer extends MyStickerCanvasView {
    private final MyFramelayout frameDrawer;

    public MyStickerCanvasView_Framer(Context context) {
        this(context, null);
    }

    public MyStickerCanvasView_Framer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This MyFramelayout is not added to the view hierarchy here; only its setList, isEmpty
        // and drawFrames are used.
        frameDrawer = new MyFramelayout(context);
    }

    /** The frame at the view's size (drawFrames places the pieces by its canvas's size). */
    private Bitmap frameBitmap;

    public void setList(ArrayList<Frambean> list) {
        frameDrawer.setList(list);
        // Clearing the cache forces the new pieces to be painted on the next onDraw.
        frameBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!frameDrawer.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            // A resize also rebuilds the cache, because the pieces are placed by the canvas's
            // size.
            if (frameBitmap == null || frameBitmap.getWidth() != getWidth() || frameBitmap.getHeight() != getHeight()) {
                frameBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                frameDrawer.drawFrames(new Canvas(frameBitmap));
            }
            canvas.drawBitmap(frameBitmap, 0, 0, null);
        }
        // The superclass draws last, so the stickers appear over the frame.
        super.onDraw(canvas);
    }

    @Override
    public Bitmap getResultBitmap() {
        Bitmap stickers = super.getResultBitmap();
        // With no frame, or no sticker result, the superclass's bitmap is returned unchanged.
        if (frameDrawer.isEmpty() || stickers == null) {
            return stickers;
        }
        // The frame is painted afresh at the result's size rather than reusing the on-screen
        // cache, whose size can differ.
        Bitmap result = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        frameDrawer.drawFrames(canvas);
        canvas.drawBitmap(stickers, 0, 0, null);
        return result;
    }
}
