/*
 * Draws drag handles over a PuzzleLayout. Each divider gets a horizontal pill centred on its top
 * edge, and each item group gets a vertical pill centred on its left edge. In SINGLE mode a handle
 * is drawn only when imageLayout lies on one of its sides, so the selected cell must be passed
 * through setImageLayout. Changing the state redraws at once; setImageLayout does not.
 */
package mobi.alriro.module_collage.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.DividerLayout;
import mobi.alriro.module_collage.core.layout.ItemGroup;
import mobi.alriro.module_collage.core.layout.LayoutItem;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;

/**
 * Shows a handle on the middle of each edge that can be dragged: every edge (ALL), or only the
 * edges of the selected cell (SINGLE). It draws only while showHintBar is set.
 */
public class HintControlView extends View {
    public enum HintControlState {ALL, SINGLE}

    public boolean showHintBar;
    private final PuzzleLayout layoutPuzzle;
    private HintControlState state = HintControlState.ALL;
    private BaseLayoutItem imageLayout;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HintControlView(Context context, PuzzleLayout layoutPuzzle) {
        super(context);
        this.layoutPuzzle = layoutPuzzle;
        paint.setColor(Color.parseColor("#FB5065"));
    }

    public void setHintControlState(HintControlState state) {
        this.state = state;
        invalidate();
    }

    public void setImageLayout(BaseLayoutItem imageLayout) {
        this.imageLayout = imageLayout;
    }

    public void setHintVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** The handles follow the cells, so a resize only needs a redraw. */
    public void scaleWidth(float scale) {
        invalidate();
    }

    public void scaleHeight(float scale) {
        invalidate();
    }

    private boolean shown(List<LayoutItem> a, List<LayoutItem> b) {
        // In SINGLE mode with no selected cell (null), no list contains it, so no handle is drawn.
        return state == HintControlState.ALL || a.contains(imageLayout) || b.contains(imageLayout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showHintBar || layoutPuzzle == null) return;
        // Each pill is 2 * len long and 2 * thick across; at density 2, len is 24 and thick is 6,
        // giving a 48 x 12 pill with ends of radius 6.
        float len = 12 * getResources().getDisplayMetrics().density, thick = len / 4;
        RectF r = new RectF();
        // Dividers get horizontal handles, centred left to right on the divider's top edge.
        for (DividerLayout divider : layoutPuzzle.getDividers()) {
            if (!shown(divider.getTopLayouts(), divider.getBottomLayouts())) continue;
            divider.getLocationRect(r);
            canvas.drawRoundRect(new RectF(r.centerX() - len, r.top - thick, r.centerX() + len, r.top + thick), thick, thick, paint);
        }
        // Item groups get vertical handles, centred top to bottom on the group's left edge.
        for (ItemGroup group : layoutPuzzle.getItemGroups()) {
            if (!shown(group.getLeftLayouts(), group.getRightLayouts())) continue;
            group.getLocationRect(r);
            canvas.drawRoundRect(new RectF(r.left - thick, r.centerY() - len, r.left + thick, r.centerY() + len), thick, thick, paint);
        }
    }
}
