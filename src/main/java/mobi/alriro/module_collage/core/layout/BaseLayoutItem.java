/*
 * A photo cell built on ImageLayout. Its layout params are rebuilt from locationRect and the
 * padding whenever either changes, and its frame is that padded rect. Edge moves go through the
 * adjust methods, which update the rect, relayout and then forward the same delta to
 * layoutListener. Drawing is handed to a CanvasDrawer when one is set; otherwise the cell draws
 * itself with its shadow, mask and dashed outline. onTouchEvent tells a tap, drag, pinch and long
 * press apart, and ignores touches while the PuzzleLayout refuses them.
 */
package mobi.alriro.module_collage.core.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import mobi.alriro.module_collage.core.CanvasDrawer;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.LayoutConfig;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;

/**
 * One cell of a collage template. locationRect is its place on the collage; the view itself is
 * laid out in that rect less the padding. A tap selects it, a drag moves the photo in it, a
 * pinch zooms the photo and a long press lifts the photo so that it can be dropped on another
 * cell.
 */
public class BaseLayoutItem extends ImageLayout implements LayoutItem {
    /** Set while a photo is lifted out of its cell. */
    public static boolean isDragging;
    /** Cleared while the filter of this cell's photo is being applied. */
    public boolean filterFinished = true;

    private String name;
    /**
     * The cell's place on the whole collage, in collage pixels, before the padding is taken off.
     */
    private final RectF locationRect = new RectF();
    /**
     * Border slider value from 0 to 100, turned into pixels by CollageConfig.getPaddingValue.
     */
    private float paddingLayout;
    private CanvasDrawer layoutDraw;
    private LayoutItem layoutListener;
    private SelectedLayoutListener selectedLayoutListener;
    private PuzzleLayout layoutPuzzle;
    private LayoutConfig imageExtras;
    private boolean maskColorShown;
    private int maskColor;
    private boolean shadowed;
    private boolean dottedLine;
    private int dottedLineAlpha = 255;
    /**
     * Most fingers seen in the current gesture; reset to 1 on each ACTION_DOWN and raised by
     * setPoint.
     */
    private int pointCount;
    /**
     * lastX and lastY are the point the photo last followed; pinchStart is the finger spacing when
     * a pinch began, or 0 when none is running; pinchScale is the photo scale at that moment.
     */
    private float lastX, lastY, pinchStart, pinchScale;
    /**
     * Set once the gesture turns into a drag, pinch or long press, so the up that ends it is not
     * treated as a tap.
     */
    private boolean moved;

