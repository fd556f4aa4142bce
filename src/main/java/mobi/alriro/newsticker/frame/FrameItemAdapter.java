/*
 * Lists the frames of one frame set as square thumbnails, taking them from the static
 * PermissionBaseActivity.frameList at the index given to the constructor. Frames bundled with the
 * app load straight from assets. Remote ones are resolved through ResourceDownloader and then
 * drawn by Glide. A click on a remote frame that StickerManager reports as missing downloads its
 * pack first, and any other click goes straight to the FrameItemListener. That listener is told
 * whether the frame is pro-locked and which item was picked. selectedPosition, with -1 meaning
 * none, decides which thumbnail gets the white label and the mask.
 */
package mobi.alriro.newsticker.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.download.DownloadListener;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.sticker2.StickerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.debug.log.Logger;

import java.util.List;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.frame.listener.FrameItemListener;

public class FrameItemAdapter extends RecyclerView.Adapter<FrameItemAdapter.FrameItemViewHolder> {
    String assetBasePath = "file:///android_asset/";
    public FrameItemListener selectionListener;
    /**
     * -1 means no frame in this set is highlighted.
     */
    private int selectedPosition = -1;
    public Context context;
    private final List<NewFrameItemBean> frameItems;
    private int frameSetIndex;

    @Override
    public void onBindViewHolder(@NonNull FrameItemViewHolder holder, int position) {
        this.bindHolder(holder, position);
    }

    @NonNull
    @Override
    public FrameItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public FrameItemAdapter(Context context, int index) {
        this.context = context;
        this.frameSetIndex = index;
        // frameSetIndex must be a valid index into PermissionBaseActivity.frameList. The item list
        // is read once here, and getItemCount relies on it being non-null.
        this.frameItems = PermissionBaseActivity.frameList.get(frameSetIndex).getFrameBeans();
    }

    public void setSelectionListener(FrameItemListener frameItemListener) {
        this.selectionListener = frameItemListener;
    }

    public FrameItemViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the RecyclerView parameters are set by hand: the width
        // comes from the size68 dimension and the height fills the list.
        View view = inflater.inflate(R.layout.view_frame_image_item, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                this.context.getResources().getDimensionPixelOffset(R.dimen.size68), RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new FrameItemViewHolder(view);
    }

