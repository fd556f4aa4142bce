/*
 * Renders a StyledText into a bitmap padded on every side and passes it to setBitmap, so the
 * sticker's size follows the text layout. applyScale refits the text to a scaled width and
 * rebuilds the bitmap only when the fit succeeds or is forced. computeSize reports the padded size
 * after an optional rescale. Methods that read source need a sticker built with non-null text.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StyledText;

public class TextSticker extends WarpSticker {
    /**
     * This field is static, so every constructor call with text resets it to 10 dp for all
     * instances.
     */
    public static int padding = 50;
    private StyledText source;
    public float width;
    float savedWidth;




    public TextSticker( StyledText stext,  int textColor) {
        super( textColor  );
        if( stext != null ) {
            source = stext;

            padding = AppUtils.dpToPxNoContext( 10 );

            // The measured text width plus padding on both sides, capped at AppUtils.maxTextWidth.
            width = Math.min( source.getFillPaint().measureText( source.getText() ) + padding * 2, AppUtils.maxTextWidth);

            savedWidth = width;
        }
    }

    public void rebuildBitmap() {


        int insetWidth = source.getVisibleRect().width();
        int insetHeight = source.getVisibleRect().height();


        int textSizeW = source.getTextBounds2().width();
        int textSizeH = source.getTextBounds2().height();

        int offsetW = insetWidth + padding *2;
        int offsetH = insetHeight + padding *2;

        // Centers the text bounds in the padded area. A 200x50 visible rect with padding 30 gives
        // a 260x110 bitmap and, for 180x40 text, offsets of 40 and 35.
        int offsetCx = (offsetW - textSizeW)/2;
        int offsetCy = (offsetH - textSizeH)/2;


        int canvasWidth = offsetW;

        int canvasHeight = offsetH;


        if( canvasWidth <= 0 || canvasHeight <= 0 ) {

            return;
        }
        Bitmap b = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        if (b == null) return;
        Canvas c = new Canvas(b);

        // Clears no flags, and turns on anti-aliasing and bitmap filtering for every paint drawn
        // into this canvas.
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        source.drawWithOffset( c, offsetCx , offsetCy, offsetCx + textSizeW, offsetCy + textSizeH );
        setBitmap( b );
    }

    @Override
    public int[] computeSize(float scale) {
        if(scale > 0){
            applyScale(scale, false);
        }
        int insetWidth = source.getVisibleRect().width();
        int insetHeight = source.getVisibleRect().height();
        int offsetW = insetWidth + padding*2;
        int offsetH = insetHeight + padding*2;
        return new int[] { offsetW, offsetH };
    }


    public void applyScale( float nwidth, boolean force ) {

        // When the bitmap is over 12000 pixels on either side, a target width no larger than
        // savedWidth is ignored.
        if( (bitmap.getHeight() > 12000 || bitmap.getWidth() > 12000) && width * nwidth <= savedWidth ){
            return;
        }

        // width itself stays unchanged; resetWidth later copies savedWidth into it.
        if( source.fitText( width * nwidth ) || force ) {
            savedWidth = width * nwidth;
            rebuildBitmap();
        }
    }

    @Override
    public void resetWidth() {
        width = savedWidth;
    }

    @Override
    public boolean hasContent() {
        return source != null ? source.needsWrap() : false;
    }

    @Override
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {

        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public void release() {
        if( source != null ) {
            source.resetLayout();
            if( bitmap != null ){
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            bitmap = null;

        }
    }

    public StyledText getSource() {
        return source;
    }

}
