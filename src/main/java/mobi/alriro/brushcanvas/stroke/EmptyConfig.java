/*
 * Adds nothing to BrushConfig; an instance carries only the inherited image-resource state.
 */
package mobi.alriro.brushcanvas.stroke;

public class EmptyConfig extends BrushConfig {
}
