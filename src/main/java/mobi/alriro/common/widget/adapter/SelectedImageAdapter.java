/*
 * Lists picked media URIs as fixed-size thumbnails, each with a delete button, in a RecyclerView.
 * The adapter keeps the caller's uris list by reference and never changes it, so the caller edits
 * the list and then calls notifyRangeInserted or removeItem to bring the view up to date. Delete
 * taps go to an AdapterView.OnItemClickListener with only the position filled in.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.utils.GalleryUtils;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Stays -1 until first set: building a holder on a small screen sets it to 60 dp, otherwise
     * the first bind sets it to 65 dp. After that it is never changed.
     */
    int imageSize = -1;
    private GalleryUtils utils;
    private List<SelectedViewHolder> viewHolders;
    private List<Uri> uris;

    public SelectedViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mInflater.inflate(R.layout.view_gallery_selected_item, null);
        // Each cell is 68x76 dp; for example, a density of 2 gives 136x152 px.
        android.view.ViewGroup.LayoutParams params = new RecyclerView.LayoutParams((int) (68 * AppUtils.density), (int) (76 * AppUtils.density));
        itemView.setLayoutParams(params);
        com.debug.log.Logger.log("layout " + AppUtils.isSmallScreen());
        // On small screens, the inner root gets the same cell size and the thumbnail view is set
        // to 60 dp square.
        if (AppUtils.isSmallScreen()) {
            View root = itemView.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (68 * AppUtils.density), (int) (76 * AppUtils.density));
            root.setLayoutParams(layoutParams);

            if (imageSize == -1) {
                imageSize = DimensionUtils.dp2px(context, 60);
            }

            int size = DimensionUtils.dp2px(context, 60);

            View image = itemView.findViewById(R.id.bg_icon_image);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) image.getLayoutParams();
            params1.width = size;
            params1.height = size;
            image.setLayoutParams(params1);
            com.debug.log.Logger.log("layout ");
        }
        SelectedViewHolder selectedViewHolder = new SelectedViewHolder(itemView);
        // Every holder is kept so recycleImages can reach it later.
        viewHolders.add(selectedViewHolder);
        return selectedViewHolder;
    }

    @Override
    public void onViewRecycled(SelectedViewHolder holder) {
        releaseViewHolder(holder);
    }

    public void releaseViewHolder(SelectedViewHolder holder) {
    }

    public void bindItem(final SelectedViewHolder holder, final int position) {
        // A null URI gets no click handler and no image load.
        if (uris.get(position) != null) {

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables the button after one tap to ignore repeats; the next bind sets the
                    // click listener again, which also makes the view clickable again.
                    holder.deleteButton.setClickable(false);
                    if (itemClickListener != null) {
                        // Sends the position captured at bind time, with null parent and view and
                        // an id of 0.
                        itemClickListener.onItemClick(null, null, position, 0);
                    }
                }
            });

            if (imageSize == -1) {
                imageSize = DimensionUtils.dp2px(context, 65);
            }

            // Loads the image resized to imageSize pixels in both dimensions.
            Glide.with(context).load(uris.get(position)).override(imageSize, imageSize).into(holder.image);
        }
    }

    public SelectedImageAdapter(Context context, List<Uri> uris) {
        this.context = context;
        this.utils = GalleryUtils.getInstance();
        viewHolders = new ArrayList<SelectedViewHolder>();
        this.uris = uris;
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView image;
        private ImageView deleteButton;

        public SelectedViewHolder(View view) {
            super(view);

            image = (IgnoreRecycleImageView) view.findViewById(R.id.bg_icon_image);
            deleteButton = (ImageView) view.findViewById(R.id.item_delete);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    /**
     * Releases the image and delete-button bitmaps of every holder ever built; the holder list is
     * kept.
     */
    public void recycleImages() {
        for (SelectedViewHolder holder : viewHolders) {
            BitmapLoader.recycle(holder.image);
            BitmapLoader.recycle(holder.deleteButton);
        }
    }


    /**
     * The count passed is the number of items from endPos to the end of the list; call this after
     * the uris list has grown.
     */
    public void notifyRangeInserted(int endPos) {
        // For example, if the list grew from 3 to 5 entries, calling this with 3 inserts positions
        // 3 and 4.
        this.notifyItemRangeInserted(endPos, uris.size() - endPos);
    }

    public void removeItem(int position) {
        // Call this after the entry has been removed from uris. For example, removing index 1 from
        // 4 items leaves 3, so the view drops row 1 and rebinds from row 1 onward, giving later
        // delete buttons their new positions.
        int oldSize = uris.size();
        this.notifyItemRemoved(position);
        this.notifyItemRangeChanged(position, oldSize);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder selectedViewHolder, int i) {
        bindItem(selectedViewHolder, i);
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

}
