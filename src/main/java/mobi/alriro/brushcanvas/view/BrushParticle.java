/*
 * Holds one stamp of a particle brush: position, size, a random color, a random cell index into
 * the texture grid and a random tilt. copy gives a field-by-field duplicate, and clone delegates
 * to it rather than to Object.clone.
 */
package mobi.alriro.brushcanvas.view;

import java.util.Random;

import mobi.alriro.brushcanvas.stroke.BrushTexture;
import mobi.alriro.brushcanvas.stroke.RandomColor;

public class BrushParticle implements Cloneable {
    public float x;
    public float y;
    public float size;
    public int color;
    public int scatter;
    public int angle;

    protected BrushParticle copy() {
        BrushParticle another = new BrushParticle();
        another.x = x;
        another.y = y;
        another.size = size;
        another.color = color;
        another.scatter = scatter;
        another.angle = angle;
        return another;
    }

    @Override
    protected Object clone() {
        return copy();
    }

    public BrushParticle() {
    }


    public BrushParticle(float x, float y, float size, BrushTexture config) {
        this.x = x;
        this.y = y;
        this.color = RandomColor.nextColor();
        Random random = new Random();
        // Chooses one cell among columns times rows, so the texture must have at least one cell.
        this.scatter = random.nextInt(config.getColumns() * config.getRows());
        this.angle = random.nextInt(45);
        // Angle ends up in 0..44 or 315..359, within 45 degrees of upright: a draw of 10 with a
        // zero coin flip becomes 325.
        angle += random.nextInt(2) == 0 ? 315 : 0;
        this.size = size;
    }
}
