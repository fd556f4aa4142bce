/*
 * Feeds shape thumbnails from the ShapeManager singleton into a RecyclerView and tracks a single
 * selected position. Items are read by position on each bind. A tap first reports the item to the
 * registered listener and then moves the selection. Moving the selection asks the RecyclerView to
 * rebind both the old and the new row, so the selection icon shows only on the selected row.
 */
package mobi.alriro.newsticker.cutout.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.screen.DimensionUtils;
import mobi.alriro.newsticker.R;
import midatix.github.com.diy_sticker.res.ShapeManager;

public class ShapeAdapter extends RecyclerView.Adapter {

    private Context context;

    private OnItemClickListener clickListener;
    private ShapeManager shapeData;

    /**
     * Starts at 0, so the first shape shows its selection icon before any tap.
     */
    private int selectedPosition = 0;


    public ShapeAdapter(Context context){
        this.context = context;
        shapeData = ShapeManager.getInstance(context);
    }


    public ShapeViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the item layout's own root layout params are dropped and the attach
        // flag has no effect, which is why explicit params are set next: 80dp wide and -1, that is
        // MATCH_PARENT, tall.
        View view = inflater.inflate(R.layout.item_shape, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(DimensionUtils.dpToPx(context, 80.0F), -1));
        return new ShapeViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared with the raw ViewHolder type, so the holder made by createHolder
        // is cast back here.
        bindHolder((ShapeViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder{
        private ImageView thumbnail;
        private ImageView selectIcon;

        public ShapeViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_res);
            selectIcon = (ImageView) view.findViewById(R.id.img_select);
        }
    }


    public void bindHolder(final ShapeViewHolder holder, final int position) {
        BaseImageRes item = shapeData.getRes(position);
        holder.thumbnail.setImageBitmap(item.getBitmap());
        holder.itemView.setTag(item);
        // Only the row at selectedPosition shows the icon; every other row hides it with GONE, so
        // recycled views never keep a stale mark.
        holder.selectIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound; setSelectedPosition
                // then redraws the affected rows.
                clickListener.itemClick(holder.itemView, position);
                setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapeData.getCount();
    }

    public void setSelectedPosition(int position){
        int last = selectedPosition;
        selectedPosition = position;
        // Both rows are notified so the old one hides its icon and the new one shows it; tapping
        // the already selected item notifies the same row twice. Example: selection 0, tap on 3
        // rebinds rows 0 and 3.
        notifyItemChanged(last);
        notifyItemChanged(selectedPosition);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

}
