/*
 * A shaped cell that swaps its drawer for a MaskDrawer working on the cell's own outline Path,
 * which PathLayoutOne refills in place.
 */
package mobi.alriro.module_collage.core.layout;

import android.content.Context;

import mobi.alriro.module_collage.core.MaskDrawer;

/** A cell cut to special shapes, drawn through a mask with a thin border cut inside it. */
public class ClippedImageView extends PathLayoutOne {

    public ClippedImageView(Context context, int type) {
        super(context, type);
        setLayoutDraw(new MaskDrawer(this, getDrawPath()));
    }
}
