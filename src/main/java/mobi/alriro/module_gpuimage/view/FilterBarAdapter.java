/*
 * Feeds the horizontal filter bar from the shared FilterManager. Each row shows one filter task,
 * with its preview bitmap delivered through a callback, its label, and an adjust icon on the
 * selected row. Neighbouring filters whose labels start with the same character are grouped: only
 * the outer corners of a group are rounded, and the spacer after the group is widened. A click
 * goes to an AdapterView-style listener and then moves the selection, which refreshes both the old
 * row and the new row. Every holder created is kept, so release can recycle their images before it
 * releases the manager's bitmaps.
 */
package mobi.alriro.module_gpuimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.resource.BitmapCallback;
import midatix.github.com.base_libs.view.RCRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.res.AsyncFilterTask;

public class FilterBarAdapter extends RecyclerView.Adapter {

    private Context context;
    private FilterManager filterManager;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Starts at 0, the first filter; this row shows the adjust icon only when it is not row 0.
     */
    private int selectedPosition;
    /**
     * Grows with each holder created and is never trimmed; only release reads it.
     */
    private List<FilterItemHolder> holders;

    /**
     * Index 0 is the fallback background; indices 1 to 5 pair with the label checks in
     * applyTagColor, in order.
     */
    private String[] tagColors = {"","","","","",""};



    public FilterBarAdapter(Context context) {
        this.context = context;
        filterManager = FilterManager.getInstance(context);
        holders = new ArrayList<>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FilterItemHolder) holder,position);
    }

    public class FilterItemHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView adjustImage;
        private TextView nameText;
        private TextView spaceText;
        private RCRelativeLayout roundLayout;


        public FilterItemHolder(View itemView) {
            super(itemView);
            adjustImage = (ImageView)itemView.findViewById(R.id.adjust_item_image);
            image = (ImageView)itemView.findViewById(R.id.list_item_image);
            nameText = (TextView)itemView.findViewById(R.id.filter_item_name_text);
            spaceText = (TextView)itemView.findViewById(R.id.filter_item_space);
            roundLayout= (RCRelativeLayout) itemView.findViewById(R.id.rc_layout);
        }

    }

    public FilterItemHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =inflater.inflate(R.layout.view_filter_item, null);
        FilterItemHolder holder = new FilterItemHolder(view);
        // Recorded so that release can later recycle this holder's image.
        holders.add(holder);
        return holder;
    }

    public void bindHolder(final FilterItemHolder holder, final int position) {
          final AsyncFilterTask res = (AsyncFilterTask) filterManager.getRes(position);

        // The callback skips null bitmaps and bitmaps that are already recycled.
        res.setBitmapCallback(new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()){
                    holder.image.setImageBitmap(bitmap);
                }
            }
        });

        final String showText=res.getShowText();

        holder.nameText.setText(showText);
        holder.nameText.setTextColor(Color.WHITE);


        // Row 0 never shows the adjust icon, even when it is selected.
        if (position == this.selectedPosition) {
            if (position != 0) {
                holder.adjustImage.setImageResource(R.drawable.img_adjust_filter);
                holder.adjustImage.setVisibility(View.VISIBLE);
            } else {
                holder.adjustImage.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.adjustImage.setVisibility(View.INVISIBLE);
        }

        // 为item设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing, and the selection does not change
                // either.
                if (itemClickListener != null) {
                    // The parent and view arguments are null, so listeners can rely only on the
                    // position.
                    itemClickListener.onItemClick(null, null, position, 0);
                    setSelectedPosition(position);
                    AppUtils.getShareHolder().recordAction("[Edit Filter] " + showText);
                }
            }
        });

        //圆角项目
        applyCornerRadius(holder, position, showText);
        //根据名称设置文字背景色
        applyTagColor(holder, showText);
    }

    /**
     * Example with labels A1, A2, B1, B2, C1. A1 at position 0 is rounded on all corners and gets
     * a 10dp spacer. A2 is square on the left but rounded on the right with a 10dp spacer, because
     * B1 starts with a different character. B1 rounds its left corners, B2 rounds its right, and
     * C1, the last row, rounds its right. Labels read here must be non-empty, because charAt(0) is
     * taken.
     */
    private void applyCornerRadius(FilterItemHolder holder, int position, String showText) {
        // Six density-independent pixels, converted to pixels.
        int radius=(int) (AppUtils.density*6f);
        if (position == 0) {
            holder.roundLayout.setRadius(radius);
            setItemWidth(holder, 10);
        } else if (position == filterManager.getCount()-1) {
            holder.roundLayout.setTopRightRadius(radius);
            holder.roundLayout.setBottomRightRadius(radius);
            setItemWidth(holder, 10);
        } else {
            holder.roundLayout.setTopRightRadius(0);
            holder.roundLayout.setBottomRightRadius(0);
            holder.roundLayout.setTopLeftRadius(0);
            holder.roundLayout.setBottomLeftRadius(0);
            setItemWidth(holder, 1);
            String s = showText.charAt(0) + "";
            if (position + 1 < filterManager.getCount()) {
                String e =((AsyncFilterTask) filterManager.getRes(position + 1)).getShowText().charAt(0) + "";
                if (!s.equals(e)) {
                    holder.roundLayout.setTopRightRadius(radius);
                    holder.roundLayout.setBottomRightRadius(radius);
                    setItemWidth(holder, 10);

                }
            }
            // The position is at least 1 in this branch, so a previous item always exists.
            String l = ((AsyncFilterTask) filterManager.getRes(position - 1)).getShowText().charAt(0) + "";
            if (!s.equals(l)) {
                holder.roundLayout.setTopLeftRadius(radius);
                holder.roundLayout.setBottomLeftRadius(radius);
            }
        }
    }

    private void applyTagColor(FilterItemHolder holder, String showText) {
        // The first matching check wins, so the order matters when a label matches more than one
        // check.
        if (showText.contains("")) {
            holder.nameText.setBackgroundColor(Color.parseColor(tagColors[1]));

        } else if (showText.contains("")) {
            holder.nameText.setBackgroundColor(Color.parseColor(tagColors[2]));

        } else if (showText.contains("")) {
            holder.nameText.setBackgroundColor(Color.parseColor(tagColors[3]));

        } else if (showText.contains("")) {
            holder.nameText.setBackgroundColor(Color.parseColor(tagColors[4]));

        } else if (showText.contains("")) {
            holder.nameText.setBackgroundColor(Color.parseColor(tagColors[5]));

        } else {
            holder.nameText.setBackgroundColor(Color.parseColor(tagColors[0]));
        }
    }

    /**
     * Width is given in dp. The spacer's layout params are cast to LinearLayout.LayoutParams, so
     * the spacer's parent must be a LinearLayout.
     */
    private void setItemWidth(FilterItemHolder holder,int width){
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) holder.spaceText.getLayoutParams();
        layoutParams.width=(int) (AppUtils.density*width);
        holder.spaceText.setLayoutParams(layoutParams);


    }


    /**
     * Both rows are notified, so the new row shows the icon and the old row hides it; choosing the
     * row that is already selected does nothing.
     */
    public void setSelectedPosition(int position) {
        if (position == this.selectedPosition) return;
        int oldPos = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(oldPos);
    }

    @Override
    public int getItemCount() {
        return filterManager.getCount();
    }



    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The manager is the shared singleton, so this also recycles the preview bitmaps that other
     * users of it hold.
     */
    public void release(){
        for (FilterItemHolder holder : holders) {
            BitmapLoader.recycleImageView(holder.image);
        }
        if (filterManager != null) {
            filterManager.release();
        }
    }
}
