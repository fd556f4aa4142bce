/*
 * Feeds a bottom toolbar RecyclerView from one of two parallel array pairs: images/titles in
 * normal mode, or selectedImages/selectedTitles in selected mode. The constructor flag picks the
 * pair once, and both getItemCount and bindItem read it, so each pair's two arrays must line up by
 * index. Icons, dots, sizes and colors depend on comparing titles with BottomBarView label
 * constants and on global flags in AppUtils, FotoCollageApplication, CropForOnepicActivity and
 * shared preferences keyed by TemplateCollageActivity.version. The setters change adapter state
 * and then ask for a rebind of all items or of a single item.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;

import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.BottomBarView;

public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.BottomViewHolder> {

    private Context context;
    /**
     * Normal-mode icons and labels, indexed by position; titles must be at least as long as
     * images, since the count comes from images.
     */
    private int[] images;
    private String[] titles;
    /**
     * Set only in the constructor; decides which array pair drives the count and the binding.
     */
    private boolean selectedMode;
    /**
     * Replaces the last normal-mode icon only when hasSpecialLast is true and images has exactly
     * 13 entries.
     */
    private int lastImageRes;
    private midatix.github.com.base_libs.recycler.OnItemClickListener itemClickListener;
    private int[] selectedImages;
    private String[] selectedTitles;
    private boolean hasSpecialLast = false;
    /**
     * In selected mode, position 0 shows firstImageRes instead of its selectedImages entry while
     * this is true, unless the QuickSquare border rule matches first.
     */
    private boolean firstSpecial = false;
    private int firstImageRes;
    /**
     * When true in selected mode, only the crop item stays fully opaque with a white label, and
     * every other item is dimmed.
     */
    private boolean highlightEnabled;

    /**
     * Indexed directly by defaultImageIndex, so that index must stay in 0..3.
     */
    private int[] defaultImages = new int[]{R.drawable.img_yangshi, R.drawable.img_yangshi01, R.drawable.img_yangshi02, R.drawable.img_yangshi03};
    private int defaultImageIndex = 0;
    int itemSize = 0;

    /**
     * The layout is inflated without a parent, so the item view gets no layout params from its XML
     * root; selected-mode binding sets params on the inner root view itself.
     */
    public BottomViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mInflater.inflate(R.layout.bottom_item, null);
        return new BottomViewHolder(itemView);
    }

    public void bindItem(BottomViewHolder holder, int position) {
        if (!selectedMode) {
            // All three conditions are required. For example, with 13 images and hasSpecialLast
            // set, position 12 shows lastImageRes with a white label; with 12 images, position 11
            // keeps images[11] and the grey label.
            if (position == images.length - 1 && hasSpecialLast && images.length == 13) {
                holder.icon.setImageResource(lastImageRes);
                holder.label.setTextColor(Color.WHITE);
            } else {
                holder.icon.setImageResource(images[position]);
                holder.label.setTextColor(0xff808080);

            }
            holder.label.setText(titles[position]);
            //设置点击事件
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when this item was bound, not the holder's
                        // current adapter position.
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }

            // Holders are reused, so the dot is hidden first; either label check below may show it
            // again.
            holder.redDot.setVisibility(View.INVISIBLE);
            if (titles[position].equals(BottomBarView.backgroundLabel) && AppUtils.backgroundRedDot) {
                holder.redDot.setVisibility(View.VISIBLE);
            }
            if (titles[position].equals(BottomBarView.stickerLabel) && AppUtils.stickerRedDot) {
                holder.redDot.setVisibility(View.VISIBLE);
            }
        } else {
            int imgres = selectedImages[position];
            // The QuickSquare border rule is checked before the first-item override. If the border
            // item sits at position 0 in that app, firstImageRes is ignored.
            if (FotoCollageApplication.isQuickSquareApp() && selectedTitles[position].equals(BottomBarView.borderLabel)) {
                imgres = defaultImages[defaultImageIndex];
            } else if (position == 0 && firstSpecial) {
                imgres = firstImageRes;
            }

            holder.icon.setImageResource(imgres);
            holder.label.setText(selectedTitles[position]);
            // While flipped, border, background and pattern items are collapsed to 0x0 layout
            // params, so they take no space in the row.
            if ((selectedTitles[position].equals(BottomBarView.borderLabel) || selectedTitles[position].equals(BottomBarView.backgroundLabel) || selectedTitles[position].equals(BottomBarView.patternLabel)) && flipped) {
                holder.icon.setAlpha(0.2f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                holder.root.setLayoutParams(params);
            } else if (FotoCollageApplication.isQuickSquareApp()) {
                if (selectedTitles[position].equals(BottomBarView.borderLabel) && CropForOnepicActivity.shapeMode) {
                    holder.icon.setAlpha(0.2f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                    holder.root.setLayoutParams(params);
                } else {
                    // The width is 66 dp in pixels; for example, a density of 3 gives 198 px, with
                    // full parent height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (66 * AppUtils.density), ViewGroup.LayoutParams.MATCH_PARENT);
                    holder.root.setLayoutParams(params);
                    holder.icon.setAlpha(1.0f);
                }
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (66 * AppUtils.density), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.root.setLayoutParams(params);
                holder.icon.setAlpha(1.0f);
            }
            //设置点击事件
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.itemView, position);
                        // Rebinds this item after the listener runs, so state the listener changed
                        // shows up straight away.
                        notifyItemChanged(position);
                    }
                });
            }

            // Reset for reuse, as in normal mode.
            holder.redDot.setVisibility(View.INVISIBLE);

            // Both the preference file name and the keys include the version, so flags stored
            // under another version are not read; a missing key defaults to false and hides the
            // dot.
            SharedPreferences preferences = context.getSharedPreferences("bottom_" + TemplateCollageActivity.version, Context.MODE_PRIVATE);
            boolean showRedPatternDot = preferences.getBoolean("pattern_" + TemplateCollageActivity.version, false);
            if (showRedPatternDot && selectedTitles[position].equals(BottomBarView.patternLabel)) {
                holder.redDot.setVisibility(View.VISIBLE);
            }

            boolean showRedTextDot = preferences.getBoolean("text_" + TemplateCollageActivity.version, false);
            if (showRedTextDot && selectedTitles[position].equals(BottomBarView.fontLabel)) {
                holder.redDot.setVisibility(View.VISIBLE);
            }

            // Runs last, so it overrides the alpha set above. For example, a collapsed border item
            // under highlight gets alpha 0.4 but keeps its zero size.
            if (highlightEnabled) {
                if (selectedTitles[position].equals(BottomBarView.cropLabel)) {
                    holder.icon.setAlpha(1.0f);
                    holder.label.setTextColor(Color.WHITE);
                } else {
                    holder.icon.setAlpha(0.4f);
                    holder.label.setTextColor(Color.parseColor("#7D7D7D"));
                }
            } else {
                holder.icon.setAlpha(1.0f);
                holder.label.setTextColor(Color.parseColor("#7D7D7D"));
            }
        }
    }

    @Override
    public void onBindViewHolder(BottomViewHolder bottomViewHolder, int i) {
        bindItem(bottomViewHolder, i);
    }

    @Override
    public BottomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    /**
     * The arrays are stored as given, not copied; no rebind is requested here.
     */
    public BottomAdapter(Context context, int[] images, String[] titles, int lastimg, int[] selectedImages, String[] selectedtitles, boolean selectedmode) {
        super();
        this.context = context;
        this.images = images;
        this.titles = titles;
        this.lastImageRes = lastimg;
        this.selectedImages = selectedImages;
        this.selectedTitles = selectedtitles;
        this.selectedMode = selectedmode;
        itemSize = (int) context.getResources().getDimension(R.dimen.size24);
    }

    /**
     * Replaces both array pairs but keeps selectedMode, highlightEnabled and flipped, then rebinds
     * everything.
     */
    public void updateData(int[] images, String[] titles, int lastimg, int[] selectedImages, String[] selectedtitles) {
        this.images = images;
        this.titles = titles;
        this.lastImageRes = lastimg;
        this.selectedImages = selectedImages;
        this.selectedTitles = selectedtitles;
        itemSize = (int) context.getResources().getDimension(R.dimen.size24);
        notifyDataSetChanged();
    }

    /**
     * Only the icons change; selectedTitles is kept, so the new array must match its length.
     */
    public void updateSelectedData(int[] selectedImages, boolean highlightEnabled) {
        this.selectedImages = selectedImages;
        this.highlightEnabled = highlightEnabled;
        notifyDataSetChanged();
    }

    /**
     * No rebind happens here; the new icon appears the next time position 0 is bound, for example
     * through setFirstSpecial.
     */
    public void setFirstImageRes(int imgres) {
        firstImageRes = imgres;
    }

    private boolean flipped = false;

    class BottomViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;
        private ImageView redDot;
        private View root;

        public BottomViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.bottomimg);
            label = (TextView) view.findViewById(R.id.bottomtv);
            redDot = (ImageView) view.findViewById(R.id.showRed);

            root = view.findViewById(R.id.root);

            // The ripple background is set only on API 21 and above; if setting it fails, the
            // error is printed and the default background stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    view.setBackgroundResource(R.drawable.ripple_bg);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public void setOnItemClickListener(midatix.github.com.base_libs.recycler.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHasSpecialLast(boolean hasSpecial) {
        hasSpecialLast = hasSpecial;
        notifyDataSetChanged();
    }

    public boolean getHasSpecialLast() {
        return hasSpecialLast;
    }

    public void setFirstSpecial(boolean first) {
        // An unchanged value returns early and skips a needless rebind of item 0.
        if (firstSpecial == first) {
            return;
        }

        firstSpecial = first;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return selectedMode ? selectedImages.length : images.length;
    }

    public void toggleFlipped() {
        flipped = !flipped;
        notifyDataSetChanged();
    }

    /**
     * Only position 2 is rebound, so the border item is expected at index 2; elsewhere, its icon
     * updates only on the next full rebind.
     */
    public void setDefaultImageIndex(int index) {
        defaultImageIndex = index;
        notifyItemChanged(2);
    }
}
