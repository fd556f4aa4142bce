/*
 * Common base for brush configs; it extends ImageRes and exposes its inherited context field.
 */
package mobi.alriro.brushcanvas.stroke;

import android.content.Context;

import midatix.github.com.base_libs.resource.ImageRes;

public class BrushConfig extends ImageRes {

    public Context getContext() {
        return context;
    }
}
