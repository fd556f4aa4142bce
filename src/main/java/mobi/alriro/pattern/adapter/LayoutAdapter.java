/*
 * Lists layout thumbnails loaded from the app's assets and lets the user pick one, reporting the
 * choice as a 1-based index through OnLayoutSelectedListener. Binding shows a mask over the item
 * at selectedIndex. The click handler updates selectedTag and selectedIndex together and then
 * rebinds the whole list. A listener must be set before the first tap on an unselected item, since
 * it is called without a null check.
 */
package mobi.alriro.pattern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.alriro.pattern.R;

public class LayoutAdapter extends RecyclerView.Adapter {

    private OnLayoutSelectedListener listener;
    /**
     * Paths relative to the assets folder. Null is treated as an empty list by getItemCount.
     */
    private List<String> paths;

    public Context context;
    private int selectedTag = -1;// position + 1 of the last chosen layout
    public static int cellSize;
    private int selectedIndex = -1;// selected index of list

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((LayoutViewHolder) viewHolder,i);
    }

    public LayoutAdapter(Context context,List<String> paths){
        this.context = context;
        this.paths = paths;
    }

    /**
     * Holds the thumbnail view and the mask drawn over it when the item is selected.
     */
    class LayoutViewHolder extends RecyclerView.ViewHolder{

        private ImageView iconImage;
        private View maskView;

        public LayoutViewHolder(@NonNull View itemView){
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            maskView = itemView.findViewById(R.id.bg_icon_image_mask);
        }
    }

    public LayoutViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then given explicit params of 68 × 62 dp in pixels through
        // AppUtils.density; at density 2.0 that is 136 × 124 px.
        View convertView = inflater.inflate(R.layout.newrandom_layout_item, null);

        convertView.setLayoutParams(new RecyclerView.LayoutParams((int) (68 * AppUtils.density),
                (int) (62 * AppUtils.density)));

        LayoutViewHolder holder = new LayoutViewHolder(convertView);
        return holder;
    }

    int iconSize = -1;
    String assetPrefix = "file:///android_asset/";

    public void bindViewHolder(final LayoutViewHolder holder, final int position) {
        // Hidden first and shown only for the selected position, so a recycled holder never keeps
        // an old mask.
        holder.maskView.setVisibility(View.GONE);
        if (position == selectedIndex) {
            holder.maskView.setVisibility(View.VISIBLE);
        }
        // 60 dp is converted once on the first bind and reused as Glide's decode size for every
        // thumbnail.
        if (iconSize == -1) {
            iconSize = DimensionUtils.dp2px(context,60);
        }
        Glide.with(context).load(assetPrefix + paths.get(position))
                                      .override(iconSize,iconSize)
                                      .into(holder.iconImage);
        ViewUtils.adjustItemView(holder.itemView, context);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the layout already chosen does nothing. Because selectedTag stores
                // position + 1, its initial -1 never matches.
                if (selectedTag == position + 1) {
                    return;
                }

                // The listener is called before the fields change, with a 1-based index: tapping
                // position 0 reports 1.
                listener.onLayoutSelected(position + 1);
                selectedTag = position+1;
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if(paths ==null){
            return 0;
        }
        return paths.size();
    }

    public void setOnLayoutSelectedListener(OnLayoutSelectedListener listener){
        this.listener = listener;
    }

    public interface OnLayoutSelectedListener{
        void onLayoutSelected(int index);
    }
}
