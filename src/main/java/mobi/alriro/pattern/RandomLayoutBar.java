/*
 * Shows a horizontal strip of 13 layout thumbnails and passes each picked index to the
 * PatternListener through setRandomLayout. setBgclick must be called before the first pick,
 * because the callback uses the listener without a null check.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.SpacingDecoration;

import mobi.alriro.pattern.adapter.LayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class RandomLayoutBar extends FrameLayout {
    private RecyclerView recyclerView;
    private Context context;
    private LayoutAdapter filterAdapter;
    private PatternListener bgClickListener;

    public RandomLayoutBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_filter_bar, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        SpacingDecoration decoration = new SpacingDecoration();//item之间的间隔
        recyclerView.addItemDecoration(decoration);

        List<String> layoutList = new ArrayList<>();

        // Builds asset paths from pattern/layout/1.webp through pattern/layout/13.webp, counting
        // from 1.
        for (int i = 1; i <= 13; i++) {
            layoutList.add("pattern/layout/" + i + ".webp");
        }

        filterAdapter = new LayoutAdapter(context, layoutList);
        filterAdapter.setOnLayoutSelectedListener(new LayoutAdapter.OnLayoutSelectedListener() {
            @Override
            public void onLayoutSelected(int index) {
                bgClickListener.setRandomLayout(index);
            }
        });

        // Orientation 0 is horizontal; the layout manager is set after the adapter is configured
        // and before the adapter is attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 0, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(filterAdapter);
    }

    public void setBgclick(PatternListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }
}
