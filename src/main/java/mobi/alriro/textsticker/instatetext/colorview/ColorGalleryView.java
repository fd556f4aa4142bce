/*
 * Shows the palette's solid colours as a horizontal Gallery, with a GalleryPointerView drawn over
 * the centre cell. Each adapter position is a palette index, so the colour reported to the
 * ColorChangeListener is ColorPalette.getColor(position). layoutGallery sets the cell width, the
 * spacing and the pointer geometry from dp values, and then rebinds the cells. The listener is
 * read on every selection, so one set after the first layout misses the initial report.
 */
package mobi.alriro.textsticker.instatetext.colorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import midatix.github.com.base_libs.Utils.AppUtils;

import mobi.alriro.textsticker.R;

/**
 * A gallery of the palette's solid colours. The colour that stops under the pointer goes to the
 * listener; the gallery reports its first selection on its first layout too.
 */
public class ColorGalleryView extends FrameLayout {
    private Gallery gallery;
    private GalleryPointerView pointer;
    private ColorAdapter adapter;
    private ColorChangeListener listener;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_texture_gallery, this, true);
        gallery = (Gallery) findViewById(R.id.gallery);
        pointer = (GalleryPointerView) findViewById(R.id.pointer);
        adapter = new ColorAdapter();
        gallery.setAdapter(adapter);
        // Unselected cells are drawn at this alpha. A value of 1 or more keeps cells away from the
        // centre at full strength instead of dimmed.
        gallery.setUnselectedAlpha(1.1f);
        // Starts at the middle of the palette: 51 colours / 2 = index 25.
        gallery.setSelection(ColorPalette.colorCount / 2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Null until setListener is called. Selections made before that are dropped, not
                // queued.
                if (listener != null) {
                    // Position and palette index are the same because the adapter holds exactly
                    // colorCount cells in palette order.
                    listener.onColorSelected(ColorPalette.getColor(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setPointerColor(int color) {
        pointer.setTriangleColor(color);
    }

    /**
     * w, h and spacing are in dp. With the pointer at the bottom the gallery takes height h;
     * otherwise the pointer takes 1.1 times h, centred.
     */
    public void layoutGallery(int w, int h, int spacing, boolean pointerBottom) {
        // The pointer takes dp and converts them itself. Only the layout params below are
        // converted here.
        pointer.setPointerSize(w, h);
        if (pointerBottom) {
            // Example: h = 34 dp at density 2 makes the gallery 68 px tall, pinned to the bottom.
            gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (AppUtils.density * h), Gravity.BOTTOM));
        } else {
            // Example: h = 34 dp at density 2 gives 34 × 2 × 1.1 = 74.8, cast down to 74 px, so
            // the frame is slightly taller than the cells.
            pointer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (AppUtils.density * h * 1.1f), Gravity.CENTER));
        }
        gallery.setSpacing((int) (AppUtils.density * spacing));
        // The cell width is stored in pixels and read by getView on the next bind.
        adapter.itemWidth = (int) (AppUtils.density * w);
        // Makes every visible cell rebind, so the new width applies to cells already on screen.
        adapter.notifyDataSetChanged();
        pointer.setPointToBottom(pointerBottom);
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setPointerVisibility(int visibility) {
        pointer.setVisibility(visibility);
    }

    /**
     * position is a palette index from 0 to colorCount − 1.
     */
    public void setPointTo(int position) {
        gallery.setSelection(position);
    }

    /**
     * Each cell is a plain View filled with its palette colour. Item and id are both the position.
     */
    private class ColorAdapter extends BaseAdapter {
        /**
         * Stays WRAP_CONTENT until layoutGallery gives a pixel width.
         */
        int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        @Override
        public int getCount() {
            return ColorPalette.colorCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells get fresh layout params and a fresh colour every time, so a width
            // change or a different position never leaks through.
            View cell = convertView != null ? convertView : new View(getContext());
            cell.setLayoutParams(new Gallery.LayoutParams(itemWidth, Gallery.LayoutParams.MATCH_PARENT));
            cell.setBackgroundColor(ColorPalette.getColor(position));
            return cell;
        }
    }
}
