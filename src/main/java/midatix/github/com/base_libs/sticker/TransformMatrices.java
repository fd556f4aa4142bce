/*
 * Bundles fourteen Android Matrix objects, each starting as identity, with a copy routine for
 * duplicating the whole set.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Matrix;

public class TransformMatrices implements Cloneable {
    public Matrix imageMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public Matrix touchMatrix = new Matrix();
    public Matrix panMatrix = new Matrix();
    public Matrix rotateMatrix = new Matrix();
    public Matrix scaleMatrix = new Matrix();
    public Matrix skewMatrix = new Matrix();
    public Matrix flipMatrix = new Matrix();
    public Matrix startMatrix = new Matrix();
    public Matrix endMatrix = new Matrix();
    public Matrix inverseMatrix = new Matrix();
    public Matrix deltaMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public Matrix workMatrix = new Matrix();

    // only the first eight matrices are deep-copied
    public TransformMatrices copy() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so startMatrix through workMatrix stay
        // shared between the original and the copy, and an in-place change to one shows in both.
        TransformMatrices dup = (TransformMatrices) super.clone();
        dup.imageMatrix = new Matrix(imageMatrix);
        dup.savedMatrix = new Matrix(savedMatrix);
        dup.touchMatrix = new Matrix(touchMatrix);
        dup.panMatrix = new Matrix(panMatrix);
        dup.rotateMatrix = new Matrix(rotateMatrix);
        dup.scaleMatrix = new Matrix(scaleMatrix);
        dup.skewMatrix = new Matrix(skewMatrix);
        dup.flipMatrix = new Matrix(flipMatrix);
        return dup;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so clone and copy return the same partial deep copy.
        return this.copy();
    }
}
