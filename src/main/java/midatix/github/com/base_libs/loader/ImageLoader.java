/*
 * Wraps one Glide request with a listener that turns success and failure into the two Runnables.
 * Both callbacks return false, so Glide still goes on to set the result or its error handling on
 * the ImageView.
 */
package midatix.github.com.base_libs.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads a drawable resource (a still or animated image) into an ImageView through Glide, and
 * reports whether it came.
 */
public class ImageLoader {

    /** onFailed runs after Glide's callback returns, so that it may start a new load (a retry). */
    public static void load(int resId, final ImageView imageView, final Runnable onLoaded, final Runnable onFailed) {
        Glide.with(imageView).load(resId).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Posting defers onFailed to the view's message queue, so it runs after Glide's
                // failure callback has finished.
                imageView.post(onFailed);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Runs directly inside Glide's callback, before Glide hands the drawable to the
                // ImageView.
                onLoaded.run();
                return false;
            }
        }).into(imageView);
    }
}
