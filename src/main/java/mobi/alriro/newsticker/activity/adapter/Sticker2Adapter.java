/*
 * Shows one pack as a grid of square thumbnails and reports taps to its listener. The pack's items
 * come from a StickerAssetsManager2 built from the banner. Pick marks are not kept here but in the
 * shared per-page arrays of StickerForNewFragment, read on bind and flipped by setSelected. Marks
 * therefore survive the adapter being recreated, for as long as those arrays are not reset.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.StickerAssetsManager2;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerItem;

import com.bumptech.glide.Glide;

import java.io.File;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerForNewFragment;

/**
 * Grid of one pack's stickers, each cell a square of 1/column of the width, with a mark on the
 * picked ones (StickerForNewFragment's flags of this page).
 */
public class Sticker2Adapter extends RecyclerView.Adapter<Sticker2Adapter.StickerHolder> {

    public interface onItemClickListener {
        /**
         * type is the ordinal of the picker's StickerType (0 Sticker, 1 Brush), and position is
         * the tapped cell.
         */
        void onClick(View view, int type, int position);
    }

    private final Context context;
    private final StickerAssetsManager2 assetsManager;
    private final int page;
    private final int column;
    private final StickerActivity.StickerType type;
    private onItemClickListener clickListener;

    public Sticker2Adapter(Context context, NewBannerBean banner, int page, int column, StickerActivity.StickerType type) {
        this.context = context;
        this.assetsManager = new StickerAssetsManager2(context, banner);
        // Negative page numbers fold into page 0, so they share its marks.
        this.page = page < 0 ? 0 : page;
        this.column = column;
        this.type = type;
    }

    public StickerAssetsManager2 getStickerAssetsManager() {
        return assetsManager;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Replaces the page's array when it is missing or shorter than the pack. Example: a stored
     * length of 10 against 12 items gives a fresh all-false array of 12, so earlier marks on that
     * page are lost.
     */
    private boolean[] flags(int page) {
        boolean[] flags = StickerForNewFragment.getClickFlag().get(page);
        if (flags == null || flags.length < getItemCount()) {
            flags = new boolean[getItemCount()];
            StickerForNewFragment.getClickFlag().put(page, flags);
        }
        return flags;
    }

    /** Toggles the mark of the sticker at position on the given page, and on its cell view. */
    public void setSelected(int page, int position, View view) {
        boolean[] flags = flags(page);
        // The cell's check view is updated directly, so the toggle shows without a rebind.
        flags[position] = !flags[position];
        view.findViewById(R.id.sticker_check).setVisibility(flags[position] ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, parent, false);
        // Cells are a fraction of the screen width, not the parent's width. Example: 1080 px and
        // column 4 give 270 px squares; Math.max keeps column 0 from dividing by zero.
        int size = parent.getResources().getDisplayMetrics().widthPixels / Math.max(column, 1);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, final int position) {
        StickerItem item = (StickerItem) assetsManager.getRes(position);
        bindThumb(context, holder.thumb, item);
        // Reads the marks of this adapter's own page. setSelected may be given another page
        // number.
        holder.check.setVisibility(flags(page)[position] ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reports the position captured at bind time.
                    clickListener.onClick(v, type.ordinal(), position);
                }
            }
        });
    }

    /** Asset stickers load from the assets, the others from their file. */
    public static void bindThumb(Context context, ImageView view, StickerItem item) {
        // Asset items become an asset URL for Glide; any other type is loaded as a file on disk.
        Object source = item.getImageType() == BaseImageRes.ResType.ASSERT
                ? "file:///android_asset/" + item.getImagePath() : new File(item.getImagePath());
        Glide.with(context).load(source).into(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The grid's length and the size of each marks array both follow the pack's count.
        return assetsManager.getCount();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View check;

        StickerHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.sticker_thumb);
            check = view.findViewById(R.id.sticker_check);
        }
    }
}
