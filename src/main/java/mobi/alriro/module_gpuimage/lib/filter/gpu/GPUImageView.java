/*
 * Tries to create the library view in the constructor and falls back to a plain ImageView when
 * that throws IllegalStateException. Exactly one of glView and plainView is set for the view's
 * whole life. Each method checks glView first and otherwise acts on the fallback or does nothing.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The filter preview: the GPUImage library's GPUImageView, which renders the picture through the
 * filter. GPUImage refuses a device without OpenGL ES 2.0 (as under Robolectric); there the picture
 * is shown unfiltered, and the filter is only kept for getFilter().
 */
public class GPUImageView extends FrameLayout {

    private jp.co.cyberagent.android.gpuimage.GPUImageView glView;
    private ImageView plainView;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            glView = new jp.co.cyberagent.android.gpuimage.GPUImageView(context);
            // Either child fills this frame, so the preview takes this view's full size.
            addView(glView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } catch (IllegalStateException e) {
            plainView = new ImageView(context);
            addView(plainView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void setImage(Bitmap bitmap) {
        if (glView != null) {
            glView.setImage(bitmap);
        } else {
            // plainView is non-null here, since the constructor always sets one of the two.
            plainView.setImageBitmap(bitmap);
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        if (glView != null) {
            glView.setFilter(filter);
        }
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * Without GL there is nothing to redraw, so in the fallback this does nothing.
     */
    public void requestRender() {
        if (glView != null) {
            glView.requestRender();
        }
    }
}
