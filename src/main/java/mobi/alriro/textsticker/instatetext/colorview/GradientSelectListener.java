/*
 * Reports the chosen gradient as a ready drawable and passes the gallery along, so one receiver
 * can serve several galleries and tell them apart.
 */
package mobi.alriro.textsticker.instatetext.colorview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Told which gradient a gradient gallery stopped on, as a drawable, and by which gallery.
 */
public interface GradientSelectListener {
    void onGradientSelected(GradientDrawable gradient, View gallery);
}
