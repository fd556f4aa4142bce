/*
 * Shows a horizontal strip of frame items for one frame type and turns item taps into calls on a
 * PanelListener. The type given to the constructor is passed both to the FrameItemAdapter and to
 * each onAdjust call. The listener field is read inside the adapter callbacks, so it has to be
 * assigned through setFrameItemListener before items are tapped or toggled.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.recycler.SpacingDecoration;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.frame.listener.FrameItemListener;
import mobi.alriro.newsticker.frame.listener.PanelListener;

public class FrameBarView extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;
    private FrameItemAdapter adapter;

    private int type;


    public FrameBarView(Context context, int type){
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    public void setFrameItemListener(PanelListener listener){
        frameListener = listener;
    }

	private void initView(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_filter_bar_, this, true);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		adapter = new FrameItemAdapter(context, type);
		adapter.setSelectionListener(new FrameItemListener() {
			
			@Override
			public void onItemSelected(NewFrameItemBean item, int pos) {
                // Order on selection: the panel is told to confirm, then to adjust to this type
                // and position, and only then does the adapter move its selection.
                frameListener.onConfirm();
				frameListener.onAdjust(type, pos);
				adapter.setSelectedPosition(pos);
			}

			@Override
			public void onSelectionToggled(boolean show) {
                // Toggle events are passed straight through to the panel with the same flag.
                frameListener.onToggle(show);
			}
		});
		
		LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(llm);

        SpacingDecoration itemDecoration = new SpacingDecoration();
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(itemDecoration);
	}

    public PanelListener frameListener;

    /**
     * Rebinds every item, for use after the adapter's backing data has changed.
     */
    public void refreshList(){
        adapter.notifyDataSetChanged();
    }

	public void selectItem(int index){
		adapter.clearSelected(index);
	}
}
