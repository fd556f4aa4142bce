/*
 * RecyclerView adapter that shows the CropRatioItem list from CropItemProvider for either crop
 * ratios or shapes, chosen once in the constructor. Shape items are drawn as fixed square icons
 * with the label hidden and the selection shown by alpha; ratio items take their width from the
 * item, show a text label and mark the selection by swapping to the selected icon. Tapping an item
 * reports it to the OnCropItemSelectedListener and moves the highlight by rebinding the old and
 * new positions.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.R;

import java.util.ArrayList;

public class CropShapeAdapter extends RecyclerView.Adapter<CropShapeAdapter.CropShapeViewHolder> {
    private Context context;
    private ArrayList<CropRatioItem> items;
    /**
     * Index of the highlighted item; 0 for ratios so the first entry starts highlighted, -1 for
     * shapes so none is until one is tapped.
     */
    private int selectedPosition = 0;
    private OnCropItemSelectedListener itemClickListener;
    private boolean shapeMode;


    public CropShapeAdapter(Context context, boolean isShape) {
        this.context = context;
        this.shapeMode = isShape;
        if (isShape) {
            selectedPosition = -1;
        }
        this.items = CropItemProvider.getInstance(context).getCropItems(isShape);

    }

    class CropShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView label;


        public CropShapeViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.cropiv);
            label = (TextView) itemView
                    .findViewById(R.id.croptv);
        }

    }

    @Override
    public CropShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createShapeViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(CropShapeViewHolder cropItemViewHolder, int i) {
        bindShapeItem(cropItemViewHolder, i);
    }

    /**
     * Read once when the adapter is created; every pixel size below is a dp value multiplied by
     * it.
     */
    float density = AppUtils.density;

    public CropShapeViewHolder createShapeViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.view_crop, null, true);
        return new CropShapeViewHolder(item);
    }

    public void bindShapeItem(CropShapeViewHolder holder, final int position) {
        final CropRatioItem cri = items.get(position);
        // Params are built fresh on every bind because in ratio mode the width depends on the
        // item.
        final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(0, 0);
        if (shapeMode) {
            // Shape cells are 45 dp square, e.g. 90 x 90 px at density 2.0, which is also the size
            // Glide loads the icon at.
            lp.width = (int) (45 * density);
            lp.height = (int) (45 * density);
            holder.itemView.setLayoutParams(lp);

            if (position == selectedPosition) {
                holder.thumbnail.setAlpha(1f);
            } else {
                holder.thumbnail.setAlpha(0.2f);

            }
            Glide.with(context)
                    .load(cri.getIconRes())
                    .override(lp.width, lp.height)
                    .into(holder.thumbnail);
            holder.label.setVisibility(View.GONE);

        } else {
            // Ratio cells are 80 dp high and getWidthDp wide; an item of 40 at density 2.0 gives
            // 80 x 160 px.
            lp.width = (int) (density * cri.getWidthDp());
            lp.height = (int) (80 * density);
            holder.itemView.setLayoutParams(lp);
            if (position == selectedPosition) {
                Glide.with(context)
                        .load(cri.getSelectedIconRes())
                        .override(lp.width, lp.height)
                        .into(holder.thumbnail);
            } else {
                Glide.with(context)
                        .load(cri.getIconRes())
                        .override(lp.width, lp.height)
                        .into(holder.thumbnail);
            }

            holder.label.setText(cri.getName());
            holder.label.setVisibility(View.VISIBLE);
        }

        // The click handler is attached only if a listener is already set at bind time; a listener
        // set later reaches a cell only after that cell is rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemSelected(cri);
                    setSelectedPosition(position);
                }
            });
        }
    }

    public void setItemClickListener(OnCropItemSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A repeat tap on the current item does nothing; otherwise both positions are rebound, e.g.
     * moving from 0 to 3 redraws cell 0 unselected and cell 3 selected.
     */
    private void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) return;
        int old = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(old);
        notifyItemChanged(this.selectedPosition);
    }
}
