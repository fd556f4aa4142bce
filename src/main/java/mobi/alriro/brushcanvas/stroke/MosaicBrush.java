/*
 * Builds a shader bitmap once, in the constructor, and paints the stroke with it, so the stroke
 * reveals that image where it passes. The BrushSettings name selects a pixelated copy of
 * AppUtils.brushBitmap, a blurred copy of it, or the config's icon scaled to its width and height.
 * Both copies are brought back to brushBitmap's size so the repeating shader matches the source
 * pixel for pixel from the origin. draw only updates the stroke width.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.BlurUtils;

/**
 * The stroke reveals a processed copy of AppUtils.brushBitmap, or a tiled texture, through a
 * BitmapShader.
 */
public class MosaicBrush extends BaseBrush{

    private Paint paint;
    public static boolean enabled;

    public MosaicBrush(BrushConfig config) {
        super(config);
        // The cast throws unless the config is a BrushSettings.
        BrushSettings settings = (BrushSettings) config;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // Names are checked as substrings in this order, so a name holding both words gets the
        // mosaic effect.
        if (settings.getName().contains("mosaic")) {
            Bitmap mosaicBitmap = pixelate(AppUtils.brushBitmap);
            // pixelate already returns brushBitmap's size; filter false keeps the block edges
            // hard.
            mosaicBitmap = Bitmap.createScaledBitmap(mosaicBitmap, AppUtils.brushBitmap.getWidth(), AppUtils.brushBitmap.getHeight(), false);
            paint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }else if (settings.getName().contains("fuzzy")) {
            // Needs AppUtils.appContext and AppUtils.brushBitmap to be set first; the blurred
            // result is then scaled to brushBitmap's size.
            Bitmap mosaicBitmap = BlurUtils.blur(AppUtils.appContext,AppUtils.brushBitmap,25,false);
            mosaicBitmap = Bitmap.createScaledBitmap(mosaicBitmap, AppUtils.brushBitmap.getWidth(), AppUtils.brushBitmap.getHeight(), false);
            paint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            // Any other name tiles the config's icon, resized to the configured width and height.
            Bitmap texture = settings.getIconBitmap();
            texture = Bitmap.createScaledBitmap(texture, settings.getWidth(), settings.getHeight(), false);
            paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }
    /**
     * Shrinks the image to about one pixel per 32px block, at least 10 per side, then stretches it
     * back to full size. A 1000x700 image becomes 31x22 (31.25 and 21.875 rounded), so each small
     * pixel covers about a 32x32 block.
     */
    private Bitmap pixelate(Bitmap origin) {
        //要切割图片的大小
        int cutSize=32;

        int OriWidth=origin.getWidth();
        int OriHeight=origin.getHeight();

        //要切割几块图片
        int WidthCutNum= Math.round(((float)OriWidth)/cutSize);//计算出横向切割块数，会四舍五入
        // Images under 16px round to 0 blocks; the max with 10 below keeps the small size
        // positive.
        int HeightCutNum= Math.round(((float)OriHeight)/cutSize);//计算出纵向切割块数，会四舍五入

        //先对原始图片进行改变大小，生成一张较小的bitmap
        //缩放图片
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(origin, Math.max(WidthCutNum,10), Math.max(HeightCutNum,10), false);
        //by changing bitmap size, the color can be mixed.

        //从新定义原图大小位置
        Rect newCImgSrc = new Rect(0, 0, OriWidth, OriHeight);
        //创建一个新的bitmap存放处理后的图片
        Bitmap copyOri=Bitmap.createBitmap(OriWidth, OriHeight, Bitmap.Config.ARGB_8888);
        if(copyOri!=null){
            Canvas mosaicCanvas = new Canvas(copyOri);
            // A null source rect stretches the whole small bitmap over the full-size rect.
            mosaicCanvas.drawBitmap(scaleBitmap, null, newCImgSrc, null);
        }
        return copyOri;
    }
    @Override
    public void draw(Canvas canvas) {
        // 0.02 of a 1080px canvas is 21.6, which rounds to 22.
        int width = Math.round(canvas.getWidth() * sensitivity);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }
}
