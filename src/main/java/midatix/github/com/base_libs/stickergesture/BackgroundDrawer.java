/*
 * Paints a background over a width-by-height area: a solid color when there is no bitmap,
 * otherwise the bitmap tiled or stretched to fit. Nothing is drawn until both sizes are positive.
 * It also tracks a minimum size that starts at 640 by 640 and grows with the set sizes. On each
 * draw, the minimum height is reset to match the area's aspect ratio.
 */
package midatix.github.com.base_libs.stickergesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class BackgroundDrawer {
    private int width;
    private int height;

    private int minWidth = 640;
    private int minHeight = 640;
    public Bitmap bitmap;
    private boolean tiled =false;
    private Paint paint;
    /**
     * Defaults to 0, which is fully transparent.
     */
    public int color;

    public BackgroundDrawer(Bitmap bm){
        this.bitmap =bm;
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    public void setColor(int color){
        this.color = color;

    }

    public void draw(final Canvas canvas){
        if(width > 0 && height > 0) {

            float ratio = (float) height / (float) width;
            // Keeps the minimum in the area's aspect ratio: with a 320x480 area, minWidth stays
            // 640 and minHeight becomes 960.
            minHeight = (int) (minWidth * ratio);

            if(bitmap == null){
                final Rect bounds = new Rect(0, 0, width, height);
                canvas.drawColor(color);
                return ;
            }
            if(tiled) {
                // A new drawable is built on every draw.
                final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
                drawable.setBounds(new Rect(0, 0, width, height));
                drawable.draw(canvas);
            }
            else {
                // The whole bitmap is the source and the whole canvas the destination, so the
                // bitmap is drawn scaled to width x height.
                Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect destination = new Rect(0, 0, width, height);
                canvas.drawBitmap(bitmap, source, destination, paint);
            }
        }

    }

    public int getWidth(){

        return width;
    }
    public void setWidth(int w){

        width = w;
        // The minimum only grows; a smaller width leaves it unchanged.
        if(width > minWidth) minWidth = width;
    }

    public int getHeight(){
        return height;
    }

    public void setHeight(int h){
        height = h;
        if(height > minHeight) minHeight = height;

    }

    public int getMinWidth(){
        return minWidth;
    }
    public int getMinHeight(){
        return minHeight;
    }
    public void setTiled(boolean tile){
        tiled = tile;
    }

}
