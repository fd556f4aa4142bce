/*
 * An ImageView subclass with no behaviour of its own: both constructors only pass their arguments
 * to ImageView, so it draws exactly like one.
 */
package midatix.github.com.base_libs.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of one photo in the gallery grid.
 */
public class ThumbnailImageView extends ImageView {
    public ThumbnailImageView(Context context) {
        super(context);
    }

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
