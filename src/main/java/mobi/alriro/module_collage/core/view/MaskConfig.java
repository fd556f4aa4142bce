/*
 * Holds one mask shape of a cell and the options the template sets for it. Each path handed in is
 * copied and scaled about the origin by scaleRate before it is kept, so the caller's path stays
 * unchanged. getPath, getGravity and isOnly read the results back.
 */
package mobi.alriro.module_collage.core.view;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * One shape of a shaped cell: an SVG path in template units, scaled to the view. It is stretched
 * over the cell, or, marked only, kept at its size and placed by its gravity (centred without).
 */
public class MaskConfig {
    private Path path;
    private boolean small;
    private int gravity;
    private int gravity2;
    private String name;
    private boolean only;
    private int round;
    private int part;

    public void setPath(Path path, float scaleRate) {
        this.path = scaled(path, scaleRate);
    }

    /** The reduced outline used where the template gives one. */
    public void setPathSmall(Path path, float scaleRate) {
        this.path = scaled(path, scaleRate);
        small = true;
    }

    /**
     * Copies the path, then scales the copy by the same factor on both axes about (0,0): with
     * scaleRate 2, a point at (10,5) ends at (20,10). A null path gives null, so getPath may
     * return null.
     */
    private static Path scaled(Path path, float scaleRate) {
        if (path == null) return null;
        Path p = new Path(path);
        Matrix m = new Matrix();
        m.setScale(scaleRate, scaleRate);
        p.transform(m);
        return p;
    }

    public Path getPath() {
        return path;
    }


    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity2(int gravity2) {
        this.gravity2 = gravity2;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setOnly(boolean only) {
        this.only = only;
    }

    public boolean isOnly() {
        return only;
    }

    public void setRound(int round) {
        this.round = round;
    }


    public void setPart(int part) {
        this.part = part;
    }

}
