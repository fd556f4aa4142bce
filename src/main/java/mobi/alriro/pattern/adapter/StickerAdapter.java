/*
 * Shows the stickers of one pattern item in three modes chosen by the bean's icon string. "diy"
 * lists saved stickers after an add button at position 0, "foto" loads asset icons with Glide, and
 * any other value decodes icon bitmaps directly. PatternStickerProvider, rebuilt by initSource,
 * supplies the items. A tap decodes the full sticker and sends it with a color and position to
 * OnStickerListener, then highlightView moves the selection. Long presses go to onLongPress, and
 * setDeleteMode or exitDeleteMode show or hide delete buttons on diy stickers. The listener must
 * be set before any tap or long press.
 */
package mobi.alriro.pattern.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.sticker.StickerItem;

import com.bumptech.glide.Glide;
import com.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.pattern.PatternImageRes;
import mobi.alriro.pattern.PatternStickerProvider;
import mobi.alriro.pattern.R;

public class StickerAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * -1 means nothing is selected. The field is public and is also written by updateSelection,
     * setSelectedIndex and highlightView.
     */
    public int selectedPosition = -1;
    private OnStickerListener listener;
    private PatternImageRes patternItem;
    private PatternStickerProvider sourceData;
    /**
     * Stays at its default of 0 in this class, so initSource's negative check passes on every call
     * made from here.
     */
    private int pageIndex;
    private List<StickerViewHolder> holders;
    /**
     * When true, each diy sticker after position 0 shows a delete button and hides its selection
     * mark.
     */
    private boolean deleteMode;

    public interface OnStickerListener{
        void onStickerSelected(Bitmap bitmap,int color,int posotion);
        void onLongPress();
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
        bindViewHolder((StickerViewHolder) viewHolder,i);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private ImageView selectedMark;
        private RelativeLayout deleteButton;
        private View addImageBg;
        private View rootLayout;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            selectedMark = (ImageView) itemView.findViewById(R.id.item_selected);
            deleteButton = (RelativeLayout) itemView.findViewById(R.id.item_deleted);
            addImageBg = itemView.findViewById(R.id.bg_item_add_image);
            rootLayout = itemView.findViewById(R.id.rl_1);
        }
    }

    public StickerAdapter(Context context, PatternImageRes patternItem){
        this.context = context;
        this.patternItem = patternItem;
        holders = new ArrayList<>();
        // Builds sourceData right away, because getItemCount reads it and may run before any bind.
        initSource(pageIndex,this.patternItem);
    }

    public StickerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.newrandomimg_item, parent, false);
        return new StickerViewHolder(convertView);
    }

    /**
     * 30 dp converted to pixels on the first bind and used as the decode size in both Glide
     * branches.
     */
    int iconSize = -1;
    String assetPrefix = "file:///android_asset/";

    public void bindViewHolder(final StickerViewHolder holder, final int position) {
        if (iconSize == -1) {
            iconSize = DimensionUtils.dp2px(context,30);
        }
        if(position==selectedPosition){
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        else{
            holder.selectedMark.setVisibility(View.GONE);
        }
        // getIcon must not be null, since equals is called on it, and each branch is picked by its
        // exact value.
        if(patternItem.getBean().getIcon().equals("diy")){
            // Position 0 is the add button: a size48-wide item showing only the add background,
            // with the mark and sticker layout hidden. Positions from 1 up are passed unchanged to
            // getLocalSticker, as is index 1 in selectFirstSticker.
            if (position == 0) {//add
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size48), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(param);
                holder.addImageBg.setVisibility(View.VISIBLE);
                holder.selectedMark.setVisibility(View.GONE);
                holder.rootLayout.setVisibility(View.GONE);

            } else{
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.itemView.setLayoutParams(param);
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.addImageBg.setVisibility(View.GONE);

                Glide.with(context).load(sourceData.getLocalSticker(position).getPath())
                                .override(iconSize, iconSize)
                                .into(holder.icon);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add button first leaves delete mode, then reports a null bitmap with
                    // color 0 and position 0. The selection does not move.
                    if(position == 0) {
                        try {
                            exitDeleteMode();
                            listener.onStickerSelected(null, 0, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Tapping the selected sticker does nothing. Otherwise the file is
                        // decoded, scaled so its longer side is 300 px, and sent with color 0. Any
                        // exception, including one from a failed decode, skips both the callback
                        // and the highlight.
                        if(position!=selectedPosition) {
                            try {
                                Bitmap bitmapSource = BitmapLoader.loadBitmap(context, sourceData.getLocalSticker(position).getPath());
                                Bitmap bitmapSmall = scaleBitmap(bitmapSource);
                                listener.onStickerSelected(bitmapSmall, 0, position);
                                highlightView(holder.selectedMark, position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
        else if(patternItem.getBean().getIcon().equals("foto")){
            // In "foto" mode each provider entry is a StickerItem whose icon file lives under the
            // assets folder.
            final StickerItem res = (StickerItem) sourceData.getRes(position);
            try {
                Glide.with(context).load(assetPrefix + res.getIconFileName())
                                .override(iconSize, iconSize)
                                .into(holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(position!=selectedPosition) {
                        // The image file name is passed to Color.parseColor, so it must be a
                        // parseable color string. Otherwise this throws, and neither the callback
                        // nor the highlight runs.
                        listener.onStickerSelected(res.loadWithSample(1), Color.parseColor(res.getImageFileName()), position);
                        highlightView(holder.selectedMark, position);
                    }
                }
            });
        }
        else{
            final StickerItem res = (StickerItem) sourceData.getRes(position);
            try {
                // Decoded at sample size 2 on the thread doing the bind. A failure leaves the
                // icon's previous image in place.
                Bitmap bitmapMask = res.loadWithSample(2);
                holder.icon.setImageBitmap(bitmapMask);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In this mode the click listener is attached to the icon rather than the whole item.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(position!=selectedPosition) {
                        listener.onStickerSelected(res.loadWithSample(1), Color.parseColor(res.getImageFileName()), position);
                        highlightView(holder.selectedMark, position);
                    }
                }
            });
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onLongPress();
                // Returning true consumes the long press, so the view's click listener does not
                // also fire when the finger lifts.
                return true;
            }
        });

        // Delete button visibility is set only for diy stickers. For the add button and the other
        // modes the view keeps whatever the layout or an earlier bind left.
        if (patternItem.getBean().getIcon().equals("diy") && position != 0) {
            if (deleteMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.selectedMark.setVisibility(View.GONE);
                // Deletes the stored file and then the file whose path has "_small" removed. It
                // then rebuilds the provider and rebinds everything, so the count drops by one.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.getEventLogger().logEvent("DiySticker - DIY delete");
                        String imagePath = sourceData.getLocalSticker(position).getPath();
                        Logger.log("path:"+imagePath);
                        File file = new File(imagePath);
                        file.delete();
                        if(file.length() == 0){
                            file.delete();
                        }

                        imagePath = imagePath.replace("_small","");
                        file = new File(imagePath);
                        file.delete();
                        if(file.length() == 0){
                            file.delete();
                        }

                        initSource(pageIndex,patternItem);
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }

        // A long press on the delete button is also forwarded, and returning true keeps the
        // button's click from firing.
        holder.deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongPress();
                return true;
            }
        });
    }

    /**
     * Shows the mark on the tapped view directly and rebinds only the previously selected item.
     * The new item is not notified, so its mark comes from this change until a later rebind keeps
     * it visible through selectedPosition.
     */
    public void highlightView(View view,int position ){
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        view.setVisibility(View.VISIBLE);
        notifyItemChanged(lastSelectedPosition);
    }

    @Override
    public int getItemCount() {
        // diy mode adds one slot for the add button, so 4 saved stickers give 5 items.
        if(patternItem.getBean().getIcon().equals("diy")){
            return sourceData.getLocalCount()+1;
        }
        return sourceData.getCount();
    }

    /**
     * Rebuilds the provider, rebinds everything, and reports the sticker at index 1 scaled to 300
     * px as position 1 without changing selectedPosition. The decode and scaling run outside the
     * try, so a failure there propagates to the caller.
     */
    public void selectFirstSticker(){
        initSource(pageIndex,patternItem);
        notifyDataSetChanged();
        StickerItem res = sourceData.getLocalSticker(1);
        Bitmap bitmapSource =  BitmapLoader.loadBitmap(context,res.getPath());
        Bitmap bitmapSmall = scaleBitmap(bitmapSource);

        try {
            listener.onStickerSelected(bitmapSmall,0,1);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the selection to -1 and rebinds only the given position.
     */
    public void refreshItem(int position){
        updateSelection(position,-1);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        // Skips the full rebind when the mode is unchanged.
        if (this.deleteMode == deleteMode) {
            return;
        }
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public void updateSelection(int preSelection,int currentSelection){
        // Only preSelection is rebound. The caller must notify currentSelection itself if its mark
        // should appear.
        selectedPosition = currentSelection;
        notifyItemChanged(preSelection);
    }

    public void setSelectedIndex(int index){
        selectedPosition = index;
        notifyDataSetChanged();
    }

    public void exitDeleteMode(){
        if (deleteMode) {
            deleteMode = false;
            notifyDataSetChanged();
        }
    }

    /**
     * A negative index keeps the current provider. Otherwise a new PatternStickerProvider replaces
     * it, which is how deleted files drop out of the list.
     */
    public void initSource(int payloadIndex,PatternImageRes imageRes){
        if(payloadIndex<0){
            return;
        }
        sourceData = new PatternStickerProvider(context,imageRes);
    }

    public void setOnStickerListener(OnStickerListener listener){
        this.listener = listener;
    }

    /**
     * Scales so the longer side becomes 300 px and keeps the aspect ratio. A 1200 × 800 bitmap
     * gives p = 4, scale 0.25 and a 300 × 200 result, and a 150 × 100 one is scaled up by 2. The
     * result is redrawn into ARGB_4444, which uses half the memory per pixel of ARGB_8888 but has
     * less color depth.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        float ww = bitmap.getWidth();
        float hh = bitmap.getHeight();
        float p;
        if (ww >= hh)
            p = ww / 300;
        else
            p = hh / 300;
        float w = ww / p;
        float h = hh / p;

        Matrix matrix = new Matrix();
        matrix.postScale(w / ww, h / hh);

        Bitmap bm3 = Bitmap.createBitmap(bitmap, 0, 0, (int)ww, (int)hh, matrix, true);
        Bitmap bitmapDisplay = Bitmap.createBitmap(bm3.getWidth(), bm3.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas cacheCanvas = new Canvas(bitmapDisplay);
        cacheCanvas.drawBitmap(bm3, 0, 0, null);

        return bitmapDisplay;
    }
}
