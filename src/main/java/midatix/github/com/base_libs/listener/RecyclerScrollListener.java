/*
 * Turns RecyclerView's vertical scroll deltas into direction and edge hooks that subclasses
 * override.
 */
package midatix.github.com.base_libs.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Names the way a RecyclerView scrolled: up, down, and arriving at the top or the bottom (by
 * scrolling; the first layout reports nothing).
 * Subclasses override the ones they need.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A zero dy, as on layout or a purely horizontal scroll, reports neither direction nor
        // edge.
        if (dy == 0) return;
        if (dy < 0) {
            onScrolledUp();
        } else {
            onScrolledDown();
        }
        // Top is checked first, so a list too short to scroll either way reports the top and never
        // the bottom.
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        }
    }

    public void onScrolledUp() {
    }

    public void onScrolledDown() {
    }

    public void onScrolledToTop() {
    }

    public void onScrolledToBottom() {
    }
}
