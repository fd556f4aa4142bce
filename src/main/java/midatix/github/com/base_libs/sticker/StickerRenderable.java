/*
 * Places a StickerImage on a canvas by combining the stored matrices of a TransformMatrices into
 * one full matrix. Gesture code edits each matrix through paired accessors. getFullMatrix composes
 * them around the sticker center, draw copies the result into the sticker and paints it, and
 * containsPoint inverts it for hit tests. drawTransformed moves and rescales the sticker when the
 * target canvas size changes. The static maxSize and minSize feed StickerImage.setBitmap's scale
 * limits.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.debug.log.Logger;

public class StickerRenderable extends StickerBase implements Cloneable {


    /**
     * StickerImage.setBitmap reads these when a bitmap is assigned, so set them before bitmaps are
     * given to stickers.
     */
    public static float maxSize;
    public static float minSize;
    public static boolean brushHidden;
    public float rotation;
    private TransformMatrices matrices;
    float[] matrixValues = new float[9];
    private float alpha=1;

    private StickerImage sticker;



    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone gets a fresh TransformMatrices, so it shares no matrix objects with the
        // original and does not carry over its transforms.
        return cloneRenderable();
    }

    public StickerRenderable(StickerImage sticker) {
        this.sticker = sticker;
        // The sticker must not be null. Its size at this moment becomes x and y, which
        // getFullMatrix uses as the center; call updateSize after the bitmap or custom size
        // changes.
        x = sticker.getWidth();
        y = sticker.getHeight();

        Logger.log("StickerRenderable  "+sticker.getWidth());
        initMatrices();
    }

    public StickerImage getSticker() {
        return sticker;
    }

    public void deselect() {
        sticker.setSelected(false);
    }

    public void updateSize() {
        x = sticker.getWidth();
        y = sticker.getHeight();
    }

    public float getHeight() {
        // A WarpSticker reports its own size in place of the cached x and y.
        if (sticker instanceof WarpSticker) {
            return ((WarpSticker) sticker).getHeight();
        }
        return y;
    }

    public float getWidth() {
        if (sticker instanceof WarpSticker) {
            return ((WarpSticker) sticker).getWidth();
        }
        return x;
    }


    public StickerRenderable cloneRenderable() throws CloneNotSupportedException {

        StickerRenderable stickerRenderable = (StickerRenderable) super.clone();

        stickerRenderable.matrices = new TransformMatrices();

        return stickerRenderable;
    }

    protected void initMatrices() {
        if (sticker != null) {
            matrices = new TransformMatrices();
        }
    }



    /**
     * Getters return the live matrices, so changing a returned Matrix changes the stored
     * transform. Set methods replace the stored reference; apply methods postConcat into the
     * existing matrix in place.
     */
    public Matrix getInitialMatrix() {
        return matrices.imageMatrix;
    }
    public void setInitialMatrix(Matrix m) {
        matrices.imageMatrix = m;
    }


    public Matrix getScaleMatrix() {
        return matrices.savedMatrix;
    }
    public void applyScale(Matrix m) {
        matrices.savedMatrix.postConcat(m);
    }


    public Matrix getRotateMatrix() {
        return matrices.touchMatrix;
    }
    public void setRotateMatrix(Matrix m) {
        matrices.touchMatrix = m;
    }


    public Matrix getTranslateMatrix() {
        return matrices.panMatrix;
    }
    public void applyTranslate(Matrix m) {
        matrices.panMatrix.postConcat(m);
    }


    public Matrix getSkewMatrix() {
        return matrices.startMatrix;
    }
    public void setSkewMatrix(Matrix m) {
        matrices.startMatrix = m;
    }


    public Matrix getMirrorMatrix() {
        return matrices.endMatrix;
    }
    public void applyMirror(Matrix m) {
        matrices.endMatrix.postConcat(m);
    }


    public Matrix getShearMatrix() {
        return matrices.tempMatrix;
    }
    public void setShearMatrix(Matrix m) {
        matrices.tempMatrix = m;
    }


    public Matrix getCenterMatrix() {
        return matrices.workMatrix;
    }
    public void applyCenter(Matrix m) {
        matrices.workMatrix.postConcat(m);
    }


    public Matrix getPivotMatrix() {
        return matrices.deltaMatrix;
    }


    public Matrix getFitMatrix() {
        return matrices.rotateMatrix;
    }
    public void setFitMatrix(Matrix m) {
        matrices.rotateMatrix = m;
    }


    public Matrix getAnchorMatrix() {
        return matrices.scaleMatrix;
    }
    public void applyAnchor(Matrix m) {
        matrices.scaleMatrix.postConcat(m);
    }

    public Matrix getPostMatrix() {
        return matrices.skewMatrix;
    }
    public void setPostMatrix(Matrix m) {
        matrices.skewMatrix = m;
    }


    /**
     * A point is mapped in this order: the post matrix, a shift of the sticker center to the
     * origin, the initial, scale, fit and anchor matrices, a shift back, then the translate matrix
     * and the rotate matrix.
     */
    public Matrix getFullMatrix() {

        Matrix m = new Matrix();

        // Move the center of the sticker to origin point

        m.setTranslate(x / 2.0f, y / 2.0f);

        m.preConcat(getAnchorMatrix());

        m.preConcat(getFitMatrix());

        m.preConcat(getScaleMatrix());
        m.preConcat(getInitialMatrix());

        // Return from origin point to the center of the sticker
        m.preTranslate(-x / 2.0f, -y / 2.0f);

        m.postConcat(getTranslateMatrix());
        m.postConcat(getRotateMatrix());

        m.preConcat(getPostMatrix());
        // "fordiy" stickers are limited to their maximum scale
        if (sticker.stickerType.equals("fordiy")) {
            // For fordiy stickers, the scale of each axis is the length of a matrix column. If the
            // larger one exceeds sticker.maxScale, the scale matrix shrinks by maxScale / factor
            // and m is rebuilt; a factor of 3 against maxScale 2 multiplies it by 2/3. The change
            // is kept, so even a hit test changes state.
            m.getValues(matrixValues);

            float scale_factor, scaleFactorMax, scaleFactorMin;
            float scaleX = (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
            float scaleY = (float) Math.hypot(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_Y]);
            scaleFactorMax = Math.max(scaleX, scaleY);
            scaleFactorMin = Math.min(scaleX, scaleY);
            scale_factor = Math.abs(scaleFactorMax);

            if (scale_factor > sticker.maxScale) {

                float currScaleFactor = scale_factor
                        / scale_factor;
                if (scale_factor > sticker.maxScale) {
                    currScaleFactor = sticker.maxScale / scale_factor;
                }

                Matrix mInvert = new Matrix();
                mInvert.postScale(currScaleFactor, currScaleFactor);
                applyScale(mInvert);

                // Recalculate m
                m.reset();
                m.setTranslate(x / 2.0f, y / 2.0f);

                m.preConcat(getAnchorMatrix());

                m.preConcat(getFitMatrix());

                m.preConcat(getScaleMatrix());
                m.preConcat(getInitialMatrix());

                // Return from origin point to the center of the sticker
                m.preTranslate(-x / 2.0f, -y / 2.0f);

                m.postConcat(getTranslateMatrix());
                m.postConcat(getRotateMatrix());

                m.preConcat(getPostMatrix());
            }


        }

        return m;
    }


    /**
     * Maps the touch point through the inverse full matrix into the sticker's own coordinates and
     * tests it against 0..width by 0..height. A matrix that cannot be inverted, such as one with
     * zero scale, counts as no hit.
     */
    public boolean containsPoint(float x, float y) {


        Matrix mInvert = new Matrix();
        Matrix m = getFullMatrix();
        if (m.invert(mInvert)) {
            float[] xy = new float[2];
            xy[0] = x;
            xy[1] = y;
            mInvert.mapPoints(xy);
            x = xy[0];
            y = xy[1];

            RectF r = new RectF(0, 0, getWidth(), getHeight());
            return r.contains(x, y);
        }
        return false;
    }


    public void draw(Canvas canvas) {

        // brushHidden hides only brush stickers, and only in this method, not in drawTransformed.
        if (brushHidden && getSticker().stickerType.equals("brush")) {
            return;
        }

        if (!visible) {
            return;
        }


        // A pending offset is added to the translate matrix once; setDirty(false) then clears it
        // so later draws do not add it again.
        if (sticker.stickerType.equals("fordiy") && sticker.isDirty()) {
            Matrix removeOffset = new Matrix();
            removeOffset.postTranslate(sticker.getOffsetX(), sticker.getOffsetY());
            applyTranslate(removeOffset);

            sticker.setDirty(false);
        }


        sticker.matrix = getFullMatrix();

        sticker.draw(canvas);

    }

    /**
     * Refits the sticker from a fromWidth x fromHeight canvas to a toWidth x toHeight one. It
     * edits the translate and scale matrices for good, so repeated calls compound. The scale is
     * the square root of the area ratio: 1000x1000 to 500x500 gives 0.5. The from sizes must not
     * be zero.
     */
    public void drawTransformed(Canvas c, float fromWidth, float fromHeight, float toWidth, float toHeight, boolean draw) {

        if (!visible) {
            return;
        }


        float scale = (float) Math.sqrt((toWidth * toHeight)/(fromWidth * fromHeight));
        float[] mappedPt1 = new float[2];

        Matrix currentMatrix = getFullMatrix();
        mappedPt1[0] = x / 2.0f;
        mappedPt1[1] = y / 2.0f;
        currentMatrix.mapPoints(mappedPt1);

        float centerX = mappedPt1[0];
        float centerY = mappedPt1[1];

        float factorX = centerX / fromWidth;
        float factorY = centerY / fromHeight;

        // Keeps the center at the same fraction of the canvas. For example, a center x of 400 on
        // width 1000 moves to 200 on width 500, so tx is -200.
        float tx = toWidth * factorX - centerX;
        float ty = toHeight * factorY - centerY;

        getTranslateMatrix().postTranslate(tx, ty);

        getScaleMatrix().postScale(scale, scale);


        sticker.matrix = getFullMatrix();


        // With draw false, only the sticker's matrix is updated, ready for a later paint.
        if (draw) {
            sticker.draw(c);
            Logger.log("999999");
        }
    }

    public void drawTransformedDefault(Canvas c, float fromWidth, float fromHeight, float toWidth, float toHeight) {
        drawTransformed(c, fromWidth, fromHeight, toWidth, toHeight, true);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

}
