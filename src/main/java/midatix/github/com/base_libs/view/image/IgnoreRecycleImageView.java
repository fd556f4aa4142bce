/*
 * Skips drawing only when the drawable is a BitmapDrawable whose bitmap is recycled; any other
 * drawable draws as usual.
 */
package midatix.github.com.base_libs.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that skips drawing once its bitmap has been recycled elsewhere, instead of failing.
 */
public class IgnoreRecycleImageView extends ImageView {
    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // The null check comes first because a BitmapDrawable can hold no bitmap.
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                && ((BitmapDrawable) d).getBitmap().isRecycled()) {
            // Returning before super.onDraw draws no image, so that frame shows only the
            // background that View.draw has already painted.
            return;
        }
        super.onDraw(canvas);
    }
}
