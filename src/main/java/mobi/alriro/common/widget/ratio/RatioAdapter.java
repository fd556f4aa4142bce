/*
 * Feeds a horizontal strip of aspect-ratio choices from a RatioList. Each thumbnail's size is the
 * item's thumb width and height times FotoCollageApplication.size1. The item at selectedPosition
 * shows its getNormalResId drawable, and the others show their icon. A tap is passed to the
 * OnItemClickListener, and the highlight moves only when that listener returns true.
 * setSelectedPosition then redraws the old and new rows.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;

import com.bumptech.glide.Glide;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

public class RatioAdapter extends RecyclerView.Adapter{

    private OnItemClickListener listener;

    /**
     * Index of the highlighted item, compared against each position in bindItem.
     */
    private int selectedPosition;

    private RatioList ratioList;
    private Context context;

    public RatioAdapter(Context context, int selectedPosition, boolean hasNoRatio, boolean needLock) {
        this.context = context;
        ratioList = new RatioList(context,hasNoRatio,needLock);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup i, int i2) {
        return createItemHolder(i,i2);
    }

    public ViewHolder createItemHolder(ViewGroup i, int i2){
        // Inflated without a parent, so the RecyclerView layout params are set explicitly below:
        // wrap width, full height.
        View view = LayoutInflater.from(context).inflate(R.layout.view_scale, null, true);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder,position);
    }

    public void bindItem(ViewHolder holder, final int position ){
        final RatioItem item = ratioList.getItem(position);
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();

        // For a 42 by 42 thumb and a size1 of 2, the icon becomes 84 by 84 pixels.
        int tw = (int)(item.getThumbWidth()* FotoCollageApplication.size1);
        int th = (int)(item.getThumbHeight()*FotoCollageApplication.size1);
        params.width = tw;
        params.height = th;
        // The selected item loads the second drawable from RatioList and the others load the plain
        // icon.
        if(position == selectedPosition){
            Glide.with(context).load(item.getNormalResId()).into(holder.icon);
        }else {
            Glide.with(context).load(item.getIconId()).into(holder.icon);
        }

        int rx = item.getWidthRatio();
        int ry = item.getHeightRatio();

        // 7:10 is labelled A4 and 5:7 is labelled A5. 0:0 is the no-ratio entry, which gets an
        // empty label, and any other pair prints as x:y, such as 16:9.
        if(rx == 7  && ry == 10){
            holder.label.setText("A4");
        } else if(rx == 5  && ry == 7){
            holder.label.setText("A5");
        } else if(rx == 0  && ry == 0){
            holder.label.setText("");
        } else {
            holder.label.setText(rx + ":" + ry);
        }


        // The position and item are the ones captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {

                   // A false return leaves the current highlight unchanged.
                   if( listener.onClick(item,position)) {
                       setSelectedPosition(position);
                   }
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return ratioList.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView label;
        private ImageView icon;
        public ViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.list_item_name);
            icon = (ImageView) itemView.findViewById(R.id.list_item_icon);
            label.setTypeface(AppUtils.primaryTypeface);
        }
    }


    public void setSelectedPosition(int position) {
        // Selecting the current position does nothing and causes no redraw.
        if(position == selectedPosition) return;

        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are notified so that the old one loses the selected drawable and the new one
        // gains it.
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * The return value decides whether the tapped item becomes the selected one.
     */
    public interface OnItemClickListener{
        boolean onClick(RatioItem item, int position);
    }
}
