/*
 * Shows a horizontal strip of banner thumbnails, marks one as selected with a bottom indicator,
 * and reports taps to an OnItemClickListener. onCreateViewHolder and onBindViewHolder hand off to
 * createItemHolder and bindViewHolder. The first inflates a fixed-width item. The second fills it
 * either from a bundled drawable id or from a path that ResourceDownloader resolves and Glide then
 * loads. selectedIndex is shared by binding and the click handler, which updates it through
 * setSelectedIndex and then rebinds every item. The context must be an Activity, because the
 * download callback casts it to one.
 */
package mobi.alriro.pattern.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.sticker2.StickerManager;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.resource.ImageRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.debug.log.Logger;

import java.util.List;

import mobi.alriro.pattern.PatternImageRes;
import mobi.alriro.pattern.R;

public class BannerAdapter extends RecyclerView.Adapter {

    /**
     * Position that shows the bottom indicator. It starts at 0, so the first banner appears
     * selected, and setBanners resets it to 3.
     */
    private Integer selectedIndex = 0;
    /**
     * Stays null until setOnItemClickListener is called. While it is null, a tap does nothing, not
     * even change the selection.
     */
    private OnItemClickListener itemListener;

    /**
     * Every element must be a PatternImageRes, because bindViewHolder casts it without checking.
     * The list is kept by reference as passed in.
     */
    private List<ImageRes> banners;

    private Context context;

    public BannerAdapter(Context context, List<ImageRes> imageResList) {
        this.context = context;
        this.banners = imageResList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((BannerViewHolder) viewHolder, i);
    }

    /**
     * Looks up the three child views once per inflated item: the banner image, the lock badge for
     * pro-locked banners, and the selection indicator.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage;
        View proIcon;
        View bottomShow;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.top_bg_img);
            bottomShow = itemView.findViewById(R.id.bottomshow);
            proIcon = itemView.findViewById(R.id.icon_pro);

        }
    }


    /**
     * Decode size for Glide in pixels. It is computed lazily from 30 dp on the first bind, and -1
     * marks it as not yet computed.
     */
    int cachedSizeX = -1;
    int cachedSizeY;

    public BannerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own params are dropped. The next line
        // supplies RecyclerView params instead: 56 dp scaled by AppUtils.density (e.g. 56 × 3.0 =
        // 168 px) wide, and as tall as the list.
        View convertView = inflater.inflate(R.layout.pattern_banner_item, null);

        convertView.setLayoutParams(new RecyclerView.LayoutParams((int) (56 * AppUtils.density), RecyclerView.LayoutParams.MATCH_PARENT));
        BannerViewHolder holder = new BannerViewHolder(convertView);
        return holder;
    }

    public void bindViewHolder(final BannerViewHolder holder, final int position) {

        // Converted only once, because the result depends on the display density, not on the item
        // being bound.
        if (cachedSizeX == -1) {
            cachedSizeX = DimensionUtils.dp2px(context, 30);
            cachedSizeY = DimensionUtils.dp2px(context, 30);
        }

        final PatternImageRes imageResItem = (PatternImageRes) banners.get(position);
        final NewBannerBean bean = imageResItem.getBean();

        // Both branches set the badge because a recycled holder still carries the previous item's
        // visibility.
        if(StickerManager.isProLocked(bean)){
            holder.proIcon.setVisibility(View.VISIBLE);
        }else{
            holder.proIcon.setVisibility(View.GONE);
        }

        // A nonzero bgIcon is a bundled drawable resource used directly. Otherwise the image comes
        // from the bean's layout banner URL, resolved asynchronously with a cache.
        if (bean.getBgIcon() != 0) {
            holder.bannerImage.setImageResource(bean.getBgIcon());
        } else {
            ResourceDownloader.init(context)
                    .setUriListener(new UriCallback() {
                        @Override
                        public void onGetUri(String path) {
                            // The callback can arrive after the Activity has finished. In that
                            // case Glide is not started and only the placeholder is shown.
                            if (AppUtils.isActivityDead((Activity) context)) {
                                holder.bannerImage.setImageResource(R.drawable.img_banner_placeholder);
                                return;
                            }
                            // Drops late results for a holder that has since been rebound. For
                            // example, a request started for position 2 returns after the holder
                            // was reused for position 7, so it exits here instead of drawing
                            // banner 2 into item 7.
                            if (holder.getAdapterPosition() != position) return;
                            Glide.with(context).load(path)
                                            .override(cachedSizeX,cachedSizeX)
                                            .placeholder(R.drawable.img_banner_placeholder)
                                            .error(R.drawable.img_banner_placeholder)
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                                                    // Records the bean's online banner URL in
                                                    // FailedUrlStore. Returning false lets Glide go on
                                                    // and show the error drawable.
                                                    FailedUrlStore.getInstance().addUrl(bean.getBannerOnline());
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    Logger.log("online "+ bean.getBannerOnline());
                                                    Logger.log("加载成功！");
                                                    // Returning false leaves it to Glide to set the
                                                    // loaded drawable on the image view.
                                                    return false;
                                                }
                                            }).centerCrop()
                                    .skipMemoryCache(false)
                                    .dontAnimate()
                                    .into(holder.bannerImage);
                        }
                    }).resolveUriWithCache(bean.getLayoutBannerOnline());
        }

        // Set in both branches for the same recycling reason as the lock badge.
        if (position == selectedIndex) {
            holder.bottomShow.setVisibility(View.VISIBLE);
        } else {
            holder.bottomShow.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection change and the notify happen only when a listener is set.
                // setSelectedIndex already rebinds the old and new items, and notifyDataSetChanged
                // then rebinds all of them.
                if (itemListener != null) {
                    setSelectedIndex(position);
                    itemListener.onItemClick(view, position);

                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Rebinds just the previous and the new position. If index equals the current selection, that
     * one item is notified twice. A null index throws when it is unboxed.
     */
    public void setSelectedIndex(Integer index) {
        int cachedIndex = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(cachedIndex);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * Replaces the list and rebinds everything. The selection moves to position 3 whatever the new
     * list's size.
     */
    public void setBanners(List<ImageRes> banners) {
        this.banners = banners;
        selectedIndex = 3;
        notifyDataSetChanged();
    }
}
