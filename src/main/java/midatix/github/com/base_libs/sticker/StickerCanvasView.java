/*
 * Hosts a StickerManager that owns the sticker list, drawing, selection and touch handling. The
 * view forwards its size, draw and touch events to the manager, and a StickerController serves as
 * the panel for the selected sticker. setupRenderer creates the manager, the panel and a
 * background sized to the view's current width and height, and onSizeChanged keeps that background
 * in step afterwards. Most public methods use stickerManager or transformPanel directly, so
 * setupRenderer has to run before them; only onDraw, onTouchEvent and onSizeChanged cope with a
 * missing manager.
 */
package midatix.github.com.base_libs.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.stickergesture.BackgroundDrawer;
import midatix.github.com.base_libs.stickergesture.StickerController;
import midatix.github.com.base_libs.stickergesture.StickerEventListener;

import java.util.List;

/**
 * The view that shows and edits stickers: a StickerManager draws them over a transparent
 * background, and the transform panel from createTransformPanel moves the selected one.
 * setupRenderer must run before anything else.
 */
public class StickerCanvasView extends View {
    private StickerManager stickerManager;
    private StickerController transformPanel;
    private BackgroundDrawer background;
    /**
     * When true, onTouchEvent reports every touch as consumed even if no sticker took it.
     */
    private boolean touchResult;

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overridable factory that setupRenderer calls once, so a subclass can supply its own panel.
     */
    public StickerController createTransformPanel() {
        return new StickerController(getContext());
    }

    public void setupRenderer() {
        stickerManager = new StickerManager();
        transformPanel = createTransformPanel();
        // Hidden until a sticker is added, so a touch on the empty layer reaches the views below.
        transformPanel.visible = false;
        stickerManager.bindTransPanel(transformPanel, false);
        background = new BackgroundDrawer(null);
        // Both sizes are 0 if the view has not been laid out yet; onSizeChanged sets the real size
        // later.
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        stickerManager.setImageSource(background);
    }

    public void enableDrawing() {
        stickerManager.enableDraw();
    }

    public void pause() {
        stickerManager.disableDraw();
    }

    public void resume() {
        stickerManager.enableDraw();
    }

    public void setStickerCallBack(StickerEventListener listener) {
        // The same listener goes to both the manager and the panel, so events from either reach
        // it.
        stickerManager.setListener(listener);
        transformPanel.setEventListener(listener);
    }

    public StickerManager getStickersRenderer() {
        return stickerManager;
    }

    /**
     * Adds the sticker rotated by anchor and scaled by scale about its centre, then moved by
     * translate, and selects it.
     */
    public void addSticker(StickerImage sticker, Matrix anchor, Matrix translate, Matrix scale) {
        StickerRenderable renderable = new StickerRenderable(sticker);
        renderable.applyAnchor(anchor);
        renderable.applyScale(scale);
        renderable.applyTranslate(translate);
        stickerManager.addSticker(renderable);
        // The new sticker becomes the panel's current one and the panel is made visible, so the
        // sticker is selected right away.
        transformPanel.setCurrentSticker(renderable);
        transformPanel.visible = true;
        // Keeps the manager's last selection in step with the panel's current sticker.
        stickerManager.setLastSelected(renderable);
    }

    public void refreshStickers() {
        // Only schedules a redraw and leaves the sticker data as they are.
        invalidate();
    }

    public List<StickerRenderable> getStickers() {
        return stickerManager.getStickers();
    }

    public List<StickerRenderable> getDiyStickers() {
        return stickerManager.getDiyStickers();
    }

    public void setIsdiy(boolean diy) {
        stickerManager.setDiyVisible(diy);
    }

    /** The selected sticker was redrawn at a new size (a text sticker after an edit). */
    public void updateSelectedSize(int width, int height) {
        // With nothing selected, only the redraw below happens.
        StickerRenderable selected = transformPanel.getCurrentSticker();
        if (selected != null) {
            selected.x = width;
            selected.y = height;
        }
        invalidate();
    }

    public StickerImage getCurRemoveSticker() {
        // The manager's selected sticker, the same one that removeCurSticker deletes.
        return stickerManager.getSelectedSticker();
    }

    public void removeCurSticker() {
        stickerManager.deleteSelected();
        invalidate();
    }

    public void cancelSelected() {
        // The panel, the manager's last selection and the manager's panel state are all cleared,
        // so none of them still points at the old sticker.
        transformPanel.setCurrentSticker(null);
        stickerManager.setLastSelected(null);
        stickerManager.deselectPanel();
        invalidate();
    }

    /** Whether touches that hit no sticker are kept from the views below. */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /** All stickers on a transparent bitmap of at least 640 px wide, without the handles. */
    public Bitmap getResultBitmap() {
        // false keeps text stickers; getResultBitmapWithoutText passes true to leave them out.
        return stickerManager.exportBitmap(false);
    }

    public Bitmap getResultBitmapWithoutText() {
        return stickerManager.exportBitmap(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // background stays null until setupRenderer runs, so layout passes before that change
        // nothing here.
        if (background != null) {
            background.setWidth(w);
            background.setHeight(h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The manager stays null until setupRenderer runs, so until then only the view's own
        // background is drawn.
        if (stickerManager != null) {
            stickerManager.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stickerManager == null) {
            return false;
        }
        // Redraws after every event, whether or not the manager handled it, so drags show at once.
        boolean handled = stickerManager.handleTouch(event, false, this);
        invalidate();
        // Returning false on a down event lets the touch fall through to the views below, and this
        // view then gets no more of that gesture.
        return handled || touchResult;
    }
}
