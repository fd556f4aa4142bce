/*
 * Shows a row of solid color swatches from a list of ARGB ints, marks at most one with a check
 * mark, and reports the tapped color to an OnColorSelectedListener. Colors arrive through
 * setColors after construction, and getItemCount reports zero until then. The listener must be set
 * before any tap, because the click handler and setSelectedPosition call it without a null check.
 */
package mobi.alriro.pattern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.pattern.R;

public class ColorPickerAdapter extends RecyclerView.Adapter {

    private  Context context;
    /**
     * Null until setColors is called, and getItemCount treats null as an empty list.
     */
    private  List<Integer> colors;
    /**
     * -1 means no swatch is selected.
     */
    private  int selectedPosition = -1;
    private  OnColorSelectedListener listener;

    public interface OnColorSelectedListener{
        void onColorSelected(int color);
        void onSelectionCleared();
    }

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ColorViewHolder) viewHolder,i);
    }

    /**
     * Holds the swatch view, which is both painted and clickable, and the check mark toggled by
     * bindViewHolder.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder{

        private ImageView colorView;
        private ImageView selectMark;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = (ImageView) itemView.findViewById(R.id.item_icon);
            selectMark = (ImageView) itemView.findViewById(R.id.select);
        }

    }

    public ColorViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own size params are kept.
        View itemView = LayoutInflater.from(context).inflate(R.layout.newrandomcolor_item, parent, false);
        return new ColorViewHolder(itemView);
    }

    public void bindViewHolder(final ColorViewHolder holder, final int position) {
        // Both branches set the mark, so a recycled holder never keeps a stale check.
        if(position==selectedPosition){
            holder.selectMark.setVisibility(View.VISIBLE);
        }
        else{
            holder.selectMark.setVisibility(View.GONE);
        }
        holder.colorView.setBackgroundColor(colors.get(position));
        // The color is reported before the selection moves. On a new swatch the listener gets
        // onColorSelected and then onSelectionCleared from setSelectedPosition. On the already
        // selected swatch it gets only onColorSelected.
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onColorSelected(colors.get(position));
                setSelectedPosition(position);
            }
        });
    }

    public void setSelectedPosition(int position){
        // Tapping the current swatch stops here, so neither a rebind nor onSelectionCleared
        // happens.
        if(selectedPosition==position){
            return;
        }
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldSelectedPosition);
        listener.onSelectionCleared();
    }

    @Override
    public int getItemCount() {
        if(colors==null){
            return 0;
        }
        return colors.size();
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    /**
     * Resets without notifying the listener, unlike setSelectedPosition, and rebinds only when
     * something was actually selected.
     */
    public void clearSelection(){
        int oldSelectedPosition = selectedPosition;
        selectedPosition = -1;
        if(oldSelectedPosition != -1){
            notifyItemChanged(oldSelectedPosition);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener){
        this.listener = listener;
    }

}
