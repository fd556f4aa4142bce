/*
 * Combines a horizontal RecyclerView of adjustment items with a panel of three color buttons. The
 * adapter is created in initView but is only attached to the list in setAdapterAndListener, so
 * that call must come first for anything to show. The color buttons forward taps to a
 * ColorChooseListener that is stored in a field and read again at click time.
 */
package midatix.github.com.base_libs.adjustbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.FilterItem;

import java.util.List;

public class ColorAdjustView extends RelativeLayout{
        private RecyclerView list;
        private Context context;
        private AdjustItemAdapter adapter;
        private LinearLayout chooseColorLayout;
        private ImageView redButton;
        private ImageView greenButton;
        private ImageView blueButton;
        private ColorAdjustView.ColorChooseListener listener;

        public ColorAdjustView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            this.context = getContext();

            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.adjustview, this, true);

            list = (RecyclerView) findViewById(R.id.myrec);
            chooseColorLayout = (LinearLayout) findViewById(R.id.choosecolor);
            redButton = (ImageView) findViewById(R.id.choosecolor_red);
            greenButton = (ImageView) findViewById(R.id.choosecolor_green);
            blueButton = (ImageView) findViewById(R.id.choosecolor_blue);

            // 拦截点击，不传给下层
            chooseColorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Created here but not attached to the RecyclerView until setAdapterAndListener runs.
            adapter = new AdjustItemAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            list.setLayoutManager(layoutManager);
        }


        public void setAdapterAndListener(AdjustItemAdapter.OnItemClickListener onItemClickListener, List<FilterItem> items){
            // Items are set and the listener registered before the adapter is attached, so the
            // first binding already has the click handler.
            adapter.setItems(items);
            adapter.setItemClickListener(onItemClickListener);
            list.setAdapter(adapter);
        }

        public void setList(List<FilterItem> items){
            // The adapter is always created in the constructor, so this only updates the data. It
            // does not attach the adapter to the list.
            if(adapter != null){
                adapter.setItems(items);
            }
        }

        public void setChoosecolor(ColorAdjustView.ColorChooseListener listener) {
            this.listener = listener;
            // Each handler reads the field when clicked, not the listener captured at setup.
            // Before this method runs, the buttons have no handlers at all.
            redButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorAdjustView.this.listener.choosered();
                }
            });
            greenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorAdjustView.this.listener.choosegreen();
                }
            });
            blueButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorAdjustView.this.listener.chooseblue();
                }
            });
        }

        public void refresh(){
            // Rebinds every row, for example after the caller has changed the selected flags
            // inside the same list.
            adapter.notifyDataSetChanged();
        }

        public View getChoosecolorview(){
            // Exposed so that callers can manage the color panel, which this class never shows or
            // hides.
            return chooseColorLayout;
        }


        /**
         * One callback for each color button.
         */
        public interface ColorChooseListener {
            public void choosered();
            public void choosegreen();
            public void chooseblue();
        }

}
