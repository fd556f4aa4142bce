/*
 * Feeds a RecyclerView of background thumbnails. The first slot is an add-image button, and the
 * other slots come from a list of image URIs. Construction or setUris inserts the null slot,
 * builds one cache file name per slot and starts loadTask on a new thread. That task writes a
 * lightened square JPEG for each image, then posts back through the handler to mark the adapter
 * loaded, select slot 1 and refresh. Until then getItemCount reports zero, so no rows are bound.
 * The selection lives in selectedPosition, which the click handlers, selectItem and the clear
 * methods share, and it drives the adjust icon and mask.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.Utils.BlurUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.loading.LoadingCallback;
import midatix.github.com.base_libs.screen.DimensionUtils;

import com.bumptech.glide.Glide;
import com.example.bgview.R;
import com.debug.log.Logger;
import mobi.alriro.common.util.BitmapConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class BgImageAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<Uri> uris;

    /**
     * -1 means no row is selected; loadTask's posted step sets it to 1, the first image after the
     * add slot.
     */
    private int selectedPosition = -1;
    /**
     * Gates getItemCount; it stays false until loadTask's posted step runs, and setUris resets it.
     */
    private boolean loaded = false;
    private BgImageCallback callback;
    private LoadingCallback loadingCallback;

    /**
     * Created on the thread that builds the adapter, so runnables posted from loadTask run on that
     * thread's looper, where the adapter notifications are made.
     */
    private Handler handler = new Handler();
    /**
     * Receives every holder that createItemHolder makes.
     */
    private List<ImageViewHolder> holders;

    private OnImageSelectedListener imageListener;

    public void setImageListener(OnImageSelectedListener imageListener) {
        this.imageListener = imageListener;
    }

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    private Uri pendingUri = null;

    /**
     * Mutates the caller's list by inserting null at index 0, so the list is one longer
     * afterwards. Cache keys are numbered by slot: passing three URIs gives slots 0 to 3 and names
     * bg_image_blur_cache0.jpg through bg_image_blur_cache3.jpg, and loadTask never writes slot
     * 0's name.
     */
    public BgImageAdapter(Context context, List<Uri> uris, LoadingCallback loadingCallback) {
        this.context = context;
        holders = new ArrayList<>();
        this.uris = uris;
        // slot 0 is the "add image" entry
        this.uris.add(0, null);
        cacheKeys = new String[this.uris.size()];
        for (int i = 0; i < this.uris.size(); i++) {
            cacheKeys[i] = "bg_image_blur_cache" + i + ".jpg";
        }

        setLoadingCallback(loadingCallback);
        new Thread(loadTask).start();
    }

    public interface BgImageCallback {

        void onImageClick(Uri uri, int position);

        void onLoading(boolean loading);
    }


    /**
     * Field initializers run before the constructor body, so the constructor's per-slot array
     * replaces this 20-entry array; setUris replaces it again.
     */
    private String[] cacheKeys = new String[20];

    /**
     * Background work started by the constructor and setUris. It copies uris and cacheKeys into
     * locals once, so it keeps walking the list and keys it started with even if setUris swaps in
     * new ones.
     */
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            final List<Uri> uris = BgImageAdapter.this.uris;
            final String[] cacheKeys = BgImageAdapter.this.cacheKeys;
            if (uris == null) {
                return;
            }
            if (loadingCallback != null) {
                loadingCallback.startLoading();
            }

            // Target edge in pixels, 160 or 100 on small screens; both the decode and the square
            // scaling use it.
            int size = 160;
            if (AppUtils.isSmallScreen()) {
                size = 100;
            }

            // Starts at 1 because slot 0 is null. Each failure is printed and the loop moves on,
            // so one bad URI does not stop the rest.
            for (int i = 1; i < uris.size(); i++) {
                try {
                    Bitmap long_bmp = BitmapLoader.loadBitmap(context, uris.get(i), size);
                    Bitmap saveBmp = BitmapConfigUtil.scaleBitmap(long_bmp, size, size);
                    if (saveBmp != null && !saveBmp.isRecycled()) {
                        Canvas bmpCanvas = new Canvas(saveBmp);
                        // Alpha 100 of 255 lays a roughly 39% white wash over the thumbnail before
                        // it is saved.
                        bmpCanvas.drawColor(Color.argb(100, 255, 255, 255));
                    }
                    BitmapFiles.saveJpeg(cacheKeys[i], saveBmp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The state changes and notifyDataSetChanged must run on the handler's thread, not on
            // this worker.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loaded = true;
                    if (loadingCallback != null) {
                        loadingCallback.endLoading();
                    }
                    try {

                        selectedPosition = 1;
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    public void setCallback(BgImageCallback callback) {
        this.callback = callback;
    }

    public void setLoadingCallback(LoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * Same flow as the constructor for a new list. It first hides all rows by clearing loaded and
     * refreshing, then inserts the null slot into the given list, rebuilds the keys and reloads in
     * the background.
     */
    public void setUris(List<Uri> uris) {
        loaded = false;
        notifyDataSetChanged();
        uris.add(0, null);
        String[] keys = new String[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
            keys[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        cacheKeys = keys;
        this.uris = uris;
        new Thread(loadTask).start();
    }

    /**
     * Runs synchronously on the caller's thread and needs setCallback to have been called, since
     * callback is used without a null check. It decodes the image at uris[position + 1], scales it
     * square, blurs it with the value 11, washes it with alpha 51 of 255 (about 20%) white and
     * saves it under cacheKeys[position]. If blurring throws, the error is printed and blurBmp
     * stays null, so the overlay is skipped.
     */
    public void loadBlurredImage(final int position) {
        callback.onLoading(true);
        int size = 160;
        if (AppUtils.isSmallScreen()) {
            size = 100;
        }
        Bitmap short_bmp = BitmapLoader.loadBitmap(context, uris.get(position + 1), size);
        Bitmap long_bmp = BitmapConfigUtil.scaleBitmap(short_bmp, size, size);
        if (short_bmp != null && !short_bmp.isRecycled()) {
        }

        Bitmap blurBmp = null;
        try {
            blurBmp = BlurUtils.blur(long_bmp, 11, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (blurBmp != null && !blurBmp.isRecycled()) {
            Canvas bmpCanvas = new Canvas(blurBmp);
            bmpCanvas.drawColor(Color.argb(51, 255, 255, 255));
        }
        BitmapFiles.saveJpeg(cacheKeys[position], blurBmp);

        notifyItemChanged(position);
        callback.onLoading(false);

        Logger.log(position);
    }

    /**
     * Clears the selection and redraws the row that was selected, so its adjust icon and mask are
     * hidden.
     */
    public void clearSelection() {
        int original = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(original);
    }

    /**
     * Thumbnail edge in pixels, computed from 70dp on the first bind; -1 means it has not been
     * computed yet.
     */
    int imageSize = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((ImageViewHolder) holder);
    }

    /**
     * Inflates without a parent, so the root gets RecyclerView.LayoutParams of width size68 and
     * full height here; bindItem later replaces them for each slot.
     */
    @NonNull
    public ImageViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.size68),
                FrameLayout.LayoutParams.MATCH_PARENT));
        ImageViewHolder holder = new ImageViewHolder(view);
        holders.add(holder);
        return holder;
    }

    /**
     * Clears the selection whichever row was selected, but redraws only the given row; a negative
     * position does nothing.
     */
    public void clearSelectionAt(int position) {
        if (position >= 0) {
            selectedPosition = -1;
            notifyItemChanged(position);
        }
    }


    /**
     * The listeners capture the bound position, so a click reports the slot as of the last bind.
     */
    public void bindItem(@NonNull final ImageViewHolder holder, final int position) {
        Logger.log("uris size = " + uris.size());
        if (imageSize == -1) imageSize = DimensionUtils.dpToPx(context, 70.0f);
        // The add button reports a null URI together with its slot, which is 0 whenever the button
        // is visible.
        holder.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onImageClick(null, position);
            }
        });

        // Reports a non-null URI to callback, then selects the row even when callback is unset.
        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && uris != null) {
                    Uri uri = uris.get(position);
                    if (uri != null) {
                        callback.onImageClick(uri, position);
                    }
                }
                selectItem(position);
            }
        });



        // Only the selected row forwards its URI to imageListener; taps on the adjust icon of any
        // other row are ignored.
        holder.adjustIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == selectedPosition){
                    if (imageListener!=null){
                        if (imageListener != null){
                            if (uris!= null ){
                                Uri uri = uris.get(position);
                                if (uri != null){
                                    imageListener.onImageSelected(uri);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Slot 0 is narrower (size44), is styled through ViewUtils and shows only the add button.
        if (position == 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    context.getResources().getDimensionPixelOffset(R.dimen.size44),
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            holder.itemView.setLayoutParams(lp);
            ViewUtils.applyItemStyle(holder.itemView, context);
            holder.itemLayout.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);

        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    context.getResources().getDimensionPixelOffset(R.dimen.size68),
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            holder.itemView.setLayoutParams(lp);

            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);

            // Glide loads the URI directly into the thumbnail as an imageSize square; the JPEGs
            // cached by loadTask are not read here.
            Glide.with(context)
                    .load(uris.get(position))
                    .override(imageSize, imageSize)
                    .into(holder.iconImage);

            if (position == selectedPosition) {
                holder.adjustIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.drawable.bg_img_adjust_filter)
                        .override(imageSize, imageSize)
                        .into(holder.adjustIcon);

                holder.iconMask.setVisibility(View.VISIBLE);
            } else {
                holder.adjustIcon.setVisibility(View.GONE);
                holder.iconMask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tapping the selected row again does nothing. Otherwise both the new row and the former row
     * are redrawn, so only one shows the adjust icon.
     */
    private void selectItem(int position) {
        if (selectedPosition == position) return;


        int original = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(position);
        notifyItemChanged(original);
    }

    /**
     * Called from onViewRecycled to release the thumbnail held by the recycled row.
     */
    public void recycleHolder(@NonNull ImageViewHolder holder) {
        BitmapLoader.recycle(holder.iconImage);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage, iconMask, adjustIcon;
        private TextView nameText;
        private View addImage;
        private View itemLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            adjustIcon = itemView.findViewById(R.id.layout_adjust);
            itemLayout = itemView.findViewById(R.id.bg_item_layout);
            iconImage = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            iconMask = (ImageView) itemView.findViewById(R.id.bg_icon_image_mask);
            nameText = (TextView) itemView.findViewById(R.id.bg_itme_name);
            // Only the name text's typeface is set here; bg_itme_name is used as it stands in the
            // layout.
            nameText.setTypeface(AppUtils.secondaryTypeface);
            addImage = itemView.findViewById(R.id.bg_item_add_image);
        }
    }

    /**
     * Returns zero until loadTask finishes, then the full slot count including the add slot.
     */
    @Override
    public int getItemCount() {
        if (loaded && uris != null) {
            return uris.size();
        }
        return 0;
    }
}
