/*
 * Builds a two-item horizontal bar for mosaic and arrow tools. It reuses the long-edit layout and
 * passes icons, labels and the caller's listener to a PicTextAdapter.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.common.R;
import mobi.alriro.common.widget.adapter.PicTextAdapter;

public class LongPicMosaicBar extends FrameLayout {

    private OnItemClickListener editCallback;

    private PicTextAdapter adapter;
    private RecyclerView recycler;

    private Context context;

    public LongPicMosaicBar(Context context, OnItemClickListener editCallback) {
        super(context);
        this.context = context;
        this.editCallback = editCallback;
        initView();
    }

    /**
     * Static and shared. loadLabels must run first, since initView copies these values when the
     * bar is built.
     */
    public static String mosaicLabel;
    public static String arrowLabel;

    public static void loadLabels(Context ctx) {
        mosaicLabel = ctx.getString(R.string.mosaic);
        arrowLabel = ctx.getString(R.string.sticker_arrow);
    }

    private void initView() {
        // ids and labels pair by index: entry 0 is mosaic and entry 1 the arrow item.
        int[] ids = new int[]{
                R.drawable.longpic_mosaic,
                R.drawable.longpic_arrows
        };
        String[] labels = new String[]{
                mosaicLabel,
                arrowLabel
        };
        LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.view_bottom_long_edit, this, true);
        recycler = (RecyclerView) findViewById(R.id.myrec);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(layout);
        // Uses the context stored by the constructor before initView ran.
        adapter = new PicTextAdapter(context, editCallback, ids, labels);
        recycler.setAdapter(adapter);
    }


}