    public void bindHolder(@NonNull FrameItemViewHolder itemHolder, int position) {
        final NewFrameItemBean item = this.frameItems.get(position);
        // Resets a recycled row to the centred loading image before the new thumbnail arrives;
        // centerCrop on the remote load overrides the scale type once it finishes.
        itemHolder.iconImage.setImageResource(R.drawable.img_frame_load);
        itemHolder.iconImage.setScaleType(ImageView.ScaleType.CENTER);
        if(item.isLocal()) {
            Glide.with(context)
                    .load(assetBasePath + item.getSample())
                    .into(itemHolder.iconImage);
            Logger.log("local "+assetBasePath + item.getSample());
        } else {
            ResourceDownloader.init(context).setUriListener(new UriCallback() {
                @Override
                public void onGetUri(String path) {
                    // The address is resolved asynchronously, so the load is skipped if the
                    // Activity is gone or this holder has moved to another position since the
                    // bind.
                    if(AppUtils.isActivityDead((Activity) context)) return;
                    if(itemHolder.getAdapterPosition() != position) return;
                    Glide.with(context).load(path)
                            .placeholder(R.drawable.img_frame_load)
                            .error(R.drawable.img_frame_load)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                    // Records the sample address with FailedUrlStore; returning
                                    // false still lets Glide show the error image.
                                    FailedUrlStore.getInstance().record(item.getSample());
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    return false;
                                }
                            }).centerCrop()
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .into(itemHolder.iconImage);
                }
            }).resolveUri(item.getSample());
        }
        // The selected item gets white text and a visible mask. Every other item gets its mask
        // hidden (INVISIBLE, so the layout keeps its space) and text of about 30% opaque white
        // (alpha 0x4d).
        if(position == selectedPosition) {
            itemHolder.nameText.setTextColor(Color.WHITE);
            itemHolder.iconMask.setVisibility(View.VISIBLE);
        } else {
            itemHolder.iconMask.setVisibility(View.INVISIBLE);
            itemHolder.nameText.setTextColor(Color.parseColor("#4dffffff"));
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // selectionListener is used without a null check, so setSelectionListener must be
                // called before any item can be clicked.
                if(item.isLocal()) {
                    // Passes true when the frame is pro and pro isn't unlocked, so the panel can
                    // show its upgrade button, and false otherwise; then it reports the item.
                    if(item.isPro() && !AdChecker.isProUnlocked(AppUtils.appContext)) {
                        selectionListener.onSelectionToggled(true);
                    } else {
                        selectionListener.onSelectionToggled(false);
                    }
                    selectionListener.onItemSelected(item, position);

                } else {
                    // A remote frame whose pack isn't on the device is downloaded first, and
                    // selection happens later in the download callback instead of here.
                    if(StickerManager.isFrameMissing(item.getId())) {
                        downloadFrame(item, position);

                    } else {
                        if (item.isPro() && !AdChecker.isProUnlocked(AppUtils.appContext)) {
                            selectionListener.onSelectionToggled(true);

                        } else {
                            selectionListener.onSelectionToggled(false);

                        }
                        selectionListener.onItemSelected(item, position);
                    }
                }
            }
        });
    }

    /**
     * Starts the frame pack download for the item's id and, once it is downloaded, selects the
     * item just as a click on a present frame would.
     */
    public void downloadFrame(final NewFrameItemBean item, final int position) {
        // With neither download backend enabled, the user gets the check-network toast and nothing
        // is started.
        if(!ResourceDownloader.useGoogleBackend && !ResourceDownloader.useAliyunBackend) {
            Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            return;
        }

        ResourceDownloader.init(context).setListener(new DownloadListener() {

            @Override
            public void onPaused() {
            }

            @Override
            public void onDownloaded() {
                // Here the item is reported before the pro check, the reverse of the click path. A
                // listener that depends on the order of these two calls behaves differently after
                // a download.
                selectionListener.onItemSelected(item, position);
                if (item.isPro() && !AdChecker.isProUnlocked(AppUtils.appContext)) {
                    selectionListener.onSelectionToggled(true);
                } else {
                    selectionListener.onSelectionToggled(false);
                }
            }

            @Override
            public void onDownloadProgress(int currentLength, int totalLength) {

            }

            @Override
            public void onDownloadFailure() {

            }

            @Override
            public void onDownloadError() {
                // Only onDownloadError shows the network toast. Paused, progress and failure
                // events are ignored.
                Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            }
        }).downloadFramerPack(String.valueOf(item.getId()));
    }

    /**
     * The caller passes the row that was highlighted. Nothing happens for -1, otherwise the
     * highlight is dropped and only that row is redrawn.
     */
    public void clearSelected(int position) {

        if(position > -1) {
            selectedPosition = -1;
            notifyItemChanged(position);
        }

    }


    /**
     * Setting -1 only stores it and redraws nothing; use clearSelected to remove a visible
     * highlight. For any other value, both the new row and the previous one are rebound.
     */
    public void setSelectedPosition(int i) {

        int oldPos = selectedPosition;
        this.selectedPosition = i;
        if(i != -1) {
            //refresh new and old selected item
            this.notifyItemChanged(i);
            this.notifyItemChanged(oldPos);
        }
    }


    @Override
    public int getItemCount() {
        return this.frameItems.size();
    }


    /**
     * Holds the row's views. Only the icon, the mask and the label are used when binding.
     */
    class FrameItemViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private RelativeLayout itemRoot;
        private RelativeLayout topLayout;
        private ImageView iconImage;
        private View iconMask;
        private TextView nameText;

        public FrameItemViewHolder(View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.bg_item_layout);

            this.itemRoot = view.findViewById(R.id.rl);
            this.topLayout = view.findViewById(R.id.bg_item_top_rl);
            this.iconImage = view.findViewById(R.id.bg_icon_image);
            this.iconMask = view.findViewById(R.id.bg_icon_image_mask);
            this.nameText = view.findViewById(R.id.bg_itme_name);
            // The label font is set once when the holder is created, so rebinding never has to set
            // it again.
            this.nameText.setTypeface(AppUtils.secondaryTypeface);
        }
    }
}
