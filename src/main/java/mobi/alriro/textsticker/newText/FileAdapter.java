/*
 * RecyclerView adapter that draws StickerFile entries as tiles: a back tile for the entry flagged
 * keep, otherwise a name with a font or folder icon. A click reaches the OnFileClickListener after
 * a 300 ms delay, with the entry's file and the position it was bound at. setItems must supply the
 * list before the view lays out, and the listener must be set before any click.
 */
package mobi.alriro.textsticker.newText;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.model.StickerFile;

import java.io.File;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter {

    private List<StickerFile> items;
    private Context context;
    private FileAdapter.OnFileClickListener listener;

    public interface OnFileClickListener {
        void onFileClick(File file, int position);
    }

    /**
     * Position drawn with the grey mask; -1 highlights none.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FileAdapter(Context context) {
        this.context = context;
    }

    public FileViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_savefile, (ViewGroup) null, true);
        return new FileViewHolder(view);
    }

    public void bindViewHolder(FileViewHolder holder, final int position) {
        final StickerFile item = this.items.get(position);
        if (selectedPosition == position) {
            holder.maskView.setBackgroundColor(Color.parseColor("#C0C0C0"));
        } else {
            holder.maskView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // The back entry hides the file part and shows only the back view.
        if (item.getKeepFile()) {
            holder.fileView.setVisibility(View.GONE);
            holder.backView.setVisibility(View.VISIBLE);
        } else {
            // Only a lowercase ".ttf" name gets the font icon; folders and any other name, such as
            // ".otf", show the folder icon.
            if (item.getFileName().endsWith(".ttf")) {
                holder.icon.setImageResource(R.drawable.img_font);
            } else {
                holder.icon.setImageResource(R.drawable.img_font_folder);
            }
            holder.backView.setVisibility(View.GONE);
            holder.fileView.setVisibility(View.VISIBLE);
            holder.pathView.setText(item.getFileName());
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calls the listener 300 ms later on the main thread. It passes the position
                // captured when this row was bound, so the index refers to the list as it was
                // then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFileClick(item.getFile(),position);
                    }
                },300);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Throws if setItems has not been called, since items is still null.
        return this.items.size();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show after a notify.
     */
    public void setItems(List<StickerFile> items) {
        this.items = items;
    }

    public void setOnFileClickListener(FileAdapter.OnFileClickListener listener) {
        this.listener = listener;
    }


    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView pathView;
        private View backView;
        private View fileView;
        private View rootView;
        private View maskView;


        public FileViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.file_icon);
            this.pathView = (TextView) itemView.findViewById(R.id.file_path);
            // Tile names use the app's shared primary typeface.
            this.pathView.setTypeface(AppUtils.primaryTypeface);
            this.backView = itemView.findViewById(R.id.back);
            this.fileView = itemView.findViewById(R.id.file);
            this.rootView = itemView.findViewById(R.id.root);
            this.maskView = itemView.findViewById(R.id.mask);
        }
    }

}
