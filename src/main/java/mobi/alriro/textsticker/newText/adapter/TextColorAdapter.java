/*
 * Fills a swatch list with TextEffect entries, drawing each row in one of three ways: gradient or
 * outline items (italic true), tiled texture items, or plain color items where styleId -1 marks a
 * no-color item with a cancel image. Rounded left corners on the RCRelativeLayout and the interval
 * spacer views mark where a group of swatches starts, with the spacer side swapped when
 * AppUtils.isRtl is set. For gradient items getView calls createGradientBitmap on every bind,
 * which builds a square preview from the first two color strings in lines and writes the bitmap
 * and shader back into the TextEffect. Rows are recycled through a ColorViewHolder stored in the
 * view tag, so each branch resets the image, background and spacers it relies on.
 */
package mobi.alriro.textsticker.newText.adapter;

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
import android.widget.ImageView;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.view.RCRelativeLayout;
import com.debug.log.Logger;

import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.model.TextEffect;

/**
 * 文字颜色适配器
 */
public class TextColorAdapter extends BaseAdapter {

    public List<TextEffect> colors;

    public Context context;

    /**
     * Pixel size of the last bitmap built by createGradientBitmap; both stay 0 until it runs.
     */
    public int bitmapWidth;
    public int bitmapHeight;

    public TextColorAdapter(Context context,List<TextEffect> colors) {
        this.context=context;
        this.colors=colors;
    }

    @Override
    public int getCount() {
        return colors == null? 0: colors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder colorViewHolder;
        if(convertView==null){
            convertView=View.inflate(context,R.layout.text_color_item_layout,null);
            colorViewHolder=new ColorViewHolder(convertView);
            convertView.setTag(colorViewHolder);
        }else{
            colorViewHolder= (ColorViewHolder) convertView.getTag();
        }
        TextEffect textEffect=colors.get(position);

        //边框
        colorViewHolder.borderView.setVisibility(textEffect.visible?View.VISIBLE:View.GONE);

        // 方向
        colorViewHolder.directionView.setVisibility(textEffect.italic&&textEffect.visible&&!textEffect.outline?View.VISIBLE:View.GONE);
        // Items with italic set show either the ready-made background bitmap (outline) or a
        // freshly drawn gradient, and the direction icon follows lineCount: 0 right, 1 bottom, 2
        // left, 3 top; any other value leaves the icon as it was.
        if(textEffect.italic){
            if(textEffect.outline){
                colorViewHolder.colorView.setImageBitmap(textEffect.background);
            }else{
                colorViewHolder.colorView.setImageBitmap(createGradientBitmap(textEffect));

                if(textEffect.lineCount==0){
                    colorViewHolder.directionView.setImageResource(R.drawable.gradient_right);
                }else if(textEffect.lineCount==1){
                    colorViewHolder.directionView.setImageResource(R.drawable.gradient_bottom);
                }else if(textEffect.lineCount==2){
                    colorViewHolder.directionView.setImageResource(R.drawable.gradient_left);
                }else if(textEffect.lineCount==3){
                    colorViewHolder.directionView.setImageResource(R.drawable.gradient_top);
                }

            }

            // Cleared so a color set on this recycled row by the plain-color branch does not show
            // behind the bitmap.
            colorViewHolder.colorView.setBackground(null);


            // From index 2 on, a gradient item right after an outline item opens a new group: it
            // gets rounded left corners and a spacer on its leading side (right under RTL, left
            // otherwise). For example, with item 3 an outline and item 4 a gradient, item 4 is
            // rounded and spaced. Indexes 0 and 1 are always squared with no leading spacer.
            if(position>1){
                if(colors.get(position-1).outline&&textEffect.italic&&!textEffect.outline){
                    setLeftRadius(colorViewHolder);
                    if(AppUtils.isRtl){
                        colorViewHolder.rightIntervalView.setVisibility(View.VISIBLE);
                    }else{
                        colorViewHolder.leftIntervalView.setVisibility(View.VISIBLE);
                    }
                }else{
                    clearLeftRadius(colorViewHolder);
                    if(AppUtils.isRtl){
                        colorViewHolder.rightIntervalView.setVisibility(View.GONE);
                    }else{
                        colorViewHolder.leftIntervalView.setVisibility(View.GONE);
                    }
                }
            }else{
                clearLeftRadius(colorViewHolder);
                if(AppUtils.isRtl){
                    colorViewHolder.rightIntervalView.setVisibility(View.GONE);
                }else{
                    colorViewHolder.leftIntervalView.setVisibility(View.GONE);
                }
            }


        }else if(textEffect.tiled){
            colorViewHolder.colorView.setImageBitmap(textEffect.background);
            colorViewHolder.colorView.setBackground(null);


            // Tiled items round their left corners only at index 0.
            if(position==0){
                setLeftRadius(colorViewHolder);
            }else{
                clearLeftRadius(colorViewHolder);
            }

        }else{
            // Drops any bitmap left from a gradient or tiled item this row showed before.
            colorViewHolder.colorView.setImageBitmap(null);
            // styleId is read as a color resource and painted as the swatch background.
            if(textEffect.styleId!=-1){
                colorViewHolder.colorView.setBackgroundColor(context.getResources().getColor(textEffect.styleId));

                if(AppUtils.isRtl){
                    colorViewHolder.leftIntervalView.setVisibility(View.GONE);
                }else{
                    colorViewHolder.rightIntervalView.setVisibility(View.GONE);
                }
            }else{
                // styleId -1 is the no-color item: cancel image on a transparent background,
                // border hidden and spacers shown.
                colorViewHolder.colorView.setImageResource(R.drawable.add_text_bg_cancle);
                colorViewHolder.colorView.setBackgroundColor(Color.TRANSPARENT);

                colorViewHolder.borderView.setVisibility(View.GONE);
                colorViewHolder.rightIntervalView.setVisibility(View.VISIBLE);
                if(AppUtils.isRtl){
                    colorViewHolder.leftIntervalView.setVisibility(View.VISIBLE);
                }else{
                    colorViewHolder.rightIntervalView.setVisibility(View.VISIBLE);
                }
            }

            // If item 0 is a real color it gets the rounded corners; otherwise item 0 is the
            // no-color item and the rounding moves to item 1. This reads colors.get(0), which
            // exists whenever getView is called.
            if(colors.get(0).styleId!=-1){
                if(position==0){
                    setLeftRadius(colorViewHolder);
                }else{
                    clearLeftRadius(colorViewHolder);
                }
            }else{
                if(position==1){
                    setLeftRadius(colorViewHolder);
                }else{
                    clearLeftRadius(colorViewHolder);
                }
            }

        }


        return convertView;
    }

