/*
 * Outlines the selected layout cell with a stroke. The view places itself over the cell through
 * RelativeLayout margins and sizes taken from paddedRect, while locationRect keeps the cell's
 * bounds. Edge adjustments shift both rectangles by the same delta and move four edge buttons to
 * the midpoints of locationRect's sides. setShowButton decides which buttons are visible from the
 * puzzle's dividers and item groups. setLocationRect must run before setSelectedImageLayout or
 * setPaddingLayout, because both read locationRect.
 */
package mobi.alriro.module_collage.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.BezierPuzzleView;
import mobi.alriro.module_collage.core.layout.DividerLayout;
import mobi.alriro.module_collage.core.layout.ItemGroup;
import mobi.alriro.module_collage.core.layout.LayoutItem;

public class SelectionBorderView extends View implements LayoutItem {
    /**
     * setLocationRect grows the rectangle outward by this amount on each side, while
     * setPaddingLayout shrinks it inward by the same amount.
     */
    private float padding;
    private PuzzleLayout layoutPuzzle;
    private int strokeWidth;
    /**
     * These are the cell bounds in the parent's coordinates. The buttons are placed from this
     * rectangle, not from paddedRect.
     */
    private RectF locationRect;
    /**
     * This is the rectangle the view actually occupies; its left and top become margins and its
     * size becomes the view size.
     */
    private RectF paddedRect;
    private Paint strokePaint;
    private ViewGroup btnFather;
    private PositionedImageView topButton;
    private PositionedImageView bottomButton;
    private PositionedImageView rightButton;
    private PositionedImageView leftButton;
    private BaseLayoutItem selectedLayout;

    public SelectionBorderView(Context context) {
        super(context);

        // The stroke width is an int, so strokeWidth / 2 in onDraw is integer division; a 5 px
        // stroke gives an inset of 2.
        strokeWidth = DimensionUtils.dpToPx(context, 2.25f);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#FB5065"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // Mirror the view for right-to-left layouts
        if (AppUtils.isRtl) {
            this.setScaleX(-1);
        }
    }

    /**
     * All four buttons are added to the given parent, so call this once: adding a view that
     * already has a parent throws.
     */
    public void setBtnFather(ViewGroup b) {
        this.btnFather = b;

        btnFather.addView(topButton);
        btnFather.addView(bottomButton);
        btnFather.addView(leftButton);
        btnFather.addView(rightButton);
    }

