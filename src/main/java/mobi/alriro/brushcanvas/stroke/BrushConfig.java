package mobi.alriro.brushcanvas.stroke;

import midatix.github.com.base_libs.resource.ImageRes;

/**
 * Common base type. Each brush casts it to the subclass it expects.
 */
public class BrushConfig extends ImageRes {
}
