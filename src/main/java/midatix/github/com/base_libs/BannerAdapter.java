/*
 * Shows banner images in a RecyclerView, one per entry of items, with urls read at the same
 * position, so urls must be at least as long as items. Each bind passes the entry's url to
 * ResourceDownloader and loads the uri it hands back with Glide, using rounded corners. A failed
 * load records the url in FailedUrlStore; a successful one bumps a shared counter that is reported
 * to the optional OnItemDownloadListener. Bound holders are kept in an array so clearImages can
 * release their images later.
 */
package midatix.github.com.base_libs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import midatix.github.com.base_libs.Utils.BitmapLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.debug.log.Logger;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    private Context context;
    private List<String> items;
    private List<String> urls;
    private final int screenWidth;
    private String backgroundColor;
    private NewBannerBean banner;
    private BannerAdapter.OnItemDownloadListener downloadListener;
    /**
     * Indexed by adapter position and sized once from items in the constructor, so items must keep
     * that size while the adapter is in use.
     */
    private BannerViewHolder[] holders;
    /**
     * Counts successful loads across all positions and is never reset, so binding the same
     * position again counts it again.
     */
    private int loadedCount;
    private RequestOptions requestOptions;

    public void setDownloadListener(BannerAdapter.OnItemDownloadListener listener) {
        this.downloadListener = listener;
    }

    public BannerAdapter(Context context, List<String> items, List<String> urls, String backgroundColor, NewBannerBean bannerBean) {
        this.context = context;
        this.items = items;
        this.urls = urls;
        this.backgroundColor = backgroundColor;
        this.banner = bannerBean;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        if (requestOptions == null) {
            // The dimension comes back in pixels as a float and is truncated to an int for
            // RoundedCorners.
            float radius = context.getResources().getDimension(R.dimen.size4);
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) radius));
        }
        holders = new BannerViewHolder[items.size()];
    }


    @Override
    public BannerAdapter.BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shopbannerrec_item, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BannerViewHolder holder, final int position) {
        if (holder == null) return;
        // Null or empty leaves the view's background as it is; any other value must be a string
        // that Color.parseColor accepts, or it throws.
        if (!TextUtils.isEmpty(backgroundColor)) {
            holder.image.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        ResourceDownloader.init(context).setUriListener(new UriCallback() {
            @Override
            public void onGetUri(String uri) {
                //加载图片
                if (AppUtils.isActivityDead((Activity) context)) return;
                RequestBuilder<Drawable> bt = Glide.with(context).load(uri)
                        .apply(requestOptions)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Records the original url for this position, not the resolved
                                // uri; returning false lets Glide go on with its normal error
                                // handling.
                                FailedUrlStore.getInstance().recordFailedUrl(urls.get(position));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Logger.log("");
                                loadedCount++;
                                if (downloadListener != null) {
                                    // total is the item count and loaded is the running success
                                    // count, e.g. (5, 3) after three of five images have arrived.
                                    downloadListener.onItemDownload(items.size(), loadedCount);
                                }
                                return false;
                            }

                        });
                // Only the first banner can skip centerCrop. Because && binds tighter than ||,
                // "hometime" matches only with group "sticker", while each other substring matches
                // on its own. A matching icon keeps the ImageView's own scale type.
                if (position == 0) {
                    if (banner.getIcon().contains("hometime") && banner.getGroup().equals("sticker") || banner.getIcon().contains("cartoon" +
                            "") || banner.getIcon().contains("xmas2") || banner.getIcon().contains("xmas3") || banner.getIcon().contains("brush_shinyneon")) {
                        bt.skipMemoryCache(false).dontAnimate().into(holder.image);
                    } else {
                        bt.centerCrop().skipMemoryCache(false).dontAnimate().into(holder.image);
                    }
                } else {
                    bt.centerCrop().skipMemoryCache(false).dontAnimate().into(holder.image);
                }



            }
        }).resolveUriWithCache(urls.get(position));
        // A recycled holder can end up stored under several positions of this array.
        holders[position] = holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    public void clearImages() {
        // Positions that were never bound stay null and are skipped.
        for (int i = 0; i < holders.length; i++) {
            BannerViewHolder holder = holders[i];
            if (holder != null) {
                BitmapLoader.clearImage(holder.image);
            }
        }
    }


    public interface OnItemDownloadListener {
        void onItemDownload(int total, int loaded);
    }
}
