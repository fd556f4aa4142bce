/*
 * Shows two horizontal color strips: one filled later with image-derived colors through
 * setAutoColor, and one with a fixed palette of hex strings built by getColorValue. A pick in
 * either strip is sent to the PatternListener through setRandomColor. When either adapter reports
 * a cleared selection, the other adapter's selection is cleared too. setBgclick must be called
 * before the user picks a color, because both pick callbacks use the listener without a null
 * check.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.SpacingDecoration;

import com.debug.log.Logger;

import mobi.alriro.pattern.adapter.ColorPickerAdapter;
import mobi.alriro.pattern.adapter.HexColorAdapter;

import java.util.List;

public class ColorBarView extends FrameLayout {

    private RecyclerView autoColorView;

    private RecyclerView bgColorView;

    private Context context;
    /**
     * Last color picked from the image-derived strip; picks from the fixed palette do not update
     * it.
     */
    private int selectedColor = 0;
    private PatternListener bgClickListener;
    private int layoutSize;

    private ColorPickerAdapter autoColorAdapter;
    private HexColorAdapter bgColorAdapter;

    public ColorBarView(Context context) {
        super(context);
        this.context = context;
        // Views and adapters are built in the constructor, so setAutoColor can be called at any
        // time after construction.
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_random_color_bar, this, true);

        autoColorView = (RecyclerView) findViewById(R.id.autocolor);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the strip is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);
        autoColorView.setLayoutManager(linearLayoutManager);
        SpacingDecoration decoration = new SpacingDecoration();
        autoColorView.addItemDecoration(decoration);
        autoColorAdapter = new ColorPickerAdapter(getContext());
        autoColorAdapter.setOnColorSelectedListener(new ColorPickerAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                bgClickListener.setRandomColor(color);
                selectedColor = color;
            }

            @Override
            public void onSelectionCleared() {
                // bgColorAdapter is assigned later in initViews, so a callback that arrives before
                // that finds it null and skips the clear.
                if (bgColorAdapter != null) {
                    bgColorAdapter.clearSelection();
                }
            }
        });
        autoColorView.setAdapter(autoColorAdapter);

        bgColorView = (RecyclerView) findViewById(R.id.bgcolor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 0, false);
        bgColorView.setLayoutManager(layoutManager);
        SpacingDecoration bgDecoration = new SpacingDecoration();
        bgColorView.addItemDecoration(bgDecoration);
        // The fixed palette is handed over once at construction; setAutoColor only changes the
        // other strip.
        bgColorAdapter = new HexColorAdapter(getContext(), getColorValue());
        bgColorAdapter.setOnColorSelectedListener(new HexColorAdapter.OnHexColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                Logger.log("颜色：" + color);
                bgClickListener.setRandomColor(color);
            }

            @Override
            public void onSelectionCleared() {
                if (autoColorAdapter != null) {
                    autoColorAdapter.clearSelection();
                }
            }
        });
        bgColorView.setAdapter(bgColorAdapter);

        TextView tvSuggest = (TextView) findViewById(R.id.tv_suggest);
        TextView tvOther = (TextView) findViewById(R.id.tv_other);

    }

    public void setBgclick(PatternListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }

    public void setLayoutSize(int size) {
        this.layoutSize = size;
    }

    public void setAutoColor(List<Integer> colorList) {
        Logger.log("autoColor " + (colorList == null ? 0 : colorList.size()));
        // A null or empty list is ignored, so the strip keeps whatever colors it already had.
        if (colorList == null || colorList.size() == 0) {
            return;
        }
        autoColorAdapter.setColors(colorList);

    }

    /**
     * Merges two 25-entry palettes into one array by alternating them, color entries first: index
     * 2i holds color[i] and 2i+1 holds xi[i], so for i = 3, slots 6 and 7 get color[3] and xi[3].
     */
    private String[] getColorValue() {
        String[] xi = new String[]{"#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000", "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10",
                "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77", "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e",
                "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e"};
        String[] color = new String[]{"#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129", "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f",
                "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c", "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982",
                "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231"};

        String[] all = new String[xi.length + color.length + 1];

        // interleave the two palettes
        for (int i = 0; i < xi.length; i++) {
            all[i * 2] = color[i];
            all[i * 2 + 1] = xi[i];
        }
        return all;
    }

}
