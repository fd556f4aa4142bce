/*
 * Builds a two-item horizontal bar from the long-edit layout. It pairs the framer and edit icons
 * with their labels and passes both, with the caller's listener, to a LongPicAdapter.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.common.R;
import mobi.alriro.common.widget.adapter.LongPicAdapter;

public class LongPicEditBar extends FrameLayout {

    private OnItemClickListener  editCallback;

    private LongPicAdapter adapter;
    private RecyclerView recycler;

    private Context context;

    public LongPicEditBar(Context context, OnItemClickListener editCallback) {
        super(context);
        this.context = context;
        this.editCallback = editCallback;
        initView();
    }

    /**
     * Static and shared. loadLabels must run before a bar is built, because initView reads these
     * at that moment; otherwise null labels reach the adapter.
     */
    public static String borderLabel;
    public static String homeEditorLabel;

    public static void loadLabels(Context ctx) {
        borderLabel = ctx.getString(R.string.bottom_2border);
        homeEditorLabel = ctx.getString(R.string.home_editor);
    }

    private void initView() {
        // ids and labels pair by index, so entry 0 is the border item and entry 1 the editor item.
        int[] ids = new int[]{
                R.drawable.longpic_framer,
                R.drawable.longpic_edit
        };
        String[] labels = new String[]{
                borderLabel,
                homeEditorLabel
        };
        LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.view_bottom_long_edit, this, true);
        recycler = (RecyclerView) findViewById(R.id.myrec);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(layout);
        // Uses the context stored by the constructor, which runs before initView.
        adapter = new LongPicAdapter(context, editCallback, ids, labels);
        recycler.setAdapter(adapter);

    }

}
