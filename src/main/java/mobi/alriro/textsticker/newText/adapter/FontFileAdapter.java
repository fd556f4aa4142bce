/*
 * Shows a list of StickerFile entries in a RecyclerView for browsing to font files, where each row
 * is either a back row (getKeepFile true) or a file or folder row with its name and an icon picked
 * by a .ttf extension. Rows that are not directories also show a selection marker whose state
 * lives in the static AddFontPathActvity.selectedMap, keyed by row position rather than by file.
 * toggleSelected flips that map entry and rebinds every row, and a tap on any row goes to the
 * OnFileClickListener set from outside. setFiles has to run before the RecyclerView asks for the
 * item count, because getItemCount reads the list directly.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.AddFontPathActvity;
import mobi.alriro.textsticker.newText.model.StickerFile;

public class FontFileAdapter extends RecyclerView.Adapter{

    private List<StickerFile> files;
    private int maskColor = 0x88000000;
    private Context context;

    public  FontFileAdapter(Context context){
        this.context=context;
    }

    private float textSize = 16;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createFileViewHolder(viewGroup,i);
    }

    /**
     * Inflated with no parent, so the item root's layout_* attributes are not turned into
     * LayoutParams and the RecyclerView supplies defaults; the view type argument is not used.
     */
    public  FileViewHolder createFileViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.item_add_font, null, true);

        return new FileViewHolder(mView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder x, final int i) {
        bindViewHolder((FileViewHolder) x, i);
    }

    public void bindViewHolder(final FileViewHolder fileViewHolder, final int i) {
        final StickerFile file = files.get(i);

        // Directories never carry a selection marker; an entry whose File is null counts as a
        // non-directory and gets the marker.
        if(file.getFile()!=null&&file.getFile().isDirectory()){
            fileViewHolder.selectedView.setVisibility(View.GONE);
        }else{
            fileViewHolder.selectedView.setVisibility(View.VISIBLE);

            // When the position has no map entry yet, the background is left as the recycled view
            // last had it; true and false pick the selected and unselected shapes.
            if(AddFontPathActvity.selectedMap.get(i)!=null){
                if(AddFontPathActvity.selectedMap.get(i)){
                    fileViewHolder.selectedView.setBackgroundResource(R.drawable.shape_font_sel);
                }else{
                    fileViewHolder.selectedView.setBackgroundResource(R.drawable.shape_font_nosel);
                }
            }

        }

        if (file.getKeepFile()) {
            fileViewHolder.fileView.setVisibility(View.GONE);
            fileViewHolder.backView.setVisibility(View.VISIBLE);
        } else {
            // Only the exact suffixes .ttf and .TTF get the font icon, so a name ending in .Ttf
            // shows the folder icon.
            if(file.getFileName().endsWith(".ttf")||file.getFileName().endsWith(".TTF")){
                fileViewHolder.icon.setImageResource(R.drawable.img_font_font);
            }else{
                fileViewHolder.icon.setImageResource(R.drawable.img_font_folder);
            }
            fileViewHolder.backView.setVisibility(View.GONE);
            fileViewHolder.fileView.setVisibility(View.VISIBLE);
            fileViewHolder.pathView.setText(file.getFileName());
        }
        // The listener receives the File and position captured for this bind, which is null for an
        // entry that has no File.
        fileViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFileClick(file.getFile(), i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        private View fileView, backView, maskView, rootView,selectedView;
        private TextView pathView;
        private ImageView icon;

        public FileViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.file_icon);
            pathView = itemView.findViewById(R.id.file_path);
            backView = itemView.findViewById(R.id.back);
            fileView = itemView.findViewById(R.id.file);
            rootView = itemView.findViewById(R.id.root);
            maskView = itemView.findViewById(R.id.mask);
            selectedView= itemView.findViewById(R.id.selected);
        }
    }


    public void setFiles(List<StickerFile> files) {
        this.files = files;
    }

    private int selectedPosition=-1;
    /**
     * A missing entry counts as unselected, so the first toggle stores true and later ones negate
     * it; notifyDataSetChanged then rebinds all rows so each marker redraws from the map.
     */
    public void toggleSelected(int position) {
        selectedPosition=position;
        Boolean isSelected=AddFontPathActvity.selectedMap.get(position);
        if(isSelected==null){
            AddFontPathActvity.selectedMap.put(position,true);
        }else{
            AddFontPathActvity.selectedMap.put(position,!isSelected);
        }
        notifyDataSetChanged();
    }

    private OnFileClickListener listener;

    public interface OnFileClickListener {
        void onFileClick(File file, int position);
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.listener = listener;
    }



}
