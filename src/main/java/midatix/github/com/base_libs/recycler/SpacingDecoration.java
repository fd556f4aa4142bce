/*
 * Adds a 4dp inset on the leading edge of the first list item only. It uses the right edge when
 * AppUtils.isRtl is set and the left edge otherwise, and every other item keeps zero offsets.
 */
package midatix.github.com.base_libs.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int lastPosition = -1;

    @Override
    public void getItemOffsets(Rect rect, View itemView, RecyclerView parent, RecyclerView.State state) {
        // Items with no adapter position, such as ones being removed, give -1 here and get no
        // offset.
        int position = parent.getChildAdapterPosition(itemView);
        if(position == 0){
            if (AppUtils.isRtl){
                rect.right = (DimensionUtils.dpToPx(AppUtils.appContext, 4));
            }else {
                rect.left = (DimensionUtils.dpToPx(AppUtils.appContext, 4));
            }
        }
    }


}
