/*
 * Combines an inflated Gallery and a GalleryPointerView in one FrameLayout for picking a texture
 * by scrolling. setAdapter binds a TextureAdapter, jumps to a start index, and passes each Gallery
 * selection to the OnChangedListener as the TextureItem at that index in the adapter's dataSource.
 * setLayoutSize sizes the gallery or the pointer and hands the item size to the adapter, so it
 * must come after setAdapter. setPointTo and setPointerColor control the selection and the
 * pointer's color from outside.
 */
package mobi.alriro.textsticker.instatetext.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import midatix.github.com.base_libs.resource.ResProvider;
import midatix.github.com.base_libs.screen.DimensionUtils;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.colorview.ColorPalette;
import mobi.alriro.textsticker.instatetext.colorview.GalleryPointerView;
import mobi.alriro.textsticker.instatetext.resource.TextureItem;

/**
 * 选择特效的gallery视图
 */
public class TextureGalleryView extends FrameLayout {
    private Gallery gallery;
    private Context context;
    private GalleryPointerView pointerView;

    private TextureAdapter adapter;
    private OnChangedListener listener;

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureGalleryView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this FrameLayout, which
        // lets the following findViewById calls find them.
        inflater.inflate(R.layout.view_texture_gallery, this, true);
        gallery = (Gallery) findViewById(R.id.gallery);
        pointerView = (GalleryPointerView) findViewById(R.id.pointer);
    }

    public void setAdapter(TextureAdapter adapter) {
        this.adapter = adapter;
        gallery.setAdapter(this.adapter);
        gallery.setUnselectedAlpha(1.1f);//设置未选中项的alpha
        // The start index is ColorPalette.paletteCount / 2 whichever adapter is bound; e.g. a
        // count of 20 starts at item 10.
        gallery.setSelection(ColorPalette.paletteCount / 2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
                // The listener is checked on each selection, so it can be set before or after
                // setAdapter; positions at or past the data source count are skipped.
                if (listener != null && position < TextureGalleryView.this.adapter.dataSource.getCount()) {
                    listener.onItemChanged((TextureItem) TextureGalleryView.this.adapter.dataSource.getRes(position), position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * 指向第几个，滑动效果
     */
    public void setPointTo(int position) {
        // Moves the gallery selection to the given index.
        gallery.setSelection(position);
    }

    public void setPointerVisibility(int visibility) {
        pointerView.setVisibility(visibility);
    }

    /**
     * w and h are dp values; textureLayout chooses whether the gallery or the pointer view gets
     * the new height.
     */
    public void setLayoutSize(int w, int h, int margin, boolean textureLayout) {
        if (textureLayout) {
            // Full width, h dp tall, pinned to the bottom of this frame.
            gallery.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, h), Gravity.BOTTOM));
        } else {
            // The pointer is 1.1 times h and centered; e.g. h 40 gives 44 dp.
            pointerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, h * 1.1f), Gravity.CENTER));
        }
        gallery.setSpacing(DimensionUtils.dpToPx(context, margin));
        // Needs setAdapter to have run first, because adapter is null until then.
        adapter.setItemSize(w, h);

        // 设置pointer的尺寸
        pointerView.setPointerSize(w, h);
        // When textureLayout is true the pointer is set to point toward the bottom.
        pointerView.setPointToBottom(textureLayout);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 更改指定pointer的颜色
     */
    public void setPointerColor(int color) {
        pointerView.setTriangleColor(color);
    }

    public interface OnChangedListener {
        void onItemChanged(TextureItem texture, int position);
    }

    /**
     * Base for gallery adapters; each subclass assigns dataSource, which the outer selection
     * listener reads through getCount and getRes.
     */
    public static abstract class TextureAdapter extends BaseAdapter {
        public ResProvider dataSource;
        protected Context context;
        /**
         * Pixel sizes from setItemSize; 0 until it is called.
         */
        protected int itemWidth = 0;
        protected int itemHeight = 0;

        public TextureAdapter(Context context) {
            this.context = context;
        }

        public void setItemSize(int dpWidth, int dpHeight) {
            this.itemWidth = DimensionUtils.dpToPx(context, dpWidth);
            this.itemHeight = DimensionUtils.dpToPx(context, dpHeight);
        }
    }
}
