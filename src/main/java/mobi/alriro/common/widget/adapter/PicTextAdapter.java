/*
 * Shows a fixed row of icon-and-label buttons built from two parallel arrays, and reports each
 * click to the OnItemClickListener passed to the constructor. createHolder inflates the same item
 * layout as LongPicAdapter and sizes its inner container from dimension resources. bindHolder
 * fills the icon and text for a position and installs the click listener.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

public class PicTextAdapter extends RecyclerView.Adapter {
    private OnItemClickListener itemClickListener;
    private int[] imageIds;
    private String[] texts;
    private Context context;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder x, int i) {
     bindHolder((PicTextHolder) x, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return  createHolder(parent, pos);
    }

    /**
     * getItemCount uses imageIds.length, so texts must be at least as long, or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    public PicTextAdapter(Context context, OnItemClickListener mItemClickListener, int[] mImageIds, String[] mTexts) {
        this.context = context;
        itemClickListener = mItemClickListener;
        imageIds = mImageIds;
        texts = mTexts;
    }

    public PicTextHolder createHolder(ViewGroup parent, int pos) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_long_item,null);
        // The container size comes from the size180 and size50 dimensions, truncated to whole
        // pixels by the cast.
        int w = (int) context.getResources().getDimension(R.dimen.size180);
        int h = (int) context.getResources().getDimension(R.dimen.size50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
        View ll = view.findViewById(R.id.ll);
        ll.setLayoutParams(params);
        return new PicTextHolder(view);
    }

    public void bindHolder(PicTextHolder holder, int position){
        holder.icon.setImageResource(imageIds[position]);
        holder.label.setText(texts[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item reports the label view and 0, so the position argument does not
                // identify which item was tapped.
                itemClickListener.onItemClick(holder.label,0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows imageIds only.
        return imageIds.length;
    }

    class PicTextHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private ImageView redDot;
        public PicTextHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bottomimg);
            label = itemView.findViewById(R.id.bottomtv);
            redDot = itemView.findViewById(R.id.showRed);
            // Applies the app-wide font from FotoCollageApplication.
            label.setTypeface(FotoCollageApplication.font);
            int sdk = Build.VERSION.SDK_INT;
            boolean weight = false;
            // The ripple background is set only on API 21 (Lollipop) and above. If setting it
            // throws, the stack trace is printed and the item keeps its default background.
            if (sdk < Build.VERSION_CODES.LOLLIPOP){
                weight = true;
            }
            if (!weight) {
                try {
                    itemView.setBackgroundResource(R.drawable.ripple_bg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
