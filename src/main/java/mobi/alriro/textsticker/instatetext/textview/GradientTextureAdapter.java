/*
 * Supplies Gallery items that each show a two-color gradient swatch from ColorPalette, one per
 * palette entry. getView paints a new bitmap on every call, filled with a LinearGradient between
 * the entry's first two colors. Only the item at selectedPosition uses gradientMode to pick the
 * direction; every other item runs left to right. select stores the position and mode, then calls
 * notifyDataSetChanged so the Gallery redraws its items. setItemSize must run before items are
 * drawn, because a zero width makes Bitmap.createBitmap throw.
 */
package mobi.alriro.textsticker.instatetext.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.view.image.ScaleImageView;

import mobi.alriro.textsticker.instatetext.colorview.ColorPalette;

/**
 * 渐变调色盘选择
 */
public class GradientTextureAdapter extends BaseAdapter {
    private Context context;
    /**
     * Pixel sizes converted from dp by setItemSize; both stay 0 until it is called.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Index of the one swatch drawn in gradientMode; starts at the first item.
     */
    private int selectedPosition = 0;
    /**
     * 0 to 3 choose the gradient direction for the selected swatch; any other value falls back to
     * the mode 0 direction.
     */
    private int gradientMode = 0;

    public GradientTextureAdapter(Context context) {
        this.context = context;
    }

    public void setItemSize(int dpWidth, int dpHeight) {
        this.itemWidth = DimensionUtils.dpToPx(context, dpWidth);
        this.itemHeight = DimensionUtils.dpToPx(context, dpHeight);
    }

    @Override
    public int getCount() {
        return ColorPalette.paletteCount;
    }

    @Override
    public Object getItem(int i) {
        // The item is just its position, boxed as an Integer.
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScaleImageView imageView;
        // Reuses a recycled view when the Gallery passes one, so only new views get layout params.
        if (convertView == null) {
            imageView = new ScaleImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, Gallery.LayoutParams.MATCH_PARENT));
        } else {
            imageView = (ScaleImageView) convertView;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Square bitmap with side itemWidth, created fresh on each call; CENTER_CROP then scales
        // it to cover the view.
        Bitmap bitmap = Bitmap.createBitmap(itemWidth, itemWidth, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // Only the first two entries are used, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        String colors[] = ColorPalette.getGradient(position);
        if (selectedPosition == position) {
            LinearGradient linearGradient = null;
            // Mode 0 runs left to right, 1 top to bottom along x = itemWidth / 2, 2 right to left,
            // 3 bottom to top; e.g. itemWidth 120 in mode 1 goes from (60, 0) to (60, itemHeight).
            switch (gradientMode) {
                case 0:
                    linearGradient = new LinearGradient(0, itemHeight, itemWidth, itemHeight,
                            Color.parseColor(colors[0]), Color.parseColor(colors[1]), Shader.TileMode.MIRROR);
                    break;
                case 1:
                    linearGradient = new LinearGradient(itemWidth / 2, 0, itemWidth / 2, itemHeight,
                            Color.parseColor(colors[0]), Color.parseColor(colors[1]), Shader.TileMode.MIRROR);
                    break;
                case 2:
                    linearGradient = new LinearGradient(itemWidth, itemHeight, 0, itemHeight,
                            Color.parseColor(colors[0]), Color.parseColor(colors[1]), Shader.TileMode.MIRROR);
                    break;
                case 3:
                    linearGradient = new LinearGradient(itemWidth / 2, itemHeight, itemWidth / 2, 0,
                            Color.parseColor(colors[0]), Color.parseColor(colors[1]), Shader.TileMode.MIRROR);
                    break;
                default:
                    linearGradient = new LinearGradient(0, itemHeight, itemWidth, itemHeight,
                            Color.parseColor(colors[0]), Color.parseColor(colors[1]), Shader.TileMode.MIRROR);
                    break;
            }
            paint.setShader(linearGradient);
        } else {
            // Unselected swatches always use the mode 0 direction, so the chosen mode shows only
            // on the selected item.
            LinearGradient linearGradient = new LinearGradient(0, itemHeight, itemWidth, itemHeight,
                    Color.parseColor(colors[0]), Color.parseColor(colors[1]), Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);
        }

        // drawPaint fills the whole bitmap with the shader, and MIRROR reflects the gradient past
        // its endpoints instead of clamping.
        canvas.drawPaint(paint);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public void select(int position, int gradientMode) {
        this.selectedPosition = position;
        this.gradientMode = gradientMode;
        // Makes the Gallery call getView again so the old and new selected swatches are repainted.
        notifyDataSetChanged();
    }
}
