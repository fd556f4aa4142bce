/*
 * Lists the DIY sticker thumbnails stored on external storage for a grid whose first cell is a
 * fixed add tile. The constructor reads the sticker folder through loadItems, so grid position p
 * shows items[p - 1]. Clicks and long presses on any cell are forwarded with the raw grid position
 * to the listeners the hosting screen sets. In edit mode each sticker cell shows a delete badge
 * that removes the thumbnail and its full-size file, rereads the folder and reports the new item
 * count through the message listener.
 */
package midatix.github.com.diy_sticker.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.path.PackageUtils;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.CachedBitmapRes;
import midatix.github.com.diy_sticker.R;

import com.bumptech.glide.Glide;
import com.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiyStickerRecyAdapter extends RecyclerView.Adapter<DiyStickerRecyAdapter.ViewHolder> {

    private Context context;
    /**
     * Replaced by a new list on each loadItems call, so a reference taken from getItems before a
     * delete no longer matches the grid.
     */
    private List<CachedBitmapRes> items;
    private List<ViewHolder> holders;

    /**
     * Never cleared here, so the item count includes the add tile at position 0.
     */
    private boolean showAddTile = true;
    /**
     * Toggled by the host's long-press handler; while true, bindings show delete badges and the
     * host ignores taps on stickers.
     */
    private boolean editMode = false;

    private OnItemLongClickListener itemLongClickListener;
    private OnItemClickListener itemClickListener;
    private OnItemMessageListener itemMessageListener;

    @Override
    public DiyStickerRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.ds_layout_diysticker_grid_item, null, true);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DiyStickerRecyAdapter.ViewHolder holder, final int position) {

        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers pass the position as bound, with null parent and view; the host
                // subtracts one to reach the item.
                itemClickListener.onItemClick(null, null, position, 0l);
            }
        });

        holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemLongClickListener.onItemLongClick(null, null, position, 0l);
                // Returning true consumes the long press, so the view does not also deliver a
                // click on release.
                return true;
            }
        });

        // The add tile sets its own 70 dp size, zero padding and hidden overlays and returns
        // before any item lookup, because position 0 has no entry in items.
        if (position == 0) {
            ViewGroup.LayoutParams layoutParams = holder.iconView.getLayoutParams();

            layoutParams.width = DimensionUtils.dpToPx(70,context);
            layoutParams.height = DimensionUtils.dpToPx(70,context);

            Glide.with(context).load(R.drawable.diy_add).into(holder.iconView);

            holder.iconView.setPadding(0, 0, 0, 0);
            holder.deleteView.setVisibility(View.GONE);
            holder.selectedView.setVisibility(View.GONE);
            return;
        }

        // Position 1 maps to items[0], and the last position equals items.size().
        final CachedBitmapRes item = items.get(position - 1);



        // These lines undo what the add-tile branch set, since a recycled holder that last showed
        // the add tile would otherwise keep the 70 dp size and zero padding.
        holder.iconView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.iconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.iconView.setPadding(20, 20, 20, 20);

        Glide.with(context).load(item.getFileName()).into(holder.iconView);


        // The badge's visibility is set on every bind for the same reason of holder reuse.
        if(editMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.getShareHolder().logEvent("[DIY] Click Delete");
                    // The thumbnail is the icon path; the full-size copy is the same path without
                    // "_small", e.g. /dir/a_small.png and /dir/a.png.
                    String fileName = item.getIconFileName();
                    File file = new File(fileName);
                    file.delete();
                    if (file.length() == 0) {
                        file.delete();
                    }
                    String filename_big = fileName.replace("_small", "");
                    File file_big = new File(filename_big);
                    file_big.delete();
                    if (file_big.length() == 0) {
                        file_big.delete();
                    }
                    // The folder is read again and the whole grid rebound; the listener gets
                    // getItemCount, which counts the add tile, so 1 means no sticker is left.
                    loadItems();
                    notifyDataSetChanged();
                    if (itemMessageListener != null) itemMessageListener.onItemMessageClick(getItemCount());
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }



    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds all cells so every delete badge appears or disappears together.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Items are read in the constructor, so getItems is ready before the adapter is attached to a
     * grid.
     */
    public DiyStickerRecyAdapter(Context context) {

        this.context = context;
        holders = new ArrayList<ViewHolder>();

        loadItems();
    }


    public void loadItems() {
        items = new ArrayList<>();
        String packageName = context.getPackageName();
        String folderName = PackageUtils.getFolderName(packageName);
        // Path is the external storage root, "/", the folder name for this package, then
        // smallStickerDirName.
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + folderName + AppUtils.smallStickerDirName;
        File file = new File(path);
        Logger.log("resList " + items);
        collectFiles(file, items);
        // collectFiles leaves the list sorted by compareByName; reversing puts it in descending
        // order, so names a, b, c show as c, b, a after the add tile.
        Collections.reverse(items);
    }

    public List<CachedBitmapRes> getItems() {
        return this.items;
    }

    //获取全部界面上的数据
    private void collectFiles(File file, List<CachedBitmapRes> resList) {
        // Walks the folder tree depth first, adding one entry per file at any depth; a folder that
        // cannot be listed adds nothing.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                collectFiles(files[i], resList);
            }
        } else {
            // Zero-length files are deleted from disk as they are found.
            if (file == null || file.length() == 0) {
                file.delete();
            }
            String filePath = file.getAbsolutePath();
            // The name is "diy_" plus the base file name: /x/y/s1_small.png gives
            // diy_s1_small.png.
            String name = "diy_" + filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            CachedBitmapRes resource = new CachedBitmapRes();
            resource.setContext(context);
            resource.setName(name);
            // The same path serves as icon and image, both read as cached files.
            resource.setIconFileName(filePath);
            resource.setImageFileName(filePath);
            resource.setIconType(BaseImageRes.ResType.CACHE);
            resource.setImageType(BaseImageRes.ResType.CACHE);
            resList.add(resource);
            //利用Collections的sort重载方法来实现对象的排序
        }
        // The sort runs at the end of every call, each recursive one included, so the shared list
        // is sorted by compareByName once the top call returns.
        Collections.sort(resList, new Comparator() {
           @Override
            public int compare(Object o1, Object o2) {
                //比较名称
               return compareFruit((CachedBitmapRes)o1, (CachedBitmapRes)o2);
            }
            public int compareFruit(CachedBitmapRes o1,CachedBitmapRes o2) {
               return o1.compareByName(o2);
            }

        });
    }

    @Override
    public int getItemCount() {
        // With five sticker files the grid has six cells.
        if (showAddTile)
            return items.size() + 1;

        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private ImageView selectedView;
        private ImageView deleteView;

        public ViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.item_icon);
            selectedView = (ImageView) view.findViewById(R.id.item_selected);
            deleteView = (ImageView) view.findViewById(R.id.item_delete);
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener){
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemMessageListener(OnItemMessageListener itemMessageListener) {
        this.itemMessageListener = itemMessageListener;
    }


    /**
     * Called after a delete with the adapter's item count, add tile included.
     */
    public interface OnItemMessageListener {
        void onItemMessageClick(int items_size);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemDeleteListener {
    }

}
