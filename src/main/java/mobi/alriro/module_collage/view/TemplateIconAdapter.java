/*
 * Feeds the template strip. For each PuzzleLayout it draws a small bitmap of the cells filled with
 * the current photos, caches it by position, and binds it with a selected state and a click
 * callback. Icons are drawn lazily in onBindViewHolder and kept in icons until setPuzzles,
 * setBitmaps or clearIcons empties the cache. Rows already shown redraw only after a notify call.
 */
package mobi.alriro.module_collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.module_collage.R;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;

/**
 * The template strip: each template drawn small with the photos in its cells (photo i in the
 * cell of order i), the chosen one framed.
 */
public class TemplateIconAdapter extends RecyclerView.Adapter<TemplateIconAdapter.IconHolder> {

    public interface OnClickPositionListener {
        void onClickPosition(View view, int position);
    }

    private final Context context;
    private List<PuzzleLayout> puzzles;
    private List<Bitmap> bitmaps;
    private int selectedPosition;
    private OnClickPositionListener listener;
    /**
     * Drawn icons keyed by adapter position. An entry is valid only for the puzzles and bitmaps it
     * was drawn from, which is why each setter clears the map.
     */
    private final Map<Integer, Bitmap> icons = new HashMap<>();

    public TemplateIconAdapter(Context context, List<PuzzleLayout> puzzles, List<Bitmap> bitmaps, int selectedPosition) {
        this.context = context;
        this.puzzles = puzzles;
        this.bitmaps = bitmaps;
        this.selectedPosition = selectedPosition;
    }

    public void setOnClickPositionListener(OnClickPositionListener listener) {
        this.listener = listener;
    }

    public void setPuzzles(List<PuzzleLayout> puzzles) {
        this.puzzles = puzzles;
        icons.clear();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        icons.clear();
    }

    public void clearIcons() {
        icons.clear();
    }

    /**
     * Notifying both the old and the new position rebinds just those two rows, moving the frame
     * without redrawing the rest. If the two positions are equal, the row is notified twice.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.item_template_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(final IconHolder holder, int position) {
        Bitmap icon = icons.get(position);
        if (icon == null) {
            icon = drawIcon(puzzles.get(position));
            icons.put(position, icon);
        }
        holder.icon.setImageBitmap(icon);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time because the holder is reused, so the
                // position captured at bind could be stale.
                if (listener != null) listener.onClickPosition(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return puzzles == null ? 0 : puzzles.size();
    }

    /** The template at the size it was built for, each photo filling its cell. */
    Bitmap drawIcon(PuzzleLayout puzzle) {
        // bounds starts empty, so the first union takes that cell's rect. The bitmap runs from
        // (0,0) to the far right and bottom edges, and Math.max keeps it at least 1x1, since
        // createBitmap rejects a zero size.
        RectF rect = new RectF(), bounds = new RectF();
        for (BaseLayoutItem item : puzzle.getImageLayouts()) {
            item.getLocationRect(rect);
            bounds.union(rect);
        }
        Bitmap icon = Bitmap.createBitmap(Math.max(1, (int) bounds.right), Math.max(1, (int) bounds.bottom), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (BaseLayoutItem item : puzzle.getImageLayouts()) {
            item.getLocationRect(rect);
            // Shrinking each cell by 1 pixel per side leaves a 2-pixel gap between neighbouring
            // cells.
            rect.inset(1, 1);
            // Photos are reused in turn when there are fewer photos than cells: a cell of order 4
            // with 3 photos takes photo 1. A null or empty list, or a recycled photo, leaves a
            // light grey cell.
            Bitmap photo = bitmaps == null || bitmaps.isEmpty() ? null : bitmaps.get(item.getOrder() % bitmaps.size());
            if (photo == null || photo.isRecycled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawRect(rect, paint);
                continue;
            }
            // The photo is centre-cropped: the larger of the two scales makes it cover the whole
            // cell. For a 100x50 cell and a 200x200 photo, scale is max(0.5, 0.25) = 0.5, giving
            // 100x100 shifted up by 25 so its middle sits on the cell's. clipRect cuts off the
            // overflow, and restore drops the clip before the next cell.
            float scale = Math.max(rect.width() / photo.getWidth(), rect.height() / photo.getHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate(rect.centerX() - photo.getWidth() * scale / 2, rect.centerY() - photo.getHeight() * scale / 2);
            canvas.save();
            canvas.clipRect(rect);
            canvas.drawBitmap(photo, m, paint);
            canvas.restore();
        }
        return icon;
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.template_icon);
        }
    }
}
