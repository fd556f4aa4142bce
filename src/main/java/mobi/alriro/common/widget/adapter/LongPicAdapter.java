/*
 * Shows a fixed row of icon-and-label buttons built from two parallel arrays, where the first
 * button also swaps between two frame icons on each click. createHolder inflates each item and
 * sizes its inner container from dimension resources. bindHolder sets the icon and text and
 * installs a click listener that reports to the OnItemClickListener passed to the constructor. The
 * toggle state is one flag on the adapter, not on the holder.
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

public class LongPicAdapter extends RecyclerView.Adapter {
    private OnItemClickListener itemClickListener;
    private int[] imageIds;
    private String[] texts;
    private Context context;
    /**
     * Starts false, so the first click on item 0 shows longpic_framer_n and the second click
     * switches back to longpic_framer.
     */
    private boolean isToggled;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder x, int i) {
     bindHolder((LongPicHolder) x, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return  createHolder(parent, pos);
    }

    /**
     * The item count comes from imageIds alone, so texts needs at least as many entries, or
     * bindHolder throws ArrayIndexOutOfBoundsException.
     */
    public LongPicAdapter(Context context, OnItemClickListener mItemClickListener, int[] mImageIds, String[] mTexts) {
        this.context = context;
        itemClickListener = mItemClickListener;
        imageIds = mImageIds;
        texts = mTexts;
    }

    public LongPicHolder createHolder(ViewGroup parent, int pos) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bottom_long_item,null);
        // The width and height come from the size180 and size50 dimensions; the int cast drops any
        // fractional pixel.
        int w = (int) context.getResources().getDimension(R.dimen.size180);
        int h = (int) context.getResources().getDimension(R.dimen.size50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
        View ll = view.findViewById(R.id.ll);
        ll.setLayoutParams(params);
        return new LongPicHolder(view);
    }

    public void bindHolder(LongPicHolder holder, int position){
        // Sets the icon from imageIds[position] whatever the toggle flag is, and position is
        // captured for the click check below.
        holder.icon.setImageResource(imageIds[position]);
        holder.label.setText(texts[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the first item switches its frame icon on each click
                if (position == 0){
                    isToggled = !isToggled;

                    if (isToggled) {
                        holder.icon.setImageResource(R.drawable.longpic_framer_n);
                    }else{
                        holder.icon.setImageResource(R.drawable.longpic_framer);
                    }
                }
                // Each item passes the label view and 0, so the position argument does not tell
                // items apart.
                itemClickListener.onItemClick(holder.label,0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    class LongPicHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private ImageView redDot;
        public LongPicHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bottomimg);
            label = itemView.findViewById(R.id.bottomtv);
            redDot = itemView.findViewById(R.id.showRed);
            // Applies the app-wide font held in FotoCollageApplication.
            label.setTypeface(FotoCollageApplication.font);
            int sdk = Build.VERSION.SDK_INT;
            boolean weight = false;
            // The ripple background is applied only from API 21 (Lollipop) upward. If setting it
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
