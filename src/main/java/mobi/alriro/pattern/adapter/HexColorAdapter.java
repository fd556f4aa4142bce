/*
 * Shows color swatches parsed from an array of hex strings with Color.parseColor, keeps at most
 * one marked as selected, and reports taps to an OnHexColorSelectedListener. Parsing happens at
 * bind time for drawing and again at tap time for reporting. An entry that fails to parse draws no
 * new background and ignores taps, and an empty entry also ignores taps. The listener must be set
 * before a valid swatch is tapped, since it is called without a null check.
 */
package mobi.alriro.pattern.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.pattern.R;

public class HexColorAdapter extends RecyclerView.Adapter {

    private  Context context;
    /**
     * Kept by reference. Its length is the item count, and null counts as empty.
     */
    private String[] colorHexes;
    /**
     * -1 means no swatch is selected.
     */
    private  int selectedPosition = -1;
    private OnHexColorSelectedListener listener;
    public static int requestCode = 1001;

    public interface OnHexColorSelectedListener{
        void onColorSelected(int color);
        void onSelectionCleared();
    }

    public HexColorAdapter(Context context, String[] colorHexes) {
        this.context = context;
        this.colorHexes = colorHexes;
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
        bindViewHolder((HexColorViewHolder) viewHolder,i);
    }

    class HexColorViewHolder extends RecyclerView.ViewHolder{

        private ImageView itemIcon;
        private ImageView selectMark;

        public HexColorViewHolder(@NonNull View itemView) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            selectMark = (ImageView) itemView.findViewById(R.id.select);
        }
    }

    public HexColorViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.newrandomcolor_item, parent, false);
        return new HexColorViewHolder(convertView);
    }

    public void bindViewHolder(final HexColorViewHolder holder,final int position) {
        // Both branches set the mark because holders are recycled.
        if(position==selectedPosition){
            holder.selectMark.setVisibility(View.VISIBLE);
        }
        else{
            holder.selectMark.setVisibility(View.GONE);
        }
        // A string that does not parse, such as "#GGG" or an empty string, is caught here. The
        // view keeps its previous background, which on a recycled holder can be another swatch's
        // color.
        try {
            holder.itemIcon.setBackgroundColor(Color.parseColor(colorHexes[position]));
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.itemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null or empty entries are ignored. An unparsable entry returns before either the
                // listener or the selection is touched.
                if(!TextUtils.isEmpty(colorHexes[position])) {
                    int color;
                    try {
                        color = Color.parseColor(colorHexes[position]);
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    listener.onColorSelected(color);
                    setSelectedPosition(position);
                }
            }
        });
    }

    /**
     * Returns early for the current position. Otherwise it rebinds the new and old positions and
     * then calls onSelectionCleared, so a tap on a new swatch delivers onColorSelected followed by
     * onSelectionCleared.
     */
    public void setSelectedPosition(int position){
        if(selectedPosition == position){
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
        // A null array yields an empty list instead of a NullPointerException.
        if(colorHexes==null){
            return 0;
        }
        return colorHexes.length;
    }

    /**
     * Clears quietly: the listener is not told, and nothing is rebound if nothing was selected.
     */
    public void clearSelection(){
        int oldSelectedPosition = selectedPosition;
        selectedPosition = -1;
        if(oldSelectedPosition != -1){
            notifyItemChanged(oldSelectedPosition);
        }
    }

    public void setOnColorSelectedListener(OnHexColorSelectedListener listener){
        this.listener = listener;
    }

}
