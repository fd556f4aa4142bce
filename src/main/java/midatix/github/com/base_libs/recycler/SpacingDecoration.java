package midatix.github.com.base_libs.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.dimen.DimensionUtils;

public class SpacingDecoration extends RecyclerView.h {

    private int lastPosition = -1;

    @Override
    public void a(Rect rect, View itemView, RecyclerView parent, RecyclerView.u state) {
        // Only position 0 gets a 4dp inset, on the right under RTL and on the left otherwise;
        // every other item leaves the rect untouched.
        int position = parent.f(itemView);
        if(position == 0){
            if (AppUtils.isRtl){
                rect.right = (DimensionUtils.dpToPx(AppUtils.appContext, 4));
            }else {
                rect.left = (DimensionUtils.dpToPx(AppUtils.appContext, 4));
            }
        }
    }


}
