/*
 * Specializes the sticker canvas by supplying a StickerController as its transform panel and
 * applying the panel's gestures to the current sticker. Each transform event becomes a rotation
 * matrix passed to applyAnchor, a translation matrix passed to applyTranslate, or both. After that
 * the panel is locked and the view is redrawn, and translations also notify an optional
 * ShowMaskListener.
 */
package midatix.github.com.base_libs.sticker;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import midatix.github.com.base_libs.stickergesture.StickerController;

public class MyStickerCanvasView extends StickerCanvasView {

    /**
     * Null until createTransformPanel runs; getImageTransformPanel returns it as is.
     */
    private StickerController imageTransformPanel;


    public MyStickerCanvasView(Context context) {
        this(context, null);
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public StickerController createTransformPanel() {
        imageTransformPanel = new StickerController(getContext());
        imageTransformPanel.init(getContext());
        imageTransformPanel.setTransformListener(new StickerController.TransformListener() {
            @Override
            public void onTransform(float angle, float dx, float dy) {
                // Skips the event only when angle and dx are both 0, whatever dy is. The
                // translation branch below is likewise gated on dx alone.
                if(angle == 0 && dx==0){
                    return;
                }
                if(angle != 0){
                    // A fresh matrix holds only this event's rotation, in degrees.
                    Matrix mat=new Matrix();
                    mat.postRotate(angle);
                    imageTransformPanel.getCurrentSticker().applyAnchor(mat);
                }

                if( dx != 0){
                    Matrix mat=new Matrix();
                    mat.postTranslate(dx, dy);
                    imageTransformPanel.getCurrentSticker().applyTranslate(mat);
                    // Only translations reach the mask listener; a rotation alone does not notify
                    // it.
                    if(showMaskListener != null){
                        showMaskListener.onMaskChanged();
                    }
                }

                imageTransformPanel.setLocked(true);
                MyStickerCanvasView.this.invalidate();

            }
        });

        return imageTransformPanel;
    }

    private ShowMaskListener showMaskListener;

    public void setShowMask(ShowMaskListener listener){
        showMaskListener = listener;
    }

    public StickerController getImageTransformPanel(){
        return imageTransformPanel;
    }

    public interface ShowMaskListener{
        void onMaskChanged();

    }
}
