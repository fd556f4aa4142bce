/*
 * Copies a rect in, lets the change methods move one edge at a time, and hands the result back
 * through getLocationRect. A caller can therefore check the trial width and height before moving
 * the real cell. No edge order or minimum is enforced here.
 */
package mobi.alriro.module_collage.core;

import android.graphics.RectF;

/** A scratch rect for trying an edge move before it is applied. */
public class RectTransformer {
    private final RectF rect = new RectF();

    public void setLocationRect(RectF locationRect) {
        rect.set(locationRect);
    }

    public void getLocationRect(RectF locationRect) {
        locationRect.set(rect);
    }

    public void changeTop(float delta) {
        rect.top += delta;
    }

    public void changeBottom(float delta) {
        rect.bottom += delta;
    }

    public void changeLeft(float delta) {
        rect.left += delta;
    }

    public void changeRight(float delta) {
        rect.right += delta;
    }

    public float getWidth() {
        return rect.width();
    }

    public float getHeight() {
        return rect.height();
    }
}
