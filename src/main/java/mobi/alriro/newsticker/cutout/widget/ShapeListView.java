/*
 * Wraps a horizontal RecyclerView of shape thumbnails in a FrameLayout so it can be placed as a
 * single view. All three constructors lead to the three-argument one, which builds the list at
 * once. Callers receive taps by passing a listener, which is handed on to the ShapeAdapter.
 */
package mobi.alriro.newsticker.cutout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.cutout.widget.adapter.ShapeAdapter;

public class ShapeListView extends FrameLayout{
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private ShapeAdapter adapter;

    public ShapeListView(Context context) {
        this(context, null);
    }

    public ShapeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root and attach set to true makes the layout's views
        // children of this FrameLayout, which is why findViewById on the next line can find the
        // list.
        inflater.inflate(R.layout.layout_shape, this, true);
        recyclerView = findViewById(R.id.shape_list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShapeAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }


    /**
     * The listener replaces any earlier one; the adapter calls it on each tap and then moves the
     * selection mark to the tapped item.
     */
    public void setOnItemClickListener(ShapeAdapter.OnItemClickListener itemClickListener){
        if(adapter != null){
            adapter.setClickListener(itemClickListener);
        }
    }

}
