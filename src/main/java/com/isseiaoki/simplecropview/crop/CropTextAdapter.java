/*
 * RecyclerView adapter that lists the non-shape CropRatioItem entries from CropItemProvider as
 * text labels, with the selected one white and the rest grey. Each bind tags the label with its
 * CropRatioItem and passes that label to OnItemClickListener, which is how CropActivity reads the
 * tapped item back. On a tap the highlight moves before the listener is called.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;

import com.debug.log.Logger;
import com.isseiaoki.simplecropview.R;

import java.util.ArrayList;

public class CropTextAdapter extends RecyclerView.Adapter<CropTextAdapter.CropTextViewHolder> {
    private Context context;
    private ArrayList<CropRatioItem> items;
    /**
     * Defaults to 0, so the first entry starts highlighted.
     */
    private int selectedPosition;
    private OnItemClickListener itemClickListener;

    public CropTextAdapter(Context context) {
        this.context = context;
        this.items = CropItemProvider.getInstance(context).getCropItems(false);
        this.textPaint = new Paint();
        textPaint.setTextSize(AppUtils.density * 15);
        itemWidth = (int) (AppUtils.density * 26);
    }

    Paint textPaint;
    int itemWidth;

    @Override
    public CropTextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTextViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(CropTextViewHolder cropItemViewHolder, int i) {
        bindTextItem(cropItemViewHolder, i);
    }

    public CropTextViewHolder createTextViewHolder(ViewGroup parent, int viewType) {
        View item = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_crop_item, null, true);
        // With AppUtils.fixedItemWidth every cell is 70 dp wide, e.g. 210 px at density 3.0, and
        // wraps its content in height; otherwise no params are set here.
        if (AppUtils.fixedItemWidth) {
            item.setLayoutParams(new RecyclerView.LayoutParams((int)(AppUtils.density*70),ViewGroup.LayoutParams.WRAP_CONTENT));
           Logger.log();
        }
        return new CropTextViewHolder(item);
    }

    public void bindTextItem(CropTextViewHolder holder, final int position) {
        final CropRatioItem cri = items.get(position);
        // Position 0 always shows the R.string.crop_free text instead of the item's own name.
        if (position == 0) {
            holder.label.setText(R.string.crop_free);
        } else {
            holder.label.setText(cri.getName());
        }

        holder.label.setTypeface(AppUtils.primaryTypeface);

        if (selectedPosition == position) {
            holder.label.setTextColor(Color.WHITE);
        } else {
            holder.label.setTextColor(Color.parseColor("#7D7D7D"));
        }
        // The listener receives this label, not the item view, and reads the item from its tag, so
        // the tag must be set on every bind.
        holder.label.setTag(cri);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.label, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * There is no early return, so a repeat tap rebinds the same position twice; moving from 0 to
     * 2 turns cell 0 grey and cell 2 white.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldSelect = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldSelect);
        notifyItemChanged(selectedPosition);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class CropTextViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public CropTextViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.crop_item);
            label.setTypeface(AppUtils.primaryTypeface);
        }


    }
}
