/*
 * Binds the brush choices from the shared BrushManager into a row of fixed-size cells, each an
 * icon and a label. One position is selected at a time: it is drawn fully opaque and the rest at
 * 10% alpha, and a tap reports the position to the listener before moving the selection. The item
 * whose name equals BrushManager.modelKey picks its icon from the static NewDiyBrushActivity.cut
 * flag, so that flag must be current before the row is bound or refreshed.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.diy_sticker.NewDiyBrushActivity;
import midatix.github.com.diy_sticker.R;
import midatix.github.com.diy_sticker.res.BrushManager;

public class BrushShapeAdapter extends RecyclerView.Adapter<BrushShapeAdapter.ViewHolder> {

    private Context context;
    private BrushManager brushManager;

    private OnItemClickListener itemClickListener;

    BitmapFactory.Options decodeOptions;

    /**
     * Starts at 0, so the first brush is shown selected until a tap or setSelectedPosition changes
     * it.
     */
    private int selectedPosition = 0;

    public BrushShapeAdapter(Context context) {

        this.context = context;

        brushManager = BrushManager.getInstance(context);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @Override
    public BrushShapeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the root's own size attributes are dropped; the params
        // below give each cell 80 by 60 dp, e.g. 240 by 180 px at density 3.
        View view = inflater.inflate(R.layout.ds_item_shape, null, true);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                (int)(80 * AppUtils.density),
                (int)(60 * AppUtils.density));


        view.setLayoutParams(params);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BrushShapeAdapter.ViewHolder holder, final int position) {

        BaseImageRes res = brushManager.getRes(position);
        holder.nameView.setText(res.getShowText());

        // The modelKey brush shows its plain icon while cut is true and its selected icon
        // otherwise; every other brush uses its plain icon.
        if(res.getName().equals(BrushManager.modelKey)) {
            if(NewDiyBrushActivity.cut) {
                holder.imageView.setImageResource(res.getIconDraw());
            } else {
                holder.imageView.setImageResource(res.getSelectIconDraw());
            }
        } else {
            holder.imageView.setImageResource(res.getIconDraw());
        }

        if(position == selectedPosition) {
            holder.imageView.setAlpha(1.0F);
            holder.nameView.setAlpha(1.0F);
        } else {
            holder.imageView.setAlpha(0.1F);
            holder.nameView.setAlpha(0.1F);
        }

        holder.itemView.setTag(res);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickListener must be set before any tap, as it is called without a null
                // check.
                itemClickListener.itemClick(holder.itemView, position);
                setSelectedPosition(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return brushManager.getCount();
    }

    /**
     * Rebinds only the old and new rows so just those two change alpha; choosing the row already
     * selected rebinds it twice with no visible change.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameView;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_res);
            nameView = (TextView) itemView.findViewById(R.id.makeup_menu_name);

        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(View v, int pos);
    }


}
