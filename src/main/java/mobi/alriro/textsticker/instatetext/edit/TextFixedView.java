/*
 * Draws the StyledText of the sticker being edited, centred in this view, and passes each panel
 * change to that StyledText. Every setter except setTextDrawer and refreshLayout dereferences
 * textDrawer without a null check, so setTextDrawer must come first. Some setters call invalidate
 * and others do not (colour, alpha, outline, background, gradient); after the latter, the caller
 * needs refreshLayout or another redraw to see the change. onShow and onHide swap visibility with
 * the sticker's own canvas view.
 */
package mobi.alriro.textsticker.instatetext.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import midatix.github.com.base_libs.Utils.OverlayList;
import midatix.github.com.base_libs.Utils.StyledText;

/**
 * Shows the StyledText of the text sticker being edited, centred, and applies the panels' changes
 * to it. The sticker's canvas view, when given, is hidden while this view is shown and shown and
 * redrawn when it is hidden, so the sticker comes back with its new look.
 */
public class TextFixedView extends View {
    /**
     * Null until setTextDrawer. onDraw and refreshLayout treat null as nothing to draw.
     */
    private StyledText textDrawer;
    /**
     * Optional. Without it onShow and onHide do nothing.
     */
    private View stickerCanvasView;

    public TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledText getTextDrawer() {
        return textDrawer;
    }

    public void setTextDrawer(StyledText textDrawer) {
        this.textDrawer = textDrawer;
        invalidate();
    }

    public void setStickerCanvasView(View stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    /**
     * Hides the sticker's canvas so the text is not drawn twice while this view shows it.
     */
    public void onShow() {
        if (stickerCanvasView != null) {
            stickerCanvasView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The invalidate makes the canvas redraw the StyledText with the changes made here.
     */
    public void onHide() {
        if (stickerCanvasView != null) {
            stickerCanvasView.setVisibility(View.VISIBLE);
            stickerCanvasView.invalidate();
        }
    }

    public void finishEdit() {
        clearFocus();
    }

    /**
     * The only setter that tolerates a missing drawer. It refreshes it and then redraws.
     */
    public void refreshLayout() {
        if (textDrawer != null) {
            textDrawer.refresh();
        }
        invalidate();
    }

    /**
     * The same string goes in as both source text and shown text.
     */
    public void setContentText(String text) {
        textDrawer.setSourceText(text);
        textDrawer.setText(text);
        invalidate();
    }

    public void setTextAlign(StyledText.Alignment alignment) {
        textDrawer.setAlignment(alignment);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        textDrawer.setTypeface(typeface);
        invalidate();
    }

    public void setTextColor(int color) {
        textDrawer.setFillColor(color);
    }

    public void setTextAlpha(int alpha) {
        textDrawer.setAlpha(alpha);
    }

    /**
     * colors are two "#RRGGBB" stops; rotation is in quarter turns: 0 left to right, 1 top to
     * bottom, 2 right to left, 3 bottom to top. The rotation is kept as the drawer's mode.
     */
    public void setTextGradient(String[] colors, int rotation) {
        // The shader is placed in text-bounds space, starting at 0,0. Widths and heights are
        // floored at 1, so an empty text never yields a zero-length gradient.
        Rect b = textDrawer.getTextBounds2();
        float w = Math.max(1, b.width());
        float h = Math.max(1, b.height());
        float[][] ends = {{0, 0, w, 0}, {0, 0, 0, h}, {w, 0, 0, 0}, {0, h, 0, 0}};
        // The rotation is folded into 0..3, negatives included. Example: −1 gives ((−1 % 4) + 4) %
        // 4 = 3, bottom to top. With bounds 200 × 50 and rotation 1 the gradient runs from (0,0)
        // to (0,50).
        float[] e = ends[((rotation % 4) + 4) % 4];
        // Stores the stops, the bounds and the rotation on the drawer before its fill shader is
        // replaced.
        textDrawer.setLines(colors, new RectF(b), rotation);
        textDrawer.getFillPaint().setShader(new LinearGradient(e[0], e[1], e[2], e[3],
                Color.parseColor(colors[0]), Color.parseColor(colors[1]), Shader.TileMode.MIRROR));
    }

    public StyledText.ShadowPosition getPaintShadowLayer() {
        // Unlike the shadow setter, the getter returns null when no drawer is set.
        return textDrawer == null ? null : textDrawer.getShadowPosition();
    }

    public void setPaintShadowLayer(StyledText.ShadowPosition position) {
        textDrawer.setShadowPosition(position);
        invalidate();
    }

    public void setoutcolor(int color) {
        textDrawer.setOutlineColor(color);
    }

    public void setoutw(float width) {
        textDrawer.setOutlineWidth(width);
    }

    public void setTextBackground(OverlayList.ImageItem image, OverlayList.LeftTextItem left,
                                  OverlayList.TopItem top, OverlayList.RightTextItem right, OverlayList.BottomItem bottom) {
        textDrawer.setLayout(image, left, top, right, bottom);
    }

    public void clearBackground() {
        textDrawer.resetLayout();
    }

    public void setBgAlpha(int alpha) {
        textDrawer.setLayoutWidth(alpha);
    }

    public void setBackgroundVisible(boolean visible) {
        textDrawer.setLayoutWrap(visible);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textDrawer == null) {
            return;
        }
        // Centred with integer division. Example: a 400 × 300 view and 200 × 50 bounds draw at
        // (100, 125).
        Rect b = textDrawer.getTextBounds2();
        textDrawer.draw(canvas, (getWidth() - b.width()) / 2, (getHeight() - b.height()) / 2);
    }
}
