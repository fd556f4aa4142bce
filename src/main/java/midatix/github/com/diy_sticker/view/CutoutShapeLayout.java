/*
 * A FrameLayout that inflates its shape layout into itself and shows the shape_list RecyclerView
 * as a horizontal row fed by a CutoutShapeAdapter. Item clicks reach callers only through
 * setOnItemClickListener, which hands the listener on to that adapter.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.diy_sticker.R;
import midatix.github.com.diy_sticker.adapter.CutoutShapeAdapter;

public class CutoutShapeLayout extends FrameLayout {

    // shape列表
    private RecyclerView shapeList;
    private CutoutShapeAdapter adapter;
    private LinearLayoutManager layoutManager;

    public CutoutShapeLayout(Context context) {
        // Each constructor ends in the three-argument one, so initViews runs exactly once however
        // the view is created.
        this(context, null);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // 初始化控件容器
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated views to this layout makes them its own children, which the
        // findViewById call below relies on.
        inflater.inflate(R.layout.ds_layout_shape, this, true);

        // 初始化shape列表
        shapeList = (RecyclerView) findViewById(R.id.shape_list);
        layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the shape items out in a single scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeList.setLayoutManager(layoutManager);
        adapter = new CutoutShapeAdapter(getContext());
        shapeList.setAdapter(adapter);
    }

    public void setOnItemClickListener(CutoutShapeAdapter.OnItemClickListener listener) {
        if (adapter != null)
            adapter.setOnItemClickListener(listener);
    }
}
