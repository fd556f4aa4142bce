/*
 * Binds the top thumbnail strip: one square icon per registry entry, with a pro badge and a mark
 * under the selected entry. An icon comes from the bean's built-in resource when one is set,
 * otherwise from a downloaded layout banner loaded with Glide. mposition holds the selection;
 * setSelected rebinds only the old and new items, and a tap is forwarded only when the tapped item
 * is not the selected one.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.sticker2.StickerManager;
import midatix.github.com.base_libs.resource.ImageRes;
import mobi.alriro.module_bgview.res.BgImageRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.debug.log.Logger;
import com.example.resources.R;

import java.util.List;

public class BgThumbAdapter extends RecyclerView.Adapter {
    /**
     * Includes the last registry entry, so it has one more item than the pager has pages.
     */
    private List<ImageRes> bannerList = null;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Starts at 1, matching the pager's first page.
     */
    private Integer mposition = 1; // 当前选中位置
    /**
     * Thumbnail size in pixels, computed from density on the first bind, with -1 meaning not yet
     * computed. For example, 30 dp at density 3.0 is 90 px.
     */
    int thumbWidth = -1;
    int thumbHeight;

    public BgThumbAdapter(Context context, List<ImageRes> banners) {
        this.context = context;
        this.bannerList = banners;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ThumbHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_top_bg_item, parent,
                false);
        return new ThumbHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((ThumbHolder) holder, position);
    }

    public void bindHolder(final ThumbHolder holder, final int position) {
        if (thumbWidth == -1) {
            thumbWidth = (int) (AppUtils.density * 30);
            thumbHeight = (int) (AppUtils.density * 30);
        }
        // 取出条目对应的 NewBannerBean 数据
        NewBannerBean banner = ((BgImageRes) bannerList.get(position)).getBannerBean();
        
        // 使用 StickerManager 判断是否需要显示 PRO 标识
        boolean showProBadge = StickerManager.isProLocked(banner);
        // Checked again on every bind, so a full refresh after a purchase removes the badge.
        if (showProBadge) {
            holder.proBadge.setVisibility(View.VISIBLE);
        } else {
            holder.proBadge.setVisibility(View.GONE);
        }

        // Cleared first so that a recycled holder does not keep showing the previous entry's icon.
        holder.thumbImage.setImageDrawable(null);
        if (banner.getBgIcon() != 0) {
            holder.thumbImage.setImageResource(banner.getBgIcon());
        } else {
            holder.thumbImage.setImageResource(R.drawable.img_banner_placeholder);
            // The address is resolved asynchronously, and by the time it arrives the holder may
            // show another entry.
            ResourceDownloader.init(context).setUriListener(new UriCallback() {
                @Override
                public void onGetUri(String s) {
                    if (AppUtils.isActivityDead((Activity) context)){
                        return;
                    }
                    // Skips the load if the holder has been rebound: a holder bound at position 5
                    // and recycled to position 9 ignores the late result for 5.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    Glide.with(context)
                            .load(s)
                            .override(thumbWidth,thumbWidth)
                            .placeholder(R.drawable.img_banner_placeholder)
                            .error(R.drawable.img_banner_placeholder)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady (Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    Logger.log("online "+banner.getBannerOnline());
                                    Logger.log("加载成功！");
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // 记录失败URL
                                    FailedUrlStore.getInstance().recordFailure(banner.getBannerOnline());
                                    return false;
                                }
                            })
                            .centerCrop()
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .into(holder.thumbImage);
                }
            }).resolveUriWithCache(banner.getLayoutBannerOnline());
        }

        // 只有当icon为"color"或"brush"时，才从本地加载
        if (banner.getIcon().equals("color") || banner.getIcon().equals("brush")) {
            // For these two icon values, the built-in resource replaces what was set above.
            holder.thumbImage.setImageResource(banner.getBgIcon());
        }

        if (position == mposition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Tapping the thumbnail that is already selected does nothing.
                    if (mposition != position) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            }
        });
    }

    /**
     * Rebinds only the previous and the new positions: moving from 1 to 4 redraws items 1 and 4.
     */
    public void setSelected(Integer position) {
        Integer currentPosition = mposition;
        mposition = position;
        notifyItemChanged(currentPosition);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    /**
     * Holds the icon, the selection mark and the pro badge from list_top_bg_item.
     */
    public class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        View selectedMark;
        ImageView proBadge;
        
        public ThumbHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.top_bg_img);
            selectedMark = itemView.findViewById(R.id.bottomshow);
            proBadge = itemView.findViewById(R.id.icon_pro);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the list, moves the selection mark to position 3 and redraws every item.
     */
    public void setBanners(List<ImageRes> bannerData) {
        bannerList = bannerData;
        mposition = 3;
        notifyDataSetChanged();
    }
}
