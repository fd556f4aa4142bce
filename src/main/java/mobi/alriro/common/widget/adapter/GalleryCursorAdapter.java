/*
 * Binds a cursor of media rows to a grid of square thumbnails in an AbsListView. Each row's image
 * or video URI is loaded with Glide, and rows whose URI appears in GalleryActivity.uriList get an
 * overlay with their selection number. The cell size is a quarter of the screen width, fixed in
 * the constructor. Failed loads are collected in the static failedUris list, which every instance
 * shares. Separately, the adapter keeps a MediaItem list trimmed by media type and selection
 * policy, and it records each holder it creates so recycleImages can release their bitmaps.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.view.image.ThumbnailImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.media.MediaCursorUtils;
import mobi.alriro.common.media.MediaItem;
import mobi.alriro.common.media.MediaSelection;
import mobi.alriro.common.utils.GalleryUtils;

public class GalleryCursorAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    /**
     * Starts empty; the constructor replaces it only when a non-null list is passed.
     */
    private List<MediaItem> items = new ArrayList<MediaItem>();
    private int lastThumbSize = 0;
    private int columnCount = 0;
    private List<ThumbnailImageView> activeViews = new ArrayList<ThumbnailImageView>();
    private Handler handler = new Handler();
    /**
     * While this is -1, bindView starts no Glide load; the constructor sets it to the cell size.
     */
    public int thumbSize = -1;
    private boolean hideSelection;

    private int mediaType;
    private MediaSelection selectionPolicy;
    private RelativeLayout.LayoutParams thumbParams;
    private AbsListView.LayoutParams itemParams;
    private GalleryUtils utils;

    /**
     * Static, so entries from every instance build up here for as long as the class is loaded.
     */
    public static ArrayList<Uri> failedUris = new ArrayList<>();
    public static ArrayList<Uri> pendingUris = new ArrayList<>();
    /**
     * Every holder made by newView is added here until recycleImages clears the list.
     */
    private List<GalleryViewHolder> viewHolders;

    public GalleryCursorAdapter(Context context, Cursor c, int flags, List<MediaItem> items,
                                int mediaType, MediaSelection selectionPolicy, boolean hideSelection) {
        super(context, c, flags);

        if (items != null) {
            this.items = items;
        }

        this.mediaType = mediaType;

        this.selectionPolicy = selectionPolicy;

        // For example, a 1080 px wide screen gives 270 px square cells.
        int size = DimensionUtils.getScreenWidth(context) / 4;
        thumbParams = new RelativeLayout.LayoutParams(size, size);
        thumbSize = size;
        itemParams = new AbsListView.LayoutParams(size, size);

        this.utils = GalleryUtils.getInstance();
        viewHolders = new ArrayList<GalleryViewHolder>();
        this.hideSelection = hideSelection;
    }

    public GalleryCursorAdapter(Context context, Cursor c, int flags, int mediaType, MediaSelection selectionPolicy, boolean hideSelection) {
        this(context, c, flags, null, mediaType, selectionPolicy, hideSelection);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GalleryViewHolder viewHolder = (GalleryViewHolder) view.getTag();

        Uri uri ;
        // Type 1 reads an image URI from the row; any other value reads a video URI.
        if(mediaType == 1) {
              uri = MediaCursorUtils.getImageUri(cursor);
        }else{
             uri = MediaCursorUtils.getVideoUri(cursor);
        }
        if (thumbSize != -1) {
            // On the main thread, the load is resized to thumbSize and a failed URI is added only
            // once. Otherwise, the load has no size override and every failure is added,
            // duplicates included.
            if (Util.isOnMainThread()) {
                final Uri currentUri = uri;
                Glide.with(context).load(uri).placeholder(R.drawable.shape_gallery_default)
                        .error(R.drawable.img_pic_fail).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(!failedUris.contains(currentUri))
                            failedUris.add(currentUri);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).centerCrop().override(thumbSize, thumbSize).into(viewHolder.picker);
            } else {
                final Uri currentUri = uri;
                Glide.with(context).load(uri).placeholder(R.drawable.shape_gallery_default)
                        .error(R.drawable.img_pic_fail).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        failedUris.add(currentUri);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).centerCrop().into(viewHolder.picker);
            }

        }

        // Views are reused, so the else branch clears the overlay and number. hideSelection
        // suppresses the overlay even for selected URIs.
        if (GalleryActivity.uriList.contains(uri)&& !hideSelection) {
            viewHolder.selectedLayer.setVisibility(View.VISIBLE);
            viewHolder.selectedNum.setText(String.valueOf(GalleryActivity.urinum(uri)));
        } else {
            viewHolder.selectedLayer.setVisibility(View.GONE);
            viewHolder.selectedNum.setText("");
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        GalleryViewHolder viewHolder = new GalleryViewHolder();
        View view = View.inflate(context, R.layout.item_gallery_media, null);
        // These are raw pixels, 4 on each side, not dp.
        view.setPadding(4, 4, 4, 4);
        viewHolder.picker = (ThumbnailImageView) view.findViewById(R.id.thumbnail);
        viewHolder.selectedLayer = (FrameLayout) view.findViewById(R.id.layout_selected);
        viewHolder.selectedNum = (TextView) view.findViewById(R.id.num_selected);
        viewHolder.container = (RelativeLayout) view.findViewById(R.id.container);

        // One params instance makes both the thumbnail and the selection layer fill the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewHolder.picker.setLayoutParams(params);
        viewHolder.selectedLayer.setLayoutParams(params);
        // Applies the quarter-width square cell size set in the constructor.
        view.setLayoutParams(itemParams);

        view.setTag(viewHolder);
        viewHolders.add(viewHolder);
        return view;
    }

    @Override
    public int getCount() {
        // Any exception from the base count is reported as zero rows, so the list shows empty
        // instead of failing.
        try {
            return super.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Clears the list first when the policy does not keep earlier picks, so a non-multiple image
     * policy leaves just this item; items equal to one already present are not added twice.
     */
    public void addItem(MediaItem item) {
        clearUnavailableItems();
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    /**
     * Returns true when the list was cleared: type 1 without multiple selection, or type 2 without
     * unlimited selection. Any other type keeps the list.
     */
    private boolean clearUnavailableItems() {
        switch (mediaType) {

            case 1:
                if (!selectionPolicy.isMultiple()) {
                    items.clear();
                    return true;
                }
                break;

            case 2:
                if (!selectionPolicy.isUnlimited()) {
                    items.clear();
                    return true;
                }
                break;

            default:
                break;
        }

        return false;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setThumbSize(int thumbnailSize) {
        // lastThumbSize starts at 0, so a first call with 0, like any repeat of the current size,
        // does nothing.
        if (thumbnailSize == lastThumbSize) {
            return;
        }

        lastThumbSize = thumbnailSize;
        thumbParams.height = thumbParams.width = thumbnailSize;

        notifyDataSetChanged();
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Drops the row's thumbnail from activeViews when the list scraps that row.
        ThumbnailImageView imageView = (ThumbnailImageView) view.findViewById(R.id.thumbnail);

        activeViews.remove(imageView);
    }

    /**
     * Releases the bitmaps of every holder created so far and then forgets those holders, so a
     * second call does nothing until newView makes more.
     */
    public void recycleImages() {
        activeViews.clear();
        for (GalleryViewHolder viewHolder : viewHolders) {
            BitmapLoader.recycle(viewHolder.picker);
        }
        viewHolders.clear();
    }

    private class GalleryViewHolder {
        ThumbnailImageView picker;
        RelativeLayout container;
        FrameLayout selectedLayer;
        TextView selectedNum;
    }
}
