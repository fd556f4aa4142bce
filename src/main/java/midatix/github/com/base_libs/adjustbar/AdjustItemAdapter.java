/*
 * Feeds a horizontal RecyclerView with FilterItem entries, each shown as an icon plus a label.
 * Each entry's selected flag picks its background and text color. The list is supplied through
 * setItems, which refreshes every row. A click listener, when set before binding, reports the
 * clicked row's current adapter position and its item.
 */
package midatix.github.com.base_libs.adjustbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.FilterItem;

import java.util.List;

public class AdjustItemAdapter extends RecyclerView.Adapter<AdjustItemAdapter.AdjustItemViewHolder>  {

        private List<FilterItem> items;
        private Context context;
        private OnItemClickListener clickListener;

        public AdjustItemAdapter(Context context){
            this.context=context;
        }

        public void setItemClickListener(OnItemClickListener clickListener){
            this.clickListener = clickListener;
        }

        /**
         * The list is held by reference, not copied, so changing it later needs another setItems
         * or a notifyDataSetChanged call.
         */
        public void setItems(List<FilterItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public AdjustItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public AdjustItemViewHolder inflateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_myadjust, null);
            return new AdjustItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AdjustItemViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        public void bindItem(final AdjustItemViewHolder holder, final int position) {
            final FilterItem item = items.get(position);
            // Selected rows use the selected icon with fully opaque white text. Other rows use the
            // normal icon with translucent white text.
            if(item.isSelected()) {
                holder.icon.setBackgroundResource(item.getSelectedIcon());
                holder.label.setTextColor(Color.parseColor("#ffffff"));
            }else{
                holder.icon.setBackgroundResource(item.getIcon());
                holder.label.setTextColor(Color.parseColor("#73ffffff"));

            }
            holder.label.setText(item.getName());
            // The listener is read at bind time, so rows bound before setItemClickListener get no
            // click handler until they are rebound.
            if(clickListener!=null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is used instead of the captured position, so the
                        // reported index follows later insertions and moves.
                        clickListener.onClick(holder.getAdapterPosition(), item);
                    }
                });
            }
        }



        // 最后3项不显示
        @Override
        public int getItemCount() {
            if(items==null)
                return 0;
            // Positions map straight to list indices, so the trailing three items are never bound.
            return items.size()-3;
        }


        public interface OnItemClickListener {
            public void onClick(int position, FilterItem item);
        }


        class AdjustItemViewHolder extends RecyclerView.ViewHolder{
            ImageView icon;
            TextView label;

            public AdjustItemViewHolder(View itemView) {
                super(itemView);
                icon=(ImageView)itemView.findViewById(R.id.adjustsrc);
                label=(TextView)itemView.findViewById(R.id.adjusttv);

            }
        }


}