    /**
     * Posted on ACTION_DOWN and removed by a move past the slop, a second finger, an up or a
     * cancel. If it runs, the photo is lifted and moved is set, so the up is not a tap; an empty
     * cell cannot be lifted.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (selectedLayoutListener != null && getmBitmap() != null) {
                moved = true;
                selectedLayoutListener.onLayoutDragStart(BaseLayoutItem.this);
            }
        }
    };

    public interface SelectedLayoutListener {
        void onLayoutSelected(BaseLayoutItem image);

        /** A long press lifted the photo of image. */
        void onLayoutDragStart(BaseLayoutItem image);
    }

    public BaseLayoutItem(Context context) {
        this(context, null);
    }

    public BaseLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
        applyLayout();
    }

    @Override
    public void getLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    /** The rect the view fills: the location rect less the padding on each side. */
    public void getLayoutRect(RectF rect) {
        rect.set(locationRect);
        // Slider 50 on a 1080 x 1350 collage gives 27 pixels off each side, so a 540 x 675 rect
        // becomes 486 x 621.
        float p = CollageConfig.getInstance().getPaddingValue(paddingLayout);
        rect.inset(p, p);
    }

    public void computeDisplayBounds(RectF rect) {
        getLayoutRect(rect);
    }

    @Override
    protected float frameWidth() {
        // Reports the padded rect's size, not locationRect's, as the frame.
        RectF r = new RectF();
        getLayoutRect(r);
        return r.width();
    }

    @Override
    protected float frameHeight() {
        RectF r = new RectF();
        getLayoutRect(r);
        return r.height();
    }

    private void applyLayout() {
        RectF r = new RectF();
        getLayoutRect(r);
        // Rounding each edge before subtracting keeps neighbours touching: edges at 100.4 and
        // 200.6 give a left of 100 and a width of 201 - 100 = 101, ending on 201, where the next
        // cell's rounded left also falls.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Math.round(r.right) - Math.round(r.left), Math.round(r.bottom) - Math.round(r.top));
        lp.leftMargin = Math.round(r.left);
        lp.topMargin = Math.round(r.top);
        setLayoutParams(lp);
        // Runs after the rect has changed, so frameWidth and frameHeight already return the new
        // size.
        refreshDisplay();
    }

    public boolean contains(float x, float y) {
        // Tests the unpadded rect, so a touch in the border still belongs to this cell.
        return locationRect.contains(x, y);
    }

    /**
     * The change methods are plain aliases of the adjust methods, so they also notify
     * layoutListener.
     */
    public void changeTop(float delta) {
        adjustTop(delta);
    }

    public void changeBottom(float delta) {
        adjustBottom(delta);
    }

    public void changeLeft(float delta) {
        adjustLeft(delta);
    }

    public void changeRight(float delta) {
        adjustRight(delta);
    }

    @Override
    public void adjustTop(float deltaTop) {
        // Each adjust moves one edge, relayouts, then passes the same delta on, so a listening
        // LayoutItem moves its edge by the same amount.
        locationRect.top += deltaTop;
        applyLayout();
        if (layoutListener != null) layoutListener.adjustTop(deltaTop);
    }

    @Override
    public void adjustLeft(float deltaLeft) {
        locationRect.left += deltaLeft;
        applyLayout();
        if (layoutListener != null) layoutListener.adjustLeft(deltaLeft);
    }

    @Override
    public void adjustRight(float deltaRight) {
        locationRect.right += deltaRight;
        applyLayout();
        if (layoutListener != null) layoutListener.adjustRight(deltaRight);
    }

    @Override
    public void adjustBottom(float deltaBottom) {
        locationRect.bottom += deltaBottom;
        applyLayout();
        if (layoutListener != null) layoutListener.adjustBottom(deltaBottom);
    }

    public void setPaddingLayout(float padding) {
        // Only the view's inner rect changes; locationRect stays, so the cell keeps its place on
        // the collage.
        paddingLayout = padding;
        applyLayout();
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public CanvasDrawer getLayoutDraw() {
        return layoutDraw;
    }

    public void setLayoutDraw(CanvasDrawer layoutDraw) {
        this.layoutDraw = layoutDraw;
        // From the next frame, this drawer paints the cell instead of the cell's own drawing.
        invalidate();
    }

    /** Told of every edge change of this cell, e.g. the selection outline. */
    public void setLayoutListener(LayoutItem listener) {
        layoutListener = listener;
    }

    public void setSelectedLayoutListener(SelectedLayoutListener listener) {
        selectedLayoutListener = listener;
    }

    public void setLayoutPuzzle(PuzzleLayout puzzle) {
        layoutPuzzle = puzzle;
    }

    public void setImageExtras(LayoutConfig extras) {
        imageExtras = extras;
    }

    public void setIsMaskColor(boolean shown) {
        maskColorShown = shown;
    }

    /**
     * isMaskColor, isMasked and isMaskColorShown all read the same flag.
     */
    public boolean isMaskColor() {
        return maskColorShown;
    }

    public boolean isMasked() {
        return maskColorShown;
    }

    public boolean isMaskColorShown() {
        return maskColorShown;
    }

    public void setMaskColor(int color) {
        // The color is painted only while the mask flag is set, and setting either one does not
        // redraw by itself.
        maskColor = color;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
        invalidate();
    }

    public boolean isShadowed() {
        return shadowed;
    }

    /**
     * Alias of isShadowed.
     */
    public boolean isDarkened() {
        return shadowed;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public boolean getDottedLine() {
        return dottedLine;
    }

    public void setDottedLineAlpha(int alpha) {
        dottedLineAlpha = alpha;
    }

    public int getDottedLineAlpha() {
        return dottedLineAlpha;
    }

    /** While a lifted photo is dragged, the cells it is not over are dimmed. */
    public void setIsAvoid(boolean avoid) {
        // Dimming uses the view's alpha, so it also applies when a CanvasDrawer paints the cell.
        setAlpha(avoid ? 0.5f : 1f);
    }

    /** Fingers on the collage; a touch with two is no tap. */
    public void setPoint(int count) {
        // Only raises the count within a gesture; ACTION_DOWN resets it to 1.
        pointCount = Math.max(pointCount, count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a drawer set, the drawer alone paints the cell; the dashed outline below is then
        // never drawn, and the shadow and mask are left to the drawer.
        if (layoutDraw != null) {
            layoutDraw.draw(canvas);
            return;
        }
        super.onDraw(canvas);
        if (shadowed) canvas.drawColor(0x99000000);
        if (maskColorShown) canvas.drawColor(maskColor);
        if (dottedLine) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(6);
            p.setColor(Color.parseColor("#f65469"));
            p.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            p.setAlpha(dottedLineAlpha);
            // Inset by half the 6-pixel stroke so the whole dash lies inside the view.
            canvas.drawRect(3, 3, getWidth() - 3, getHeight() - 3, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets the event go to the parent while the puzzle refuses touches to its
        // cells.
        if (layoutPuzzle != null && !layoutPuzzle.canDispatchToChildren()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                moved = false;
                pinchStart = 0;
                pointCount = 1;
                // The long-press timer starts with the finger, so only a finger that stays put
                // until the system timeout lifts the photo.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                removeCallbacks(longPress);
                moved = true;
                // A second finger starts a pinch: the gesture can no longer be a tap or long
                // press, and the finger spacing and photo scale are stored as the pinch's base.
                pinchStart = spacing(ev);
                pinchScale = getScale();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Ending the pinch and re-anchoring on the remaining finger stops the photo
                // jumping; if finger 0 lifts, the drag continues from finger 1.
                pinchStart = 0;
                int rest = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(rest);
                lastY = ev.getY(rest);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() >= 2 && pinchStart > 0) {
                    // A pinch begun 200 pixels apart at scale 1.5 and now 300 apart gives 1.5 *
                    // 300 / 200 = 2.25.
                    pinchTo(pinchScale * spacing(ev) / pinchStart);
                    break;
                }
                float dx = ev.getX() - lastX, dy = ev.getY() - lastY;
                // Until the finger passes the system touch slop, the gesture can still be a tap or
                // long press; after that, every move drags the photo.
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
                moved = true;
                removeCallbacks(longPress);
                // The photo follows the change since the last event, and then the anchor moves to
                // the finger.
                moveBy(dx, dy);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // A tap selects only if nothing moved, no second finger was ever down and a
                // listener is set.
                if (!moved && pointCount < 2 && selectedLayoutListener != null) {
                    selectedLayoutListener.onLayoutSelected(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent ev) {
        // Distance between the first two pointers; it is only called when at least two are down.
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }
}
