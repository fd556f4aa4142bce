/*
 * Shows share targets from a list of ShareItem. Glide loads each icon, the label comes from a
 * string resource, and the icon dims while its row is pressed. createHolder and bindHolder do the
 * work behind RecyclerView's create and bind calls. A tap reports the row's current adapter
 * position to the ShareClickListener given to the constructor. If that listener is null, no click
 * listener is installed at all.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import midatix.github.com.base_libs.screen.DimensionUtils;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

public class ShareAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ShareItem> items;
    private ShareClickListener listener;

    public ShareAdapter(Context context, ArrayList<ShareItem> items, ShareClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder x, int i) {
       bindHolder((ShareHolder) x, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
     return createHolder(viewGroup, i);
    }

    @Override
    public int getItemViewType(int i) {
        // Returns the default type, so every row shares the single ShareHolder layout.
        return super.getItemViewType(i);
    }

    public ShareHolder createHolder(ViewGroup parent, int i) {
        // Inflated with no parent, so the XML root layout params are not applied.
        View view = View.inflate(context, R.layout.share_item, null);
        return new ShareHolder(view);
    }

    int itemSize;
    public void bindHolder(ShareHolder holder, int position){

        ShareItem shareItem = items.get(position);

        if (itemSize == -1){
            itemSize = DimensionUtils.dpToPx(context, 50f);
            Log.e("ShareAdapter",  "onBindViewHolder: "+ itemSize);
        }
        // Glide loads the icon resource id into the image, scoped to the context's lifecycle.
        Glide.with(context).load(shareItem.getIconRes()).into(holder.image);
        holder.label.setText(shareItem.getLabelRes());

        // dims the icon while the item is pressed
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.image.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.image.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        holder.image.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });


        // The listener is fixed in the constructor, so this check gives the same answer on every
        // bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than the bound position, so it follows
                    // later moves. RecyclerView returns NO_POSITION (-1) while an update is
                    // pending.
                    listener.onShareClick(holder.getAdapterPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ShareHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView label;

        public ShareHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.shareimg);
            label = itemView.findViewById(R.id.share_text);
            label.setTypeface(FotoCollageApplication.font);
        }
    }

    public interface ShareClickListener {
        void onShareClick(int adapterPosition);
    }
}
