/*
 * A RelativeLayout that hosts the horizontal ratio picker. The constructor stores the flags and
 * then calls setupViews. setupViews inflates view_scale_bar into this view, builds a RatioAdapter
 * with the starting index and the flags, and attaches a horizontal LinearLayoutManager, a spacing
 * decoration and the adapter. setClick passes a listener straight to that adapter, which the
 * constructor has always created by then.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.SpacingDecoration;
import midatix.github.com.base_libs.screen.DimensionUtils;

import mobi.alriro.common.R;

public class RatioBarView extends RelativeLayout {
    private RecyclerView recyclerView;
    RatioAdapter adapter;
    private Context context;
    private boolean showNoRatio;
    private boolean lockRatio;

    public RatioBarView(Context context, int currentIndex, boolean showNoRatio, boolean lockRatio) {
        super(context);
        this.context = context;
        this.showNoRatio = showNoRatio;
        this.lockRatio = lockRatio;
        // The flags are assigned first because setupViews passes them to the RatioAdapter it
        // builds.
        setupViews(currentIndex);
    }

    private void setupViews(int currentIndex) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_scale_bar, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // currentIndex counts the optional no-ratio entry, so the same number can mark different
        // ratios depending on the flags.
        adapter = new RatioAdapter(getContext(), currentIndex, showNoRatio, lockRatio);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        context = getContext();
        // Wider outer spacing on the first and last item.
        recyclerView.addItemDecoration(new SpacingDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Inner edges get 8dp each, so neighbouring items end up 16dp apart, matching the
                // 16dp outer margin at both ends.
                int position = parent.getChildAdapterPosition(view);
                if(position == 0){
                    outRect.left = DimensionUtils.dpToPx(RatioBarView.this.context,16f);
                    outRect.right = DimensionUtils.dpToPx(RatioBarView.this.context,8f);
                }else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = DimensionUtils.dpToPx(RatioBarView.this.context,8f);
                    outRect.right = DimensionUtils.dpToPx(RatioBarView.this.context,16f);
                }else {
                    outRect.left = DimensionUtils.dpToPx(RatioBarView.this.context,8f);
                    outRect.right = DimensionUtils.dpToPx(RatioBarView.this.context,8f);
                }
            }
        });
        // The adapter is attached after the layout manager and decoration are in place.
        recyclerView.setAdapter(adapter);

    }

    public void setClick(RatioAdapter.OnItemClickListener listener){
        adapter.setOnItemClickListener(listener);
    }
}
