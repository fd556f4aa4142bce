/*
 * Keeps two ordered layers of stickers, a main list and a separate list of "fordiy" stickers, and
 * handles both touch input and drawing for them. Touches enter through handleTouch. On ACTION_DOWN
 * it first tests the bound StickerController's handles and buttons, then picks the topmost sticker
 * under the finger, and finally passes each remaining event to a GestureDetector and then to the
 * controller. Drawing paints the background, the diy layer, an optional overlay, the main stickers
 * in list order and then the controller's handles, so later list entries appear on top.
 * bindTransPanel must run before touch handling, selection calls or screen drawing of stickers,
 * and nothing is drawn until enableDraw is called.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.debug.log.Logger;

import midatix.github.com.base_libs.stickergesture.BackgroundDrawer;
import midatix.github.com.base_libs.stickergesture.StickerChangeListener;
import midatix.github.com.base_libs.stickergesture.StickerCompleteListener;
import midatix.github.com.base_libs.stickergesture.StickerController;
import midatix.github.com.base_libs.stickergesture.StickerDeselectListener;
import midatix.github.com.base_libs.stickergesture.StickerEditListener;
import midatix.github.com.base_libs.stickergesture.StickerEventListener;
import midatix.github.com.base_libs.stickergesture.StickerScrollListener;

import java.util.LinkedList;
import java.util.List;

public class StickerManager {
    /**
     * Main layer in paint order: index 0 is drawn first and hit-tested last, so the end of the
     * list is the topmost sticker.
     */
    private LinkedList<StickerRenderable> stickers = new LinkedList<>();
    /**
     * Stickers whose type is "fordiy". They are drawn beneath the overlay and the main layer, and
     * are hit-tested only while diyVisible is true.
     */
    private LinkedList<StickerRenderable> diyStickers = new LinkedList<>();
    private boolean diyVisible = false;
    private boolean diyDrawFirst = false;
    /**
     * In high-res drawing, true sends diy stickers through drawTransformedDefault. When false, the
     * next diy sticker uses drawTransformed and the flag flips back to true, so the remaining ones
     * use the default path.
     */
    private boolean fullDraw = true;
    private boolean enabledFlag = true;
    /**
     * Starts false, so drawStickers paints nothing until enableDraw is called.
     */
    private boolean drawEnabled;
    private BackgroundDrawer imageSource;
    private BackgroundDrawer originalSource;
    private StickerController transPanel;
    /**
     * Set on ACTION_DOWN to the sticker picked under the finger, or cleared to null when the touch
     * misses.
     */
    public StickerRenderable lastSelected;
    private GestureDetector gestureDetector;
    private OverlayDrawer overlayDrawer;
    long lastTapTime = 0;
    /**
     * When true, a single tap still selects a sticker but no longer reorders it or reports
     * onImageDown from the tap.
     */
    private boolean locked;
    private boolean pendingFlag = false;
    private StickerEventListener listener;
    private PointF lastPoint = new PointF();
    /**
     * Blocks the second zoom check and the delete, edit, copy and mirror buttons in handleTouch;
     * the earlier handle checks ignore it.
     */
    private boolean touchDisabled;
    boolean dirty = false;


    public StickerManager(){
    }

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }


    public interface OverlayDrawer {
        void drawOverlay(Canvas canvas, boolean highRes);
    }

    public void setOverlayDrawer(OverlayDrawer drawer) {
        this.overlayDrawer = drawer;
    }

    public void setDiyVisible(boolean v) {
        this.diyVisible = v;
    }

    public void setDiyDrawFirst(boolean v) {
        this.diyDrawFirst = v;
    }

    /**
     * A brush replaces any existing brush in the main layer. A "fordiy" sticker goes to the diy
     * layer without duplicates and makes that layer visible. Every other sticker is appended to
     * the top of the main layer. The type string must be non-null because equals is called on it.
     */
    public void addSticker(StickerRenderable s) {
        if(s.getSticker().stickerType.equals("brush"))
        {
            // only one brush sticker is kept
            for(int i=stickers.size()-1;i>=0;i--)
            {
                // Iterating from the end keeps the indices still to be visited valid after
                // stickers.remove(i).
                if(stickers.get(i).getSticker().stickerType.equals("brush"))
                    stickers.remove(i);
            }
            stickers.addLast(s);
        }
        else if (isDiySticker(s)) {
            diyVisible = true;
            // Re-adding a diy sticker that is already present leaves the list unchanged instead of
            // duplicating it.
            if (!diyStickers.contains(s)) {
                diyStickers.addLast(s);
            }
        } else
            stickers.addLast(s);
    }

    public List<StickerRenderable> getStickers() {
        return stickers;
    }

    public List<StickerRenderable> getDiyStickers() {
        return diyStickers;
    }

    public void removeSticker(StickerRenderable s) {
        stickers.remove(s);
    }

    public void removeDiySticker(StickerRenderable s) {
        diyStickers.remove(s);
    }

    public void enableDraw() {
        drawEnabled = true;
    }
    public void disableDraw() {
        drawEnabled = false;
    }

    /**
     * Clears only the main layer; diy stickers and the controller's current sticker are not
     * touched.
     */
    public void clearStickers() {
        stickers.clear();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Counts main-layer stickers whose StickerImage is not locked. Diy stickers are not counted,
     * and an empty list gives 0.
     */
    public int countEditable() {
        int c = 0;
        if(stickers != null && stickers.size() > 0) {
            for(int i = 0; i < stickers.size(); i++) {
                StickerRenderable st = stickers.get(i);
                if(st.getSticker().isLocked()) continue;
                c++;
            }
        }
        return c;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Stores the controller and builds the GestureDetector from its context on the first call
     * only. Later calls swap the controller but keep the detector, whose callbacks read the
     * current fields.
     */
    public void bindTransPanel(StickerController t, boolean disablePan) {
        transPanel = t;
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(transPanel.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // selectStickerAt already reports stickerSelected. The remove-then-add that
                    // follows moves the sticker to the end of its layer, so it is drawn on top and
                    // hit first.
                    StickerRenderable s = selectStickerAt(e.getX(), e.getY());
                    if (s != null && !locked) {
                        // move the tapped sticker to the top
                        if (isDiySticker(s)) {
                            removeDiySticker(s);
                        } else
                            removeSticker(s);
                        // addSticker appends to the matching layer. Its brush-replacing branch is
                        // not reached here, because selectStickerAt never returns a brush sticker.
                        addSticker(s);
                        if (listener != null) {
                            listener.onImageDown(s.getSticker());
                        }
                    }

                    // The tap is consumed whether or not a sticker was hit.
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e, MotionEvent e2, float dx, float dy) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    StickerRenderable s = findStickerAt(e.getX(), e.getY());
                    if (s != null && listener != null) {
                        listener.onlongtouch(s.getSticker());
                    }
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    return false;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Every ACTION_DOWN over a sticker reports onImageDown here. A tap on a
                    // sticker while not locked therefore reports it a second time from
                    // onSingleTapUp.
                    StickerRenderable s = findStickerAt(e.getX(), e.getY());
                    if (listener != null && s != null) {
                        listener.onImageDown(s.getSticker());
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Uses findStickerAt, so a double tap does not fire stickerSelected.
                    StickerRenderable s = findStickerAt(e.getX(), e.getY());
                    if (listener != null && s != null)
                        listener.onDoubleClicked(s);
                    return false;
                }
            });
        }
    }

    /**
     * Removes the controller's current sticker from the layer its type places it in, then clears
     * the controller's selection. lastSelected is left unchanged.
     */
    public void deleteSelected() {
        StickerRenderable s = transPanel.getCurrentSticker();
        if (s != null) {
            if (isDiySticker(s))
                diyStickers.remove(s);
            else
                stickers.remove(s);
            transPanel.setCurrentSticker(null);
        }
    }

    /**
     * The exact type string "fordiy" decides layer membership in adding, deleting and tap
     * reordering.
     */
    private boolean isDiySticker(StickerRenderable s) {
        return s.getSticker().stickerType.equals("fordiy");
    }

    public StickerImage getSelectedSticker() {
        StickerRenderable s = transPanel.getCurrentSticker();
        return (s != null) ? s.getSticker() : null;
    }

    /**
     * Only hides the controller; its current sticker stays set.
     */
    public void deselectPanel() {
        if (transPanel != null)
            transPanel.visible = false;
    }

    /**
     * Sets the current sticker's position directly. Stickers with a custom size are left where
     * they are.
     */
    public void moveSelected(int x, int y) {
        StickerRenderable s = transPanel.getCurrentSticker();
        if (s != null && !s.getSticker().isCustomSize()) {
            s.x = x;
            s.y = y;
        }
    }

    /**
     * Searches the main layer from the top down, skipping hidden and brush stickers, then searches
     * the diy layer top-down only if it is visible. Main stickers therefore win over diy ones.
     * Returns null on a miss and makes no listener call.
     */
    public StickerRenderable findStickerAt(float x, float y) {
        for (int i = (getStickerCount()-1); i >= 0; i--) {
            StickerRenderable s = stickers.get(i);
            if (s.visible && s.containsPoint(x, y) && !s.getSticker().stickerType.equals("brush")) return s;
        }
        if (diyVisible) {
            for (int i = (diyStickers.size()-1); i >=0; i--) {
                StickerRenderable s = diyStickers.get(i);
                if (s.visible && s.containsPoint(x, y)) return s;
            }
        }
        return null;
    }
    /**
     * Uses the same search order as findStickerAt but reports stickerSelected for the sticker it
     * finds.
     */
    public StickerRenderable selectStickerAt(float x, float y) {
        for (int i = (getStickerCount()-1); i >= 0; i--) {
            StickerRenderable s = stickers.get(i);
            if (s.visible && s.containsPoint(x, y) && !s.getSticker().stickerType.equals("brush"))
            {
                if (listener != null)
                    listener.stickerSelected(s.getSticker());
                return s;
            }
        }
        if (diyVisible) {
            for (int i = (diyStickers.size()-1); i >=0; i--) {
                StickerRenderable s = diyStickers.get(i);
                if (s.visible && s.containsPoint(x, y))
                {
                    if (listener != null)
                        listener.stickerSelected(s.getSticker());

                    return s;
                }
            }
        }
        return null;
    }

    /**
     * A handle or button hit on ACTION_DOWN returns at once, so that event never reaches the
     * GestureDetector. Only a touch that misses every handle changes the selection. Events that
     * get to the end go to the detector and then to the controller, whose result is returned.
     */
    public boolean handleTouch(MotionEvent me, boolean b, View view) {
        // flipped is cleared on every event and set only when the first zoom check hits.
        transPanel.flipped = false;
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            // While the controller is editing, every ACTION_DOWN goes straight to it without any
            // hit-testing.
            if (transPanel.getEditing())
                return transPanel.handleTouch(me);
            if (transPanel.hitZoom((int) me.getX(), (int) me.getY())) {
                transPanel.flipped = true;
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitRightTouch((int) me.getX(), (int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitLeftTouch((int) me.getX(), (int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitRightTouch((int) me.getX(), (int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitBottomTouch((int) me.getX(), (int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitTopTouch((int) me.getX(), (int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitTopRightCorner((int) me.getX(), (int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitBottomRightCorner((int) me.getX(),(int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitTopLeftCorner((int) me.getX(), (int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitBottomLeftCorner((int) me.getX(), (int) me.getY())) {
                return transPanel.handleTouch(me);
            }
            if (transPanel.hitZoom((int) me.getX(), (int) me.getY()) && !touchDisabled) {
                return transPanel.handleTouch(me);
            }
            // The delete handle does not remove anything here. It reports editButtonClicked with
            // the current sticker, or null if there is none, and consumes the touch.
            if (transPanel.hitDelete((int) me.getX(), (int) me.getY()) && !touchDisabled) {
                if (listener != null)
                    listener.editButtonClicked(transPanel.getCurrentSticker() != null ? transPanel.getCurrentSticker().getSticker() : null);
                return true;
            }
            {
                // Looked up before the button checks because the edit branch uses it to tell
                // whether the touch lies on a diy sticker.
                StickerRenderable selectedSticker = findStickerAt(me.getX(), me.getY());

                if (transPanel.hitEdit((int) me.getX(), (int) me.getY()) && !touchDisabled) {
                    Logger.log("isDiy_editor");
                    transPanel.translatable=false;
                    // With full handles the current sticker is always reported. Otherwise it is
                    // reported only when the touch is on a diy sticker, and null is reported for
                    // any other touch.
                    if (listener != null && transPanel != null && transPanel.visible)
                    {
                        if(transPanel.getFullHandles())
                            listener.onChoosesel(transPanel.getCurrentSticker() != null ? transPanel.getCurrentSticker().getSticker() : null);
                        else if(selectedSticker!=null&&isDiySticker(selectedSticker)) {
                            listener.onChoosesel(transPanel.getCurrentSticker() != null ? transPanel.getCurrentSticker().getSticker() : null);
                        }else listener.onChoosesel(null);

                    }
                    return true;
                }
                // Copy calls onScroll and onCompleted only on listeners that implement those extra
                // interfaces; for any other listener it just consumes the touch.
                if (transPanel.hitCopy((int) me.getX(), (int) me.getY()) && !touchDisabled) {
                    if (listener != null && listener instanceof StickerScrollListener) {

                        transPanel.translatable=false;
                        ((StickerScrollListener) listener).onScroll(me.getX(),me.getY());
                    }
                    if (listener != null && listener instanceof StickerCompleteListener) {
                        ((StickerCompleteListener) listener).onCompleted();
                    }
                    return true;
                }
                if (transPanel.hitMirror((int) me.getX(), (int) me.getY()) && !touchDisabled) {

                    transPanel.translatable=false;
                    // The mirror button reports the selected StickerImage, or null when nothing is
                    // selected.
                    if (listener != null)
                        if(getSelectedSticker()!=null)
                            listener.mirror(getSelectedSticker());
                        else listener.mirror(null);
                    Logger.log("点击镜像 ");
                    return true;
                }
                // A touch on a sticker shows the controller and makes that sticker current. It
                // also sends onDeselected when the listener implements StickerDeselectListener.
                if (selectedSticker != null && !selectedSticker.getSticker().stickerType.equals("brush")) {
                    transPanel.visible = true;
                    lastSelected=selectedSticker;
                    transPanel.setCurrentSticker(selectedSticker);
                    if (listener instanceof StickerDeselectListener)
                        ((StickerDeselectListener) listener).onDeselected();
                } else
                {
                    transPanel.setCurrentSticker(null);
                    lastSelected=null;
                }
                // A miss while the controller is visible hides it, reports noStickerSelected and
                // consumes the touch. A miss with the controller already hidden falls through to
                // the detector and the controller.
                if (selectedSticker == null && transPanel.visible) {
                    deselectPanel();
                    if (listener != null)
                        listener.noStickerSelected();
                    return true;
                }
            }
        } else if(me.getAction() == MotionEvent.ACTION_UP) {
            // onStickerChanged reports the sticker under the lift point, which can differ from the
            // one touched down. onEditEnd is sent whenever the listener implements
            // StickerEditListener.
            if (listener != null) {
                StickerRenderable selectedSticker = findStickerAt(me.getX(), me.getY());
                if (selectedSticker != null && listener instanceof StickerChangeListener)
                    ((StickerChangeListener) listener).onStickerChanged(selectedSticker.getSticker());
                if(listener instanceof StickerEditListener)
                {
                    ((StickerEditListener) listener).onEditEnd();
                }
            }
        }
        // The detector stays null until bindTransPanel has run.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(me);
        }
        return transPanel.handleTouch(me);
    }

    /**
     * Screen-resolution pass with no offsets. drawWithoutText is the same but skips "text_sticker"
     * stickers.
     */
    public void draw(Canvas canvas) {
        drawStickers(canvas, false, 0, 0, 0, 0, false);
    }

    public void drawWithoutText(Canvas canvas) {
        drawStickers(canvas, false, 0, 0, 0, 0, true);
    }

    /**
     * With highRes each sticker is drawn through its transformed methods using cx, cy, mx and my.
     * Otherwise plain draw is used and those values are ignored.
     */
    public void drawStickers(Canvas canvas, boolean highRes, float cx, float cy, float mx, float my, boolean excludeTextStickers) {
        // The filter turns on anti-aliasing and bitmap filtering for everything drawn to this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (!drawEnabled) return;
        if (imageSource != null) {
            imageSource.draw(canvas);
        }
        if (diyStickers != null) {
            if (diyVisible) {
                for (StickerRenderable s : diyStickers) {
                    if (highRes) {
                        if(fullDraw)
                            s.drawTransformedDefault(canvas, cx, cy, mx, my);
                        else
                        {
                            s.drawTransformed(canvas, cx, cy, mx, my, false);
                            fullDraw=true;
                        }
                    }
                    else
                        s.draw(canvas);
                }
            }
            // A hidden diy layer still adds its first sticker to high-res output, drawn with
            // drawTransformed.
            if (highRes && !diyVisible && diyStickers.size() > 0) {
                StickerRenderable s = diyStickers.get(0);
                s.drawTransformed(canvas, cx, cy, mx, my, false);
            }
        }
        if (overlayDrawer != null) {
            overlayDrawer.drawOverlay(canvas, highRes);
        }
        if (stickers != null) {
            for (StickerRenderable s : stickers) {
                if (excludeTextStickers && "text_sticker".equals(s.getSticker().stickerType)) {
                    Logger.log("文字贴纸不绘制");
                    continue;
                }
                // High-res passes draw every main sticker regardless of the controller's editing
                // state.
                if (highRes) {
                    s.drawTransformedDefault(canvas, cx, cy, mx, my);
                }
                else {
                    // while editing, only the current sticker is drawn
                    if(transPanel.getEditing()) {
                        if(s==transPanel.getCurrentSticker()) {
                            s.draw(canvas);
                        }
                    }else s.draw(canvas);
                }
            }
        }
        // Handles are drawn after all stickers so they sit above every one of them.
        if(transPanel != null) {
            transPanel.drawControls(canvas);
        }

    }

    /**
     * Renders into a new bitmap sized from the background's minimum dimensions and returns it, or
     * null if every allocation fails. The controller is hidden first and stays hidden afterwards,
     * and setImageSource must have been called.
     */
    public Bitmap exportBitmap(boolean hideText) {
        if (transPanel != null && transPanel.visible) {
            transPanel.visible = false;
            Logger.log("mTransPanel.isVisible = false; 2");
        }
        int w = imageSource.getMinWidth();
        int h = imageSource.getMinHeight();
        // Maps the on-screen background width to the export width. For example, a 540 px view over
        // a 1080 px minimum width gives 2.0.
        float resized = (float) w / imageSource.getWidth();
        float resizedY = (float) h / imageSource.getHeight();
        Bitmap output = null;
        // fall back to smaller sizes and cheaper configs when memory runs out
        try {
            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ex1) {
            ex1.printStackTrace();
            try {
                // Each fallback shrinks further: full size and then half size in ARGB_8888, then
                // 1/4 and 1/8 in ARGB_4444. Integer division truncates, so a width of 1081 becomes
                // 540, 270 and 135.
                output = Bitmap.createBitmap(w / 2, h / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError ex2) {
                try {
                    output = Bitmap.createBitmap(w / 4, h / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError ex3) {
                    try {
                        output = Bitmap.createBitmap(w / 8, h / 8, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError ex4) {
                        output = null;
                    }
                }
            }
        }
        if (output != null) {

            Canvas c = new Canvas(output);
            // The scale folds in any fallback shrink. With resized 2.0 and a half-size bitmap 540
            // wide over w 1080, the scale is 2.0 × 540 / 1080 = 1.0.
            c.scale(resized * output.getWidth() / w, resizedY * output.getHeight() / h);
            // Both branches use the screen-resolution pass with no offsets, so the editing-state
            // filter still applies.
            if (hideText) {
                drawWithoutText(c);
            } else
                draw(c);
        }
        return output;
    }

    public void setListener(StickerEventListener listener) {
        this.listener = listener;
    }

    public StickerRenderable getLastSelected() {
        return lastSelected;
    }

    public void setLastSelected(StickerRenderable lastSelected) {
        this.lastSelected = lastSelected;
    }

    public void setFullDraw(boolean fullDraw) {
        this.fullDraw = fullDraw;
    }

    /**
     * exportBitmap reads its sizes from this drawer, so it must be set before exporting.
     */
    public void setImageSource(BackgroundDrawer imgSrc) {
        this.imageSource = imgSrc;
        this.originalSource = imgSrc;
    }

}
