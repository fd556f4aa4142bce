/*
 * Lays adapter views into one horizontal LinearLayout inside the scroll view and reuses views only
 * by index. fill walks positions from 0, offers the view already at each index as the convert
 * view, swaps in whatever the adapter returns, rebinds the click, and trims any surplus children.
 * setAdapter moves the data set observer to the new adapter, and that observer calls fill on every
 * change or invalidation.
 */
package midatix.github.com.base_libs.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the views an adapter makes, scrolled sideways. A tap on an item reports its position
 * to the item click listener (with no AdapterView as parent). The row follows the adapter's
 * data set changes, passing the old item views back as convert views.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A WRAP_CONTENT width lets the row grow wider than the screen, which gives
        // HorizontalScrollView something to scroll.
        addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistered first, so changes in the old adapter no longer refill this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Views of another adapter are no convert views for this one.
        row.removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void fill() {
        // A null adapter gives a count of 0, and the trim loop below then empties the row.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            // The adapter may return the offered view rebound, or a new view.
            View view = adapter.getView(i, old, row);
            if (view != old) {
                if (old != null) {
                    // The old view is removed before the new one is added at the same index, so
                    // the row keeps exactly one child per position.
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
            // Each pass sets a fresh listener, so a reused view always reports the position it now
            // holds.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getItemId is asked at click time, from whatever adapter is set then.
                        itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Each removal shifts the next child down, so going from 5 items to 3 removes index 3
        // twice.
        while (row.getChildCount() > count) {
            row.removeViewAt(count);
        }
    }
}
