/*
 * Gallery adapter that shows the bitmap of each TextureItem from the TextureRepository instance,
 * one image view per repository entry, each itemWidth pixels wide and as tall as the gallery.
 */
package mobi.alriro.textsticker.instatetext.textview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.view.image.ScaleImageView;

import mobi.alriro.textsticker.instatetext.resource.TextureItem;
import mobi.alriro.textsticker.instatetext.resource.manager.TextureRepository;

/**
 * 图片的适配器
 */
public class TextureImageAdapter extends TextureGalleryView.TextureAdapter {
    public TextureImageAdapter(Context context) {
        super(context);
        // dataSource has to be set here, since getCount and the outer gallery's selection listener
        // both read it.
        dataSource = TextureRepository.getInstance(context);
    }

    @Override
    public int getCount() {
        return dataSource.getCount();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScaleImageView imageView;
        if (convertView == null) {
            imageView = new ScaleImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, Gallery.LayoutParams.MATCH_PARENT));
        } else {
            // A recycled view is reused as it is and only gets a new bitmap below.
            imageView = (ScaleImageView) convertView;
        }
        // A position outside the data source leaves a reused view showing its previous image.
        if (position < dataSource.getCount())
            imageView.setImageBitmap(((TextureItem) dataSource.getRes(position)).getBitmap());
        return imageView;
    }

    @Override
    public void setItemSize(int dpWidth, int dpHeight) {
        this.itemWidth = DimensionUtils.dpToPx(context, dpWidth);
        this.itemHeight = DimensionUtils.dpToPx(context, dpHeight);
    }
}
