/*
 * Shows a sticker source, the recents, as a grid of square thumbnails and reports taps to its
 * listener. Items come from the source's current assets manager, captured once in the constructor.
 * Marks live in the one static array StickerHistoryFragment.selectedFlags, read on bind and
 * flipped by setSelected. The thumbnail loading is shared with Sticker2Adapter.bindThumb.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.StickerAssetsManager2;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerSource;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.history.StickerHistoryFragment;

/**
 * Grid of the stickers of a source (the recents), with a mark on the picked ones
 * (StickerHistoryFragment's flags).
 */
public class StickerHistoryAdapter extends RecyclerView.Adapter<StickerHistoryAdapter.HistoryHolder> {

    public interface onItemClickListener {
        /**
         * Both pos and id carry the tapped position.
         */
        void onClick(View view, int pos, int id);
    }

    private final Context context;
    private final StickerAssetsManager2 assetsManager;
    private final int column;
    private onItemClickListener clickListener;

    public StickerHistoryAdapter(Context context, StickerSource source, int section, int column) {
        this.context = context;
        // Taken once, so a manager set on the source later does not reach this adapter. It may be
        // null, which getItemCount treats as empty.
        this.assetsManager = source.getAssetsManager();
        this.column = column;
    }

    public StickerAssetsManager2 getStickerAssetsManager() {
        return assetsManager;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        clickListener = listener;
    }

    private boolean[] flags() {
        // A missing or too-short array is replaced by an all-false one. Example: 5 marks against 7
        // recents give a new array of 7, dropping the old marks.
        if (StickerHistoryFragment.selectedFlags == null
                || StickerHistoryFragment.selectedFlags.length < getItemCount()) {
            StickerHistoryFragment.selectedFlags = new boolean[getItemCount()];
        }
        return StickerHistoryFragment.selectedFlags;
    }

    /** Toggles the mark of the sticker at position, and on its cell view. */
    public void setSelected(int section, int position, View view) {
        boolean[] flags = flags();
        // The cell's check view is updated directly, so the toggle shows without a rebind.
        flags[position] = !flags[position];
        view.findViewById(R.id.sticker_check).setVisibility(flags[position] ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, parent, false);
        // Square cells from the screen width. Example: 1080 px and column 3 give 360 px; Math.max
        // guards a column of 0.
        int size = parent.getResources().getDisplayMetrics().widthPixels / Math.max(column, 1);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, final int position) {
        Sticker2Adapter.bindThumb(context, holder.thumb, (StickerItem) assetsManager.getRes(position));
        holder.check.setVisibility(flags()[position] ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v, position, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null manager counts as no items, so the grid is empty, not failing.
        return assetsManager == null ? 0 : assetsManager.getCount();
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View check;

        HistoryHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.sticker_thumb);
            check = view.findViewById(R.id.sticker_check);
        }
    }
}
