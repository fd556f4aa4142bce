/*
 * Shows frame-set banners as a horizontal tab strip in a RecyclerView and marks one tab as
 * selected. Each row first shows a placeholder, then asks ResourceDownloader to resolve the
 * banner's online address and loads the result into the row with Glide. A tab click stores the new
 * selection, notifies the registered OnItemClickListener and redraws the rows. selectedPosition is
 * the only shared state: bindHolder reads it to show or hide the bottom marker, and
 * setSelectedPosition changes it. The context must be an Activity, because the download callback
 * casts it to one.
 */
package mobi.alriro.newsticker.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.sticker2.StickerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import mobi.alriro.newsticker.R;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    String iconAssetPath = "file:///android_asset/framer/icon/";
    private List<ImageRes> banners;
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        this.bindHolder(holder, position);

    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return this.createHolder(parent, viewType);
    }

    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first tab is shown as selected until a click or the pager changes it.
     */
    private Integer selectedPosition = 0;

    /**
     * Keeps the caller's list rather than a copy, so changes the caller makes to it show up here
     * on the next bind or count.
     */
    public BannerAdapter(Context ctx, List<ImageRes> list) {
        this.context = ctx;
        this.banners = list;
    }

    public BannerViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent keeps the layout's root parameters from being applied, so
        // the next lines set width and height directly.
        View view = inflater.inflate(R.layout.pattern_banner_item, null);
        // The width is 56 times AppUtils.density (168 px when density is 3.0), and the height
        // fills the strip.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int) (AppUtils.density * 56.0F), ViewGroup.LayoutParams.MATCH_PARENT);

        view.setLayoutParams(layoutParams);
        return new BannerViewHolder(view);
    }

    public void bindHolder(@NonNull final BannerViewHolder bannerViewHolder, final int i) {

        // Every item in the list must be a BannerFrameItem; any other ImageRes makes this cast
        // throw ClassCastException.
        final NewBannerBean bean = ((BannerFrameItem) this.banners.get(i)).getBanner();
        // Clears whatever image a recycled row still holds, so an old banner isn't shown while the
        // new address is being resolved.
        bannerViewHolder.bannerImage.setImageResource(R.drawable.img_banner_placeholder);
        ResourceDownloader.init(context).setUriListener(new UriCallback() {
            @Override
            public void onGetUri(String path) {
                // The address arrives asynchronously, so loading stops if the Activity has died in
                // the meantime.
                if(AppUtils.isActivityDead((Activity) context)) return;
                // If the holder has been recycled for another position since this bind, the late
                // result is dropped so it can't overwrite the newer row's image.
                if(bannerViewHolder.getAdapterPosition() != i) return;
                Glide.with(context).load(path)
                        .placeholder(R.drawable.img_banner_placeholder)
                        .error(R.drawable.img_banner_placeholder)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                // Records the banner's online address with FailedUrlStore;
                                // returning false lets Glide go on and show the error placeholder.
                                FailedUrlStore.getInstance().record(bean.getLayoutBannerOnline());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                return false;
                            }
                        }).centerCrop()
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(bannerViewHolder.bannerImage);
            }
        }).resolveUri(bean.getLayoutBannerOnline());


        // The pro badge follows StickerManager.isProLocked for this banner, and rebinding after an
        // unlock hides it.
        if(StickerManager.isProLocked(bean)) {
            bannerViewHolder.proIcon.setVisibility(View.VISIBLE);
        } else {
            bannerViewHolder.proIcon.setVisibility(View.GONE);
        }
        // Only the selected tab shows the bottom marker. Because the visibility is set both ways,
        // a recycled view never keeps another row's marker.
        if(i == this.selectedPosition.intValue()) {
            bannerViewHolder.bottomShowView.setVisibility(View.VISIBLE);
        } else {
            bannerViewHolder.bottomShowView.setVisibility(View.GONE);
        }

        bannerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A click does nothing until a listener is set. Otherwise it stores the selection,
                // tells the listener and then rebinds every row.
                if(itemClickListener != null) {
                    setSelectedPosition(i);
                    itemClickListener.onItemClick(view, i);
                    notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * Rebinds the old row and the new one. Moving from 0 to 3 stores 3, then redraws row 0 without
     * the marker and row 3 with it.
     */
    public void setSelectedPosition(Integer i) {
        int oldPos = selectedPosition;
        this.selectedPosition = i;
        //refresh old and new selected item
        this.notifyItemChanged(oldPos);
        this.notifyItemChanged(i.intValue());
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty strip.
        if(this.banners == null) {
            return 0;
        }
        return this.banners.size();
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    /**
     * Looks up the banner image, the bottom selection marker and the pro badge once, so bindHolder
     * can use them directly.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        View bottomShowView;
        View proIcon;

        public BannerViewHolder(View view) {
            super(view);
            this.bannerImage =  view.findViewById(R.id.top_bg_img);
            this.bottomShowView =  view.findViewById(R.id.bottomshow);
            this.proIcon =  view.findViewById(R.id.icon_pro);

        }
    }
}