    /**
     * A cell found in a divider's top layouts gets the bottom button, and one in its bottom
     * layouts gets the top button. An item group's left layouts map to the right button and its
     * right layouts to the left button. Sides with no match become INVISIBLE and still keep their
     * layout space.
     */
    public void setShowButton(PuzzleLayout lay) {
        boolean showtop = false;
        boolean showbottom = false;
        boolean showleft = false;
        boolean showright = false;
        List<DividerLayout> dls = lay.getDividerLayouts();
        for (DividerLayout dl : dls) {
            if (dl.getTopLayouts().indexOf(selectedLayout) != -1) showbottom = true;
            if (dl.getBottomLayouts().indexOf(selectedLayout) != -1) showtop = true;
        }
        List<ItemGroup> lg = lay.getItemGroups();
        for (ItemGroup ig : lg) {
            if (ig.getLeftLayouts().indexOf(selectedLayout) != -1) showright = true;
            if (ig.getRightLayouts().indexOf(selectedLayout) != -1) showleft = true;
        }

        topButton.setVisibility(showtop ? View.VISIBLE : View.INVISIBLE);
        bottomButton.setVisibility(showbottom ? View.VISIBLE : View.INVISIBLE);
        leftButton.setVisibility(showleft ? View.VISIBLE : View.INVISIBLE);
        rightButton.setVisibility(showright ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * paddedRect is reset to exactly locationRect, dropping any padding, and the layout params are
     * rebuilt. locationRect must already be set.
     */
    public void setSelectedImageLayout(BaseLayoutItem selectedLayout) {
        this.selectedLayout = selectedLayout;
        paddedRect = new RectF();
        paddedRect.left = locationRect.left;
        paddedRect.right = locationRect.right;
        paddedRect.top = locationRect.top;
        paddedRect.bottom = locationRect.bottom;
        applyLayoutParams();
        requestLayout();
    }

    public BaseLayoutItem getSelectedImageLayout() {
        return selectedLayout;
    }

    public void setLayoutPuzzle(PuzzleLayout puzzle) {
        layoutPuzzle = puzzle;
    }

    /**
     * The view switches to a software layer on API 11 and above; onDraw calls this on every Bezier
     * draw.
     */
    private void enableLayer(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // The rectangle is copied, so later changes to the caller's object do not move the border.
        this.locationRect = new RectF(locationRect);
        paddedRect = new RectF();
        // With a padding of 4, a location of (10,20,110,220) becomes a padded rectangle of
        // (6,16,114,224).
        paddedRect.left = this.locationRect.left - padding;
        paddedRect.right = this.locationRect.right + padding;
        paddedRect.top = this.locationRect.top - padding;
        paddedRect.bottom = this.locationRect.bottom + padding;

        applyLayoutParams();

        updateButtons();
    }

    @Override
    public void getLocationRect(RectF locationRect) {
        locationRect.set(this.locationRect);
    }

    public void setName(String name) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void adjustTop(float deltaTop) {
        // Both rectangles move by the delta. The current LayoutParams are edited in place, without
        // setLayoutParams or requestLayout.
        locationRect.top += deltaTop;
        paddedRect.top += deltaTop;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        lp.topMargin = (int) paddedRect.top;
        // The +1 before truncation sizes the view one pixel past the whole part; 99.6 gives 100
        // and 100.0 gives 101.
        lp.height = (int) (this.paddedRect.height() + 1.0f);

        updateButtons();
    }

    @Override
    public void adjustLeft(float deltaLeft) {
        locationRect.left += deltaLeft;
        paddedRect.left += deltaLeft;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // The margin is truncated here, while applyLayoutParams rounds it with +0.5.
        lp.leftMargin = (int) paddedRect.left;
        if (AppUtils.isRtl) {
            lp.setMarginStart(lp.leftMargin);
        }
        lp.width = (int) (this.paddedRect.width() + 1.0f);

        updateButtons();
    }

    @Override
    public void adjustRight(float deltaRight) {
        locationRect.right += deltaRight;
        paddedRect.right += deltaRight;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // Only the width changes, because the left edge stays fixed.
        lp.width = (int) (this.paddedRect.width() + 1.0f);

        updateButtons();
    }

    @Override
    public void adjustBottom(float deltaBottom) {
        locationRect.bottom += deltaBottom;
        paddedRect.bottom += deltaBottom;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // Only the height changes, because the top edge stays fixed.
        lp.height = (int) (this.paddedRect.height() + 1.0f);

        updateButtons();
    }

    @Override
    protected void onDraw(Canvas g) {
        if (selectedLayout instanceof BezierPuzzleView) {
            enableLayer(this);
            strokePaint.setStyle(Paint.Style.STROKE);

            BezierPuzzleView biv = (BezierPuzzleView) selectedLayout;
            Path model = new Path();
            // The path is copied so the transform below does not alter the cell's own path.
            model.addPath(biv.getPath());

            // Shrink the path so the stroke stays inside the view bounds
            Matrix m = new Matrix();
            // For a width of 200 and a stroke of 4, sx is 0.98 and the shift is 2, so x 0 maps to
            // 2 and x 200 maps to 198.
            float sx = (locationRect.width() - strokeWidth) / locationRect.width();
            float sy = (locationRect.height() - strokeWidth) / locationRect.height();
            m.setScale(sx, sy);
            m.postTranslate(strokeWidth / 2, strokeWidth / 2);

            model.transform(m);
            g.drawPath(model, strokePaint);
        } else if (locationRect != null) {
            // The rectangle is inset by half the stroke so the stroke's outer edge meets the view
            // bounds; a 100x50 view with a 4 px stroke draws (2,2,98,48).
            g.drawRect(new RectF(strokeWidth / 2, strokeWidth / 2, paddedRect.width() - strokeWidth / 2, paddedRect.height() - strokeWidth / 2), strokePaint);
        }
    }

    /**
     * With a padding of 4, (10,20,110,220) becomes (14,24,106,216). Both rectangles and the layout
     * params must already exist.
     */
    public void setPaddingLayout(float padding) {
        this.padding = padding;
        paddedRect.left = locationRect.left + this.padding;
        paddedRect.right = locationRect.right - this.padding;
        paddedRect.top = locationRect.top + this.padding;
        paddedRect.bottom = locationRect.bottom - this.padding;

        applyPaddedMargins();
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
    }

    private void applyPaddedMargins() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // Adding 0.5 before truncating rounds a non-negative value to the nearest pixel; 14.6
        // gives 15.
        lp.leftMargin = (int) (paddedRect.left + 0.5f);
        if (AppUtils.isRtl) {
            lp.setMarginStart(lp.leftMargin);
        }
        lp.topMargin = (int) (paddedRect.top + 0.5f);
        lp.width = (int) (paddedRect.width() + 0.5f);
        lp.height = (int) (paddedRect.height() + 0.5f);
    }

    private void applyLayoutParams() {
        // The truncated sizes passed to the constructor are overwritten below with rounded ones.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
        lp.leftMargin = (int) (paddedRect.left + 0.5f);
        if (AppUtils.isRtl) {
            lp.setMarginStart(lp.leftMargin);
        }
        lp.topMargin = (int) (paddedRect.top + 0.5f);
        lp.width = (int) (paddedRect.width() + 0.5f);
        lp.height = (int) (paddedRect.height() + 0.5f);

        this.setLayoutParams(lp);
    }

    /**
     * Buttons sit at the midpoints of locationRect's sides; for (10,20,110,220), top is (60,20),
     * bottom (60,220), left (10,120) and right (110,120). A button that is null is skipped.
     */
    private void updateButtons() {
        if (topButton != null) {
            float x = this.locationRect.left + this.locationRect.width() / 2;
            float y = this.locationRect.top;

            topButton.setPosition(x, y);
        }

        if (bottomButton != null) {
            float x = this.locationRect.left + this.locationRect.width() / 2;
            float y = this.locationRect.bottom;

            bottomButton.setPosition(x, y);
        }

        if (leftButton != null) {
            float x = this.locationRect.left;
            float y = this.locationRect.top + this.locationRect.height() / 2;

            leftButton.setPosition(x, y);
        }

        if (rightButton != null) {
            float x = this.locationRect.right;
            float y = this.locationRect.top + this.locationRect.height() / 2;

            rightButton.setPosition(x, y);
        }
    }

    /**
     * Cell lifecycle callbacks are ignored; the border only changes through the setters and edge
     * adjustments.
     */
    @Override
    public void onCellSwapped(LayoutItem item) {
    }

    @Override
    public void onCellAttached(LayoutItem item) {
    }

    @Override
    public void onCellDetached(LayoutItem item) {
    }

    @Override
    public void onCellRemoved(LayoutItem item) {
    }
}