    private void clearLeftRadius(ColorViewHolder colorViewHolder) {
        colorViewHolder.rootLayout.setTopLeftRadius(0);
        colorViewHolder.rootLayout.setBottomLeftRadius(0);
    }

    /**
     * Rounds both left corners by 4 dp in pixels, for example 8 px at density 2.0; clearLeftRadius
     * sets them back to square.
     */
    private void setLeftRadius(ColorViewHolder colorViewHolder) {
        colorViewHolder.rootLayout.setTopLeftRadius((int)(4* AppUtils.density));
        colorViewHolder.rootLayout.setBottomLeftRadius((int)(4*AppUtils.density));
    }


    /**
     * The square side is 34 dp, so at density 3.0 the bitmap is 102 by 102 px. lines must hold at
     * least two strings that Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public Bitmap createGradientBitmap(TextEffect textEffect){
        bitmapWidth= (int) (34*AppUtils.density);
        bitmapHeight= (int) (34*AppUtils.density);
        // RGB_565 stores no alpha, so any transparency in the two colors is lost in the preview.
        Bitmap texture = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(texture);

        Paint paint = new Paint();
        LinearGradient gradient=null;

        String[] lines=textEffect.lines;
        if(textEffect.visible){
            Logger.log(textEffect.lineCount);
            // lineCount picks the direction: 0 left to right, 1 top to bottom, 2 right to left, 3
            // bottom to top. At 102 px, case 0 runs from (0, 51) to (102, 51). Any other value
            // leaves gradient null and the paint without a shader, so the canvas is filled with
            // the paint's default black.
            switch (textEffect.lineCount){
                case 0:
                    gradient = new LinearGradient(0, bitmapHeight / 2, bitmapWidth, bitmapHeight / 2, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
                    paint.setShader(gradient);
                    break;
                case 1:
                    gradient = new LinearGradient(bitmapWidth / 2, 0, bitmapWidth / 2, bitmapHeight, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
                    paint.setShader(gradient);
                    break;
                case 2:
                    gradient = new LinearGradient(bitmapWidth, bitmapHeight / 2, 0, bitmapHeight / 2, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
                    paint.setShader(gradient);
                    break;
                case 3:
                    gradient = new LinearGradient(bitmapWidth / 2, bitmapHeight , bitmapWidth / 2, 0, Color.parseColor(lines[0]), Color.parseColor(lines[1]), Shader.TileMode.MIRROR);
                    paint.setShader(gradient);
                    break;
            }

        }else{
            // When visible is false, lineCount is ignored and the gradient runs top to bottom.
            gradient=new LinearGradient(bitmapWidth/2,0,bitmapWidth/2,bitmapHeight,Color.parseColor(lines[0]),Color.parseColor(lines[1]),Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }

        canvas.drawPaint(paint);

        // Writes the results into the TextEffect, so a bind changes the model as well as the row.
        textEffect.texture=texture;
        textEffect.gradient=gradient;

        return texture;
    }

    public static class ColorViewHolder{
        public View itemView;

        public ImageView colorView;
        public TextView borderView;

        public RCRelativeLayout rootLayout;
        public TextView leftIntervalView;
        public TextView rightIntervalView;

        public ImageView directionView;

        public ColorViewHolder(View itemView) {
            this.itemView=itemView;
            colorView=itemView.findViewById(R.id.textcolor_show_color);
            borderView=itemView.findViewById(R.id.textcolor_bg_border);
            leftIntervalView=itemView.findViewById(R.id.interval_view_left);
            rightIntervalView=itemView.findViewById(R.id.interval_view_right);
            directionView=itemView.findViewById(R.id.gradient_direction);
            rootLayout=itemView.findViewById(R.id.textcolor_root_view);
        }
    }

}
