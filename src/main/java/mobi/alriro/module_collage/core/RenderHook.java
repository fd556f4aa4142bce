/*
 * Both callbacks take no arguments, so an implementer keeps whatever state it needs itself.
 */
package mobi.alriro.module_collage.core;

/** Told before and after a drawer paints its cell. */
public interface RenderHook {
    void onBeforeDraw();

    void onAfterDraw();
}
