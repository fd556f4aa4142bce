/*
 * Shows a list of banners as sortable rows. Row 0 is a fixed entry with extra bottom spacing and
 * no move or delete controls. The other rows show a move handle, a delete icon for non-local
 * banners, and an icon. That icon comes from a drawable resource or, when there is none, from a
 * URL that ResourceDownloader resolves and Glide loads, and failed banner URLs are recorded in
 * FailedUrlStore. Tapping delete opens a confirmation dialog held in the dialog field. Confirming
 * dismisses it and reports the position and banner to deleteListener; the adapter itself does not
 * change items.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.bgview.R;
import com.debug.log.Logger;

import java.util.List;

public class BgSortAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Held by reference, and getItemCount reads its size directly, so changes to the list reach
     * the view only after a notify call.
     */
    private List<NewBannerBean> items;

    private OnSortDeleteListener deleteListener;

    public void setDeleteListener(OnSortDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnSortDeleteListener {
        void clickDelete(int position, NewBannerBean bannerInfo);
    }

    public BgSortAdapter(Context context, List<NewBannerBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SortViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public SortViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg_sort, parent, false);
        return new SortViewHolder(view);
    }

    public void bindItem(@NonNull BgSortAdapter.SortViewHolder holder, int position) {
        // Recording the banner on the holder lets the async icon callback below check that the row
        // still shows the same banner.
        final NewBannerBean banner = items.get(position);
        holder.boundBanner = banner;
        // Cancels any Glide load still pending on this reused view, so an earlier request cannot
        // overwrite the new icon.
        Glide.with(context).clear(holder.iconImage);

        if (position == 0) {                          // 第一个
            // Rows are 46dp tall: at density 3.0 that is 138px, and row 0's 20dp bottom margin
            // becomes 60px.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (46 * AppUtils.density));
            lp.bottomMargin = (int) (20 * AppUtils.density);

            // An icon id of 0 means there is no bundled drawable, and row 0 then sets no image.
            if (banner.getBgIcon() != 0) {
                holder.iconImage.setImageResource(banner.getBgIcon());
            }
            holder.rootLayout.setLayoutParams(lp);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.moveIcon.setVisibility(View.GONE);
            holder.nameText.setText(banner.getItemName());
        } else {
            // Only non-local banners show the delete icon.
            if (banner.isLocal()) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
            holder.moveIcon.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (46 * AppUtils.density));
            // The other rows have no bottom margin; the new params replace any row-0 margin on a
            // reused view.
            lp.bottomMargin = 0;
            holder.rootLayout.setLayoutParams(lp);

            holder.nameText.setText(banner.getItemName());
            if (banner.getBgIcon() != 0) {
                holder.iconImage.setImageResource(banner.getBgIcon());
            } else {
                // The placeholder shows while the remote URL is being resolved.
                holder.iconImage.setImageResource(R.drawable.img_banner_placeholder);
                // Resolution is asynchronous. The callback drops the result if the activity has
                // gone or if the holder has been rebound to another banner in the meantime.
                ResourceDownloader.init(context).setUriListener(new UriCallback() {
                    @Override
                    public void onGetUri(String url) {
                        // The context must be an Activity, since it is cast here for the liveness
                        // check.
                        if (AppUtils.isActivityDead((Activity) context)) return;
                        if (holder.boundBanner != banner) return;
                        Glide.with(context)
                                .load(url)
                                .override((int) (30 * AppUtils.density), (int) (30 * AppUtils.density))
                                .placeholder(R.drawable.img_banner_placeholder)
                                .error(R.drawable.img_banner_placeholder)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Stores banner.getBannerOnline() in FailedUrlStore;
                                        // returning false lets Glide go on to show the error
                                        // drawable.
                                        FailedUrlStore.getInstance().add(banner.getBannerOnline());
                                        return false;
                                    }
                                }).centerCrop()
                                .skipMemoryCache(false)
                                .dontAnimate()
                                .into(holder.iconImage);
                    }
                }).resolveUriWithCache(banner.getLayoutBannerOnline());
            }

            // The listener is set only on the other rows, and it captures the bound position.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(banner,position);
                }
            });
        }

    }

    /**
     * Only the most recent dialog is kept; the cancel, delete and back-key handlers all dismiss it
     * through this field.
     */
    private AlertDialog dialog;

    /**
     * Builds the dialog in the NoBackGroundDialog style, fills in the banner's name and icon, and
     * puts the inflated view into the window after show. Any exception is caught and printed.
     */
    public void showDeleteDialog(final NewBannerBean banner, final int position){
        try {
        AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(context, R.style.NoBackGroundDialog);
            }

            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_sort_delete, null);
            TextView tvName = (TextView) inflate.findViewById(R.id.item_name);
            tvName.setText(banner.getItemName());

            dialogIcon = (ImageView) inflate.findViewById(R.id.iv_icon);
            // Same icon logic as the rows, but without the rebind check. dialogIcon is read when
            // the URL arrives, so the image goes to the most recently built dialog's icon.
            if (banner.getBgIcon() != 0) {
                dialogIcon.setImageResource(banner.getBgIcon());
            } else {
                ResourceDownloader.init(context).setUriListener(new UriCallback() {
                    @Override
                    public void onGetUri(String url) {
                        if (AppUtils.isActivityDead((Activity) context)) return;
                        Glide.with(context)
                                .load(url)
                                .override((int) (30 * AppUtils.density),(int) (30 * AppUtils.density))
                                .placeholder(R.drawable.img_banner_placeholder)
                                .error(R.drawable.img_banner_placeholder)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        FailedUrlStore.getInstance().add(banner.getBannerOnline());
                                        return false;
                                    }
                                }).centerCrop()
                                .skipMemoryCache(false)
                                .dontAnimate()
                                .into(dialogIcon);
                    }
                }).resolveUriWithCache(banner.getLayoutBannerOnline());
            }
            inflate.findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
                // 取消大按钮
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // Dismisses first, then hands the position and banner to deleteListener, which must be
            // set.
            inflate.findViewById(R.id.fl_delete).setOnClickListener(new View.OnClickListener() {
                // 确定大按钮
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // 通知删除
                    deleteListener.clickDelete(position, banner);
                }
            });
            // The dialog is not cancelable, so the back key alone would not close it. This
            // listener dismisses on the first back press, ignores repeats and returns false.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        BgSortAdapter.this.dialog.dismiss();
                        return false;
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
            // Sets the content only after show, so the inflated layout replaces the dialog's
            // default content.
            dialog.getWindow().setContentView(inflate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Icon view of the dialog that showDeleteDialog built most recently.
     */
    private ImageView  dialogIcon;
    @Override
    public int getItemCount() {
        return items.size();
    }


    class SortViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private FrameLayout rootLayout;
        private ImageView iconImage, deleteIcon, moveIcon;
        /**
         * The banner last bound to this holder, compared by identity in the async icon callback.
         */
        private NewBannerBean boundBanner;

        public SortViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.bg_itme_name);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.root_layout);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            moveIcon = (ImageView) itemView.findViewById(R.id.iv_move);
        }
    }
}
