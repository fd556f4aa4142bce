/*
 * RecyclerView adapter that shows the backgrounds of one category banner as a strip of tiles,
 * taking count and items from a BgResProvider built for that banner. Binding picks the image
 * source per item: solid swatches for the color category, app assets for other offline items, and
 * downloaded files for online ones. A single selectedIndex drives the highlight mask and text
 * color. Clicks report the item to the listener and then move the selection, and setColor rewrites
 * the custom swatch at position 1.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.download.ResourceDownloader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.bgview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_bgview.res.BgImageRes;

public class BgAdapter extends RecyclerView.Adapter<BgAdapter.BgViewHolder> {

    private Context context;

    /**
     * Collects each holder made by createHolder.
     */
    private List<BgViewHolder> holders;
    private BgResProvider provider;
    private OnItemClickListener listener;
    /**
     * -1 means no tile is highlighted.
     */
    private int selectedIndex = -1;
    /**
     * Icon decode size in pixels, computed from 70dp on the first bind and reused afterwards.
     */
    int itemSize = -1;
    /**
     * Prefix that turns an asset path into a URI Glide can load.
     */
    String assert1 = "file:///android_asset/";

    /**
     * The category shown. Its icon "color" switches tiles to the narrow swatch layout and swatch
     * binding.
     */
    private NewBannerBean banner;

    public BgAdapter(Context context, NewBannerBean banner) {
        this.context = context;
        this.banner = banner;
        holders = new ArrayList<>();
        // Builds the provider before any count or bind call needs it; selectedIndex is still -1
        // here.
        resetProvider(selectedIndex);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(BgViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onViewRecycled(BgViewHolder holder) {
        releaseHolder(holder);
    }

    public BgViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.view_bg_image_item, null);
        // Color swatches get the narrower size48 width and all other categories size68; height
        // fills the strip.
        if (banner.getIcon().equals("color")) {
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size48), RecyclerView.LayoutParams.MATCH_PARENT));
        } else {
            view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68), RecyclerView.LayoutParams.MATCH_PARENT));
        }
        BgViewHolder holder = new BgViewHolder(view);
        holders.add(holder);
        return holder;
    }

    public void bindHolder(final BgViewHolder holder, final int position) {
        // Converted once and used as the Glide override size for every tile.
        if (itemSize == -1) {
            itemSize = DimensionUtils.dpToPx(context, 70.0F);
        }
        final BgImageRes res = (BgImageRes) provider.getRes(position);

        // Offline items use bundled resources; online items load the downloaded file named by the
        // icon file name.
        if (!res.isOnline()) {
            if (banner.getIcon().equals("color")) {
                holder.nameView.setVisibility(View.GONE);
                // In the color category, slot 0 is the multicolor picker image. Slot 1 is the
                // custom color, whose icon file name holds the hex string from setColor, drawn
                // under an overlay image. Later slots are plain swatches whose icon file names
                // must parse as colors.
                if (position == 0) {
                    holder.iconView.setBackgroundColor(Color.TRANSPARENT);
                    holder.iconView.setImageResource(R.drawable.bgcolorful);
                    holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (position == 1) {
                    holder.iconView.setBackgroundColor(Color.parseColor(res.getIconFileName()));
                    holder.iconView.setImageResource(R.drawable.xise);
                } else {
                    // Clears any image left by a recycled holder so only the background color
                    // shows.
                    holder.iconView.setImageResource(0);
                    holder.iconView.setBackgroundColor(Color.parseColor(res.getIconFileName()));
                }
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                // Memory and disk caching are off for asset icons, so each bind decodes again.
                Glide.with(context)
                    .load(assert1 + res.getIconFileName())
                    .override(itemSize, itemSize)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.iconView);
            }
        } else {
            File file = new File(ResourceDownloader.getBackgroundPath(res.getIconFileName()));
            Glide
                    .with(context)
                    .load(file)
                    .override(itemSize, itemSize)
                    .into(holder.iconView);
        }

        // Both branches set state because a recycled holder may still carry an earlier highlight.
        if (position == selectedIndex) {
            holder.nameView.setTextColor(Color.WHITE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(Color.parseColor("#4dffffff"));
        }

        // position is the one captured at bind time. The selection moves only when a listener is
        // set, and only after the listener has run.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, res);
                    setSelected(position);
                }
            }
        });
    }

    /**
     * Negative positions are ignored entirely, leaving the selection as it was.
     */
    public void clearSelection(int downPosition) {
        if (downPosition >= 0) {
            selectedIndex = -1;
            notifyItemChanged(downPosition);
        }
    }

    /**
     * Refreshes both the new and the previous row so only one shows the mask. Passing -1 clears
     * the index without any refresh; with no prior selection, pre is -1.
     */
    public void setSelected(int position) {
        int pre = selectedIndex;
        selectedIndex = position;
        if (position != -1) {
            notifyItemChanged(position);
            notifyItemChanged(pre);
        }
    }

    /**
     * Frees the tile's bitmap when RecyclerView recycles the view.
     */
    public void releaseHolder(BgViewHolder holder) {
        BitmapLoader.recycle(holder.iconView);
    }

    /**
     * Replaces the provider and the selection but calls no notify method, so the caller must
     * refresh the view.
     */
    public void resetProvider(int selected) {
        if (selectedIndex != selected) {
            selectedIndex = selected;
        }
        provider = new BgResProvider(context, banner);
    }

    /**
     * Treats slot 1 as the custom color tile of the color category. For example, Color.RED is
     * stored as "#ffff0000" and parsed back in bindHolder.
     */
    public void setColor(int color) {
        provider.getRes(1).setIconFileName(colorToHex(color));
        notifyItemChanged(1);
    }

    // hex string of the full ARGB value, e.g. #ff1a2b3c
    private String colorToHex(int color) {
        // %08x prints the int's bits unsigned and zero-padded, so both negative ARGB values (high
        // alpha) and alpha 0 give eight digits, as parseColor needs for #AARRGGBB.
        return String.format("#%08x", color);
    }

    /**
     * Receives the adapter position and the resource of the tapped tile.
     */
    public interface OnItemClickListener {
        void onItemClick(int i, BgImageRes res);
    }

    public class BgViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private RelativeLayout contentLayout;
        private RelativeLayout topLayout;
        private ImageView iconView;
        private TextView nameView;
        private View maskView;

        /**
         * Looks up the item views once; the name text uses the app's secondary typeface.
         */
        public BgViewHolder(View itemView) {
            super(itemView);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.bg_item_layout);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.bg_item_top_rl);
            iconView = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            maskView = itemView.findViewById(R.id.bg_icon_image_mask);
            nameView = (TextView) itemView.findViewById(R.id.bg_itme_name);
            nameView.setTypeface(AppUtils.secondaryTypeface);
        }
    }

}
