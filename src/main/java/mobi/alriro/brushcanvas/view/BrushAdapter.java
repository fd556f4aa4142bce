/*
 * Supplies the brush and color picker strip for a RecyclerView, building one flat list from a
 * primary resource provider with an optional second provider spliced in. Each bind draws either a
 * color swatch or a bitmap tile, marks the entry at selectedIndex as selected, and shows a lock on
 * premium entries while ads are not removed. A tap records the entry as selectedBrush, calls the
 * ItemSelectListener with the selection and then whether a pro purchase is needed, and moves the
 * highlight. Repeating textures are downloaded first and only selected once the download succeeds.
 */
package mobi.alriro.brushcanvas.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.MyRoundView;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.download.DownloadListener;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ResProvider;
import midatix.github.com.base_libs.view.image.IgnoreRecycleImageView;

import java.util.ArrayList;

import mobi.alriro.brushcanvas.R;
import mobi.alriro.brushcanvas.stroke.BrushColorConfig;
import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.stroke.BrushSettings;
import mobi.alriro.brushcanvas.stroke.BrushTexture;
import mobi.alriro.brushcanvas.stroke.ColorSettings;
import mobi.alriro.brushcanvas.stroke.PenColorSettings;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {


    /**
     * Position drawn with the selected look; it changes only through setSelectedIndex so the old
     * and new rows get redrawn.
     */
    private int selectedIndex = 0;

    private int initialIndex = 0;

    public ArrayList<BaseImageRes> brushes;

    /**
     * Entry last chosen by the user; it starts as the first list entry, or the third with the
     * four-argument constructor.
     */
    private BaseImageRes selectedBrush;

    private ResProvider colorSource;
    private ResProvider extraSource;

    private Context context;

    /**
     * Picks the larger layout with a mask and a lock icon instead of the round swatch; the holder
     * looks up different views for each layout.
     */
    private boolean fangStyle = false;


    public BrushAdapter(Context context, ResProvider colorSource) {
        this.context = context;
        this.colorSource = colorSource;
        loadBrushes();
    }


    /**
     * Starts with the third entry selected, both as highlight and as selectedBrush, so the merged
     * list must have at least three entries. With an extra source that has items, this is its
     * first item.
     */
    public BrushAdapter(Context c, ResProvider colorSrc, ResProvider extraSrc, boolean fangStyle) {
        this.context = c;
        this.colorSource = colorSrc;
        this.extraSource = extraSrc;
        this.fangStyle = fangStyle;

        loadBrushes();
        selectedBrush = brushes.get(2);
        selectedIndex = 2;
    }

    public BrushAdapter(Context c, ResProvider colorSrc, boolean fangStyle) {
        this.context = c;
        this.colorSource = colorSrc;
        this.fangStyle = fangStyle;
        loadBrushes();
    }

    private ItemSelectListener itemListener;

    public void setItemListener(ItemSelectListener listener) {
        this.itemListener = listener;
    }

    /**
     * Needs colorSource to return at least one item, since the first entry becomes the default
     * selection.
     */
    private void loadBrushes() {
        brushes = new ArrayList<>();
        for (int i = 0; i < colorSource.getCount(); ++i) {
            brushes.add(colorSource.getRes(i));
            // Extra items go right after the second primary item: primaries A, B, C, D with extras
            // X, Y give A, B, X, Y, C, D. With fewer than two primary items, no extras are added.
            if (i == 1 && extraSource != null) {
                for (int j = 0; j < extraSource.getCount(); ++j) {
                    brushes.add(extraSource.getRes(j));
                }
            }
        }
        selectedBrush = brushes.get(0);
    }

    @Override
    public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Sizes each cell in dp scaled by AppUtils.density; at density 3 a cell is 204 px high and 168
     * px wide in the larger layout or 126 px in the other.
     */
    public BrushViewHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, (int) (68 * AppUtils.density));

        View v = null;
        if (fangStyle) {
            // Inflating without a parent leaves the view with no layout params, so the params
            // built above are set by hand.
            v = inflater.inflate(R.layout.item_brushcolorfang, null);
            params.width = (int) (56 * AppUtils.density);
        } else {
            v = inflater.inflate(R.layout.item_brushcolor, null);
            params.width = (int) (42 * AppUtils.density);
        }

        v.setLayoutParams(params);

        return new BrushViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BrushViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Every call reapplies visibility and selection state, because a recycled holder may still
     * show the state of another entry.
     */
    public void bindHolder(BrushViewHolder holder, final int position) {
        final BaseImageRes brush = brushes.get(position);

        // The order of these type checks picks which look an entry gets; only the larger layout
        // shows color settings as a flat background.
        if (brush instanceof ColorSettings) {
            if (fangStyle) {
                holder.image.setBackgroundColor(((ColorSettings) brush).getColor());
                holder.image.setImageBitmap(null);
                holder.lockIcon.setVisibility(View.GONE);

                if (position == selectedIndex)
                    holder.maskImage.setVisibility(View.VISIBLE);
                else
                    holder.maskImage.setVisibility(View.GONE);

            } else {
                holder.roundView.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

                holder.roundView.setColor(((ColorSettings) brush).getColor());
                if (position == selectedIndex) {
                    holder.roundView.setIshasside(true);
                } else {
                    holder.roundView.setIshasside(false);
                }
            }
        } else if (brush instanceof PenColorSettings) {

            holder.roundView.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);

            holder.roundView.setColor(((PenColorSettings) brush).getColor());
            if (position == selectedIndex) {
                holder.roundView.setIshasside(true);
            } else {
                holder.roundView.setIshasside(false);
            }

        } else if (brush instanceof BrushColorConfig) {


            holder.roundView.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);

            holder.roundView.setColor(((BrushColorConfig) brush).getColor());
            if (position == selectedIndex) {
                holder.roundView.setIshasside(true);
            } else {
                holder.roundView.setIshasside(false);
            }

        } else if (brush instanceof BrushSettings) {
            // The lock is hidden first, then shown for smooth brush settings only when ads have
            // not been removed.
            holder.lockIcon.setVisibility(View.GONE);
            if (((BrushSettings) brush).isSmooth()) {
                if (!AdChecker.isAdRemoved(context))
                    holder.lockIcon.setVisibility(View.VISIBLE);
            }
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(brush.getBitmap());

            if (position == selectedIndex)
                holder.maskImage.setVisibility(View.VISIBLE);
            else
                holder.maskImage.setVisibility(View.GONE);

        } else if (brush instanceof BrushTexture) {
            holder.lockIcon.setVisibility(View.GONE);
            // Visible textures are the premium ones here, locked under the same ad check.
            if (((BrushTexture) brush).isVisible()) {
                if (!AdChecker.isAdRemoved(context))
                    holder.lockIcon.setVisibility(View.VISIBLE);
            }
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(brush.getBitmap());

            if (position == selectedIndex)
                holder.maskImage.setVisibility(View.VISIBLE);
            else
                holder.maskImage.setVisibility(View.GONE);
        }

        // The tap handler is attached only if a listener is already set when the row binds, so
        // setItemListener must come before the list is shown.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeating textures need their data downloaded before they can be used, so
                    // selection is handed to downloadAndSelect.
                    if (brush instanceof BrushTexture) {
                        if (((BrushTexture) brush).isRepeating()) {
                            com.debug.log.Logger.log("");
                            downloadAndSelect(brush.getName(), brush, position);
                        } else {
                            // The event logs the name of the entry selected before this tap, since
                            // selectedBrush is reassigned on the next line.
                            AppUtils.getShareHolder().logEvent("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);
                            selectedBrush = brush;
                            itemListener.onItemSelected(position, selectedBrush);
                            if (((BrushTexture) brush).isVisible() && !AdChecker.isAdRemoved(context)) {
                                itemListener.onProRequired(true);
                            } else {
                                itemListener.onProRequired(false);
                            }
                            // The listener hears the new selection before the highlight moves, so
                            // it can read getSelectedRes already.
                            setSelectedIndex(position);
                        }
                    } else if (brush instanceof BrushSettings) {
                        AppUtils.getShareHolder().logEvent("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);
                        selectedBrush = brush;
                        itemListener.onItemSelected(position, selectedBrush);
                        if (((BrushSettings) brush).isSmooth() && !AdChecker.isAdRemoved(context)) {
                            itemListener.onProRequired(true);
                        } else {
                            itemListener.onProRequired(false);
                        }
                        setSelectedIndex(position);

                    } else {
                        AppUtils.getShareHolder().logEvent("[Edit Menu Brush] click " + selectedBrush.getName() + " " + position);
                        selectedBrush = brush;
                        itemListener.onItemSelected(position, selectedBrush);
                        itemListener.onProRequired(false);
                        setSelectedIndex(position);
                    }
                }
            });
        }
    }


    /**
     * Selects the texture only after the named brush finishes downloading; errors show a network
     * toast, and paused, progress and failure callbacks do nothing.
     */
    private void downloadAndSelect(final String name, final BaseImageRes brush, final int position) {
        // With neither download backend enabled, nothing is fetched and the user just sees the
        // network message.
        if (!ResourceDownloader.useGoogleBackend && !ResourceDownloader.useAliyunBackend) {
            Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            return;
        }
        ResourceDownloader.init(context).setListener(new DownloadListener() {
            @Override
            public void onPaused() {

            }

            @Override
            public void onDownloadError() {
                Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadProgress(int totalSize, int downloadSize) {

            }

            // Runs the same selection steps as a tap on a local entry, except the pro flag depends
            // only on the texture being visible.
            @Override
            public void onDownloaded() {
                selectedBrush = brush;
                itemListener.onItemSelected(position, selectedBrush);
                setSelectedIndex(position);
                if (((BrushTexture) brush).isVisible()) {
                    itemListener.onProRequired(true);
                } else {
                    itemListener.onProRequired(false);
                }
            }

            @Override
            public void onDownloadFailure() {
            }
        }).downloadBrush(name);
    }

    @Override
    public int getItemCount() {
        return brushes.size();
    }

    /**
     * Casts the stored entry, so every resource from the providers must be a BrushConfig for this
     * to return.
     */
    public BrushConfig getSelectedRes() {
        return (BrushConfig) selectedBrush;
    }

    /**
     * Selecting the current row does nothing; otherwise both rows are rebound, for example moving
     * from 2 to 5 redraws rows 5 and 2.
     */
    public void setSelectedIndex(int index) {
        if (this.selectedIndex == index)
            return;

        int lastIndex = selectedIndex;
        this.selectedIndex = index;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(lastIndex);
    }


    /**
     * Holds the views of one row; which fields get filled depends on fangStyle, matching the
     * layout chosen in inflateHolder.
     */
    public class BrushViewHolder extends RecyclerView.ViewHolder {

        private MyRoundView roundView;

        private IgnoreRecycleImageView maskImage;

        private ImageView image;

        private View lockIcon;

        public BrushViewHolder(View itemView) {
            super(itemView);
            if (fangStyle) {
                image = itemView.findViewById(R.id.myroundimg);
                maskImage = itemView.findViewById(R.id.bg_icon_image_mask);
                lockIcon = itemView.findViewById(R.id.pro_lock);
            } else {
                roundView = itemView.findViewById(R.id.myroundview);
                image = itemView.findViewById(R.id.myroundimg);
                maskImage = itemView.findViewById(R.id.bg_icon_image_mask);
            }
        }
    }

    /**
     * Called on each completed selection, with onItemSelected first and then onProRequired.
     */
    public interface ItemSelectListener {
        void onItemSelected(int index, BaseImageRes selected);

        void onProRequired(boolean required);
    }
}
