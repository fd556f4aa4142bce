/*
 * Shows the caller's list of chosen bitmaps followed by one extra add tile, and reports taps on
 * that tile and on each delete icon to a GalleryListener. RecyclerView's onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindHolder, and getItemCount adds one so that the
 * last position maps to the add tile. The adapter holds the caller's list by reference, so changes
 * to that list appear on the next bind. Both callbacks check for a null listener, so setListener
 * may be called at any time.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;
import mobi.alriro.common.R;
import mobi.alriro.common.utils.BitmapInfo;

import java.util.ArrayList;

public class GallerySelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BitmapInfo> items;
    private GalleryListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder x, int position) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder((GalleryHolder) x, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public GallerySelectAdapter(ArrayList<BitmapInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public GalleryHolder createHolder(ViewGroup parent, int i) {
      // The view is inflated without a parent, so any root layout params from the XML are dropped
      // and must be set below.
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_gallery_selected_item, null);
        // Each tile gets a fixed 86 by 76 size scaled by screen density; at a density of 2.0 that
        // gives 172 by 152 pixels.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(     (int) (AppUtils.density * 86.0F),(int) (AppUtils.density * 76.0F));
        view.setLayoutParams(layoutParams);
        return new GalleryHolder(view);
    }

    public void bindHolder(GalleryHolder holder, int position){

            // the extra last item is the add button
            if (position == items.size()) {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.add();
                    }
                });
                holder.centerIcon.setImageResource(R.drawable.addlongpic);
                // Clears any picture left over when a recycled bitmap holder is reused for the add
                // tile.
                holder.bgIcon.setImageBitmap(null);
                return;
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }

            // The delete listener captures this item, so delete reports the BitmapInfo that was
            // bound here, not whatever is at the position later.
            BitmapInfo info = items.get(position);
            holder.centerIcon.setImageBitmap(null);
            holder.bgIcon.setImageBitmap(info.getBitmap());

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.delete(info);
                }
            });

            // Removes an add listener that a recycled add-tile holder may still carry, so tapping
            // a picture does not call add.
            holder.itemView.setOnClickListener(null);
        }
    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty list still shows that tile.
        return items.size() + 1;
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    class GalleryHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView bgIcon;
        private ImageView deleteIcon;
        private ImageView centerIcon;

        public GalleryHolder(View itemView) {
            super(itemView);
            bgIcon = itemView.findViewById(R.id.bg_icon_image);
            deleteIcon = itemView.findViewById(R.id.item_delete);
            centerIcon = itemView.findViewById(R.id.centeriv);
        }
    }

    public interface GalleryListener {
        void add();
        void delete(BitmapInfo info);
    }

    /**
     * Only notifies RecyclerView and does not change items. Rebinding from index onward also
     * re-runs the check that compares position to items.size() for the rows that follow.
     */
    public void removeItemAt(int index) {
        int before = items.size();
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, before);
    }
}
