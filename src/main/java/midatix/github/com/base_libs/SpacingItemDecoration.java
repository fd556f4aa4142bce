/*
 * Adds fixed pixel gaps around each item of a RecyclerView laid out by a LinearLayoutManager,
 * choosing the padded sides from the layout's orientation.
 */
package midatix.github.com.base_libs;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    //水平和竖直方向的间隔
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * 构造该间隔的构造函数
     * @param horizontalSpacing 水平间隔
     * @param verticalSpacing 竖直间隔
     */
    public SpacingItemDecoration (int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Draws nothing extra; the spacing comes only from the item offsets.
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any layout manager that is not a LinearLayoutManager or one of its subclasses makes this
        // cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if(layoutManager.getOrientation() == LinearLayoutManager.VERTICAL){//vertical,上下布局排列
            // Each item gets only a top gap, so consecutive items are spaced once. With
            // verticalSpacing 8, the list has 8 above the first item, 8 between items and, from
            // this branch, 8 below the last.
            if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() - 1)) {
                outRect.bottom = verticalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
                    } else {
            // The same scheme applies across the row: left gaps on every item, plus a right gap on
            // the last one.
            if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() - 1)) {
                outRect.right = horizontalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
