/*
 * Shows a fixed palette of opaque colours in a grid and lets the user pick exactly one. init
 * inflates the layout and turns each string in colors into a BgImageInfo with enabled set to
 * false. It then binds those items through the inner ColorAdapter. A tap clears every enabled
 * flag, sets the tapped item's flag, redraws the grid, and reports the index and the item to the
 * listener given to setOnColorItemClick. The enabled flags are the only selection state, and each
 * cell's border view follows its flag.
 */
package mobi.alriro.module_bgview.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.view.RCRelativeLayout;
import com.example.bgview.R;

import java.util.ArrayList;
import java.util.List;

public class BgSelectColorView extends FrameLayout {
    private GridView gridView;
    /**
     * Holds one entry per colour string in the same order, so a grid position, a list index and an
     * index into colors all refer to the same colour.
     */
    public List<BgImageInfo> colorItems;
    public ColorAdapter adapter;
    /**
     * Must be set with setOnColorItemClick before the first tap, because the click handler calls
     * it directly.
     */
    public ColorClickListener colorListener;

    /**
     * Each value uses the #AARRGGBB form with full alpha, which Color.parseColor reads in getView.
     */
    public String[] colors = new String[]{"#ffffffff", "#ffe6e6e6", "#ffd1d1d1", "#ffbababa", "#ffa3a3a3", "#ff8c8c8c",
            "#ff757575", "#ff5e5e5e", "#ff474747", "#ff303030", "#ff1a1a1a", "#ff000000", "#ffa78686", "#ffa79786",
            "#ffa7a786", "#ff97a786", "#ff8ba786", "#ff86a797", "#ff86a7a7", "#ff8697a7", "#ff8686a7", "#ff9786a7",
            "#ffa786a7", "#ffa78697", "#ff994c4c", "#ff99734c", "#ff99994c", "#ff73994c", "#ff4c994c", "#ff4c9973",
            "#ff4c9999", "#ff4c7399", "#ff4c4c99", "#ff734c99", "#ff994c99", "#ff994c73", "#fff57a7a", "#fff5b87a",
            "#fff5f57a", "#ffb8f57a", "#ff7af57a", "#ff7af5b8", "#ff7af5f5", "#ff7ab8f5", "#ff7a7af5", "#ffb87af5",
            "#fff57af5", "#fff57ab8", "#fff59d9d", "#fff5c99d", "#fff5f59d", "#ffc9f59d", "#ff9df59d", "#ff9df5c9",
            "#ff9df5f5", "#ff9dc9f5", "#ff9d9df5", "#ffc99df5", "#fff59df5", "#fff59dc9", "#fff2b8b8", "#fff2d5b8",
            "#fff2f2b8", "#ffd5f2b8", "#ffb8f2d5", "#ffb8f2d5", "#ffb8f2f2", "#ffb8d5f2", "#ffb8b8f2", "#ffd5b8f2",
            "#fff2b8f2", "#fff2b8d5"};


    public BgSelectColorView(Context context) {
        super(context);
        init(context);
    }

    public BgSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this. The colours must become items before the adapter is attached,
     * because the adapter's getCount reads colorItems.
     */
    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bg_select_color_layout, this, true);
        gridView = (GridView) findViewById(R.id.select_color_gridview);
        buildColorItems();
        adapter = new ColorAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing every flag before setting the tapped one means at most one cell shows a
                // border.
                for (BgImageInfo info : colorItems) {
                    info.enabled = false;
                }
                colorItems.get(i).enabled = true;
                // Rebinds every cell so the old border hides and the new one shows before the
                // listener runs.
                adapter.notifyDataSetChanged();
                colorListener.onItemClick(i, colorItems.get(i));
            }
        });
    }

    public void setOnColorItemClick(ColorClickListener listener) {
        this.colorListener = listener;
    }

    private void buildColorItems() {
        colorItems = new ArrayList<>();
        for (String str : colors) {
            BgImageInfo info = new BgImageInfo(str, false);
            colorItems.add(info);
        }
    }

    /**
     * Binds colorItems by position. getItem and getItemId return fixed placeholders, so callers
     * get the item from colorItems or from the click callback.
     */
    class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colorItems == null ? 0 : colorItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            BgImageInfo info = colorItems.get(i);
            ColorHolder holder = null;
            // A new cell stores its ColorHolder as its tag, and a recycled cell reads the holder
            // back, so findViewById runs only once per cell view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_color_item, viewGroup, false);
                holder = new ColorHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ColorHolder) convertView.getTag();
            }
            holder.colorView.setBackgroundColor(Color.parseColor(info.name));
            // Only the selected item's border is visible; the others are GONE, so they take no
            // space.
            holder.borderView.setVisibility(info.enabled ? VISIBLE : GONE);
            // This is 4 density-independent pixels converted to pixels, for example 12 at a
            // density of 3.
            int ners = (int) (4 * AppUtils.density);
            // Rows hold 12 colours: round the outer corners of the last and first cell of each row
            if ((i + 1) % 12 == 0) {
                holder.container.setBottomRightRadius(ners);
                holder.container.setTopRightRadius(ners);
            } else if ((i + 1) % 12 == 1) {
                holder.container.setBottomLeftRadius(ners);
                holder.container.setTopLeftRadius(ners);
            } else {
                // Middle cells are reset to square corners, so a recycled view that was last used
                // at a row end does not keep its rounded corners there.
                holder.container.setRadius(0);
            }
            return convertView;
        }

        public class ColorHolder {
            public View itemView;
            public TextView colorView;
            public TextView borderView;
            public RCRelativeLayout container;

            public ColorHolder(View itemView) {
                this.itemView = itemView;
                colorView = itemView.findViewById(R.id.bg_show_color);
                borderView = itemView.findViewById(R.id.bg_border);
                container = itemView.findViewById(R.id.bg_color_container);
            }
        }
    }


    /**
     * Receives the grid position and the item whose enabled flag was just set.
     */
    public interface ColorClickListener {
        void onItemClick(int position, BgImageInfo info);

    }


}
