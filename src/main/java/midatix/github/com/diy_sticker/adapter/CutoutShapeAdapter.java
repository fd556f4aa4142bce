/*
 * Binds the cutout shapes from the shared ShapeManager into a row of small icon cells loaded
 * through Glide. The selected position shows the shape's selected icon and every other position
 * its plain icon. A tap reports the position to the listener and then moves the selection,
 * rebinding only the old and new rows.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.diy_sticker.R;
import midatix.github.com.diy_sticker.res.ShapeManager;

import com.bumptech.glide.Glide;

public class CutoutShapeAdapter extends RecyclerView.Adapter<CutoutShapeAdapter.ViewHolder> {

    private Context context;
    private ShapeManager shapeManager;

    private OnItemClickListener itemClickListener;

    BitmapFactory.Options decodeOptions;

    /**
     * Position 0 is shown selected until a tap or a call to setSelectedPosition changes it.
     */
    private int selectedPosition = 0;


    public CutoutShapeAdapter(Context context) {

        this.context = context;

        shapeManager = ShapeManager.getInstance(context);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @Override
    public CutoutShapeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated against the parent without attaching, so the layout's own size attributes are
        // kept.
        View view = inflater.inflate(R.layout.ds_item_shape, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CutoutShapeAdapter.ViewHolder holder, final int position) {

        BaseImageRes res = shapeManager.getRes(position);


        if(position == selectedPosition) {
            // Loading through Glide decodes the icon off the main thread, and a recycled view
            // drops any load still pending for its earlier position.
            Glide.with(context).load(res.getSelectIconDraw()).into(holder.imageView);
        } else {
            Glide.with(context).load(res.getIconDraw()).into(holder.imageView);
        }


        holder.itemView.setTag(res);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any tap; it is invoked without a null check.
                itemClickListener.itemClick(holder.itemView, position);
                setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapeManager.getCount();
    }

    /**
     * Only the previous and new rows are rebound; selecting the current row again rebinds it twice
     * with no visible change.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyItemChanged(oldPosition);
        notifyItemChanged(this.selectedPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_res);

            // The cast needs img_res to sit inside a RelativeLayout in ds_item_shape; the icon is
            // forced to 28 dp square, e.g. 84 px at density 3.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            params.width = (int) (28 * AppUtils.density);
            params.height = (int) (28 * AppUtils.density);

            imageView.setLayoutParams(params);

            // The ripple background is applied only on API 21 and up, and a failure to load it is
            // logged so the cell keeps its layout background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    itemView.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(View v, int pos);
    }


}
