/*
 * Shows the template icons in one horizontal row, all drawn by a TemplateIconAdapter. setData must
 * come first: it creates the adapter, and the other methods do nothing until the adapter exists.
 * Later calls swap the templates or photos in that adapter and ask it to rebind.
 */
package mobi.alriro.module_collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;

/** The horizontal strip of the templates for the current photo count. */
public class CollageIconView extends RecyclerView {
    private TemplateIconAdapter adapter;

    public CollageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    /**
     * Each call replaces the adapter, dropping its drawn icons, and scrolls so the selected
     * template is in view.
     */
    public void setData(int photoCount, List<Bitmap> bitmaps, int selected,
                        TemplateIconAdapter.OnClickPositionListener listener, List<PuzzleLayout> puzzles) {
        adapter = new TemplateIconAdapter(getContext(), puzzles, bitmaps, selected);
        adapter.setOnClickPositionListener(listener);
        setAdapter(adapter);
        scrollToPosition(selected);
    }

    public void setPuzzles(List<PuzzleLayout> puzzles, int photoCount) {
        if (adapter == null) return;
        adapter.setPuzzles(puzzles);
        adapter.notifyDataSetChanged();
    }

    public void updateIcons(List<Bitmap> bitmaps, int photoCount, List<PuzzleLayout> puzzles) {
        if (adapter == null) return;
        adapter.setBitmaps(bitmaps);
        adapter.setPuzzles(puzzles);
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** The icons are drawn again from the photos on their next showing. */
    public void reset() {
        if (adapter != null) adapter.clearIcons();
    }

    /**
     * Clearing the cache before notifying makes every row redraw its icon from the current photos
     * when bound, rather than reuse the old one.
     */
    public void refreshIcons(int position) {
        reset();
        refresh();
        scrollToPosition(position);
    }

    public void setSelected(int position) {
        if (adapter != null) adapter.setSelectedPosition(position);
    }
}
