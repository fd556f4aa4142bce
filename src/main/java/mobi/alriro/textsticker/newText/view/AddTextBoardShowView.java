/*
 * Draws an editing frame over a StickerTextView and turns touches on its handles into zoom, edit
 * and rotate callbacks. setSticker maps the sticker's outer corners and edge midpoints through the
 * sticker's matrix and stores them. draw outlines the corners and places the icons and a round
 * handle at those points. onTouchEvent hit-tests against the icon bounds that draw last set, so
 * the frame must be drawn after setSticker before handles can be hit, and setOnTouchCallBack must
 * come first.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;
import mobi.alriro.textsticker.R;

public class AddTextBoardShowView extends View {

    public  Paint borderPaint, fillPaint;

    private Drawable editIcon;
    private Drawable zoomIcon;
    private Drawable touchIconLeft,touchIconBottom,touchIconTop,rotateIcon;

    /**
     * Margin of 8 dp, scaled by screen density, that pushes the frame and its handles outside the
     * sticker's edges.
     */
    private float handleInset = AppUtils.density * 8.0F;
    private float rotateOffset = AppUtils.density * 60.0F;

    public StickerTextView sticker;

    /**
     * Half the icon size: 15 dp, so the zoom and edit icons are 30 dp squares centered on their
     * points.
     */
    public float iconHalfWidth;
    public float iconHalfHeight;


    /**
     * corners holds x,y pairs in the order top-left, bottom-left, bottom-right, top-right;
     * mappedCorners holds the edge midpoints left, top, right, bottom.
     */
    public float[] corners = new float[8];
    public float[] mappedCorners = new float[8];
    public Matrix matrix;
    public Matrix tempMatrix;
    public boolean dragging, rotating;
    public boolean showEditButton = false;
    public  boolean brushMode;

    /**
     * Runs initResources, so paints, matrices and icons are ready for draw and onTouchEvent
     * once a sticker is set.
     */
    public AddTextBoardShowView(Context context) {
        super(context);
        initResources(context);
    }

    public AddTextBoardShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    private void initResources(Context context){
        matrix = new Matrix();
        tempMatrix = new Matrix();
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ffffff"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        iconHalfWidth = DimensionUtils.dp2px(context,15);
        iconHalfHeight = DimensionUtils.dp2px(context,15);
        zoomIcon = context.getResources().getDrawable(R.drawable.sticker_zoom);
        editIcon = context.getResources().getDrawable(R.drawable.sticker_editor);
        touchIconLeft = context.getResources().getDrawable(R.drawable.stickertouch);
        touchIconTop = context.getResources().getDrawable(R.drawable.stickertouch);
        rotateIcon = context.getResources().getDrawable(R.drawable.stickertouch);
        touchIconBottom = context.getResources().getDrawable(R.drawable.stickertouch);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (null == sticker) {
            return;
        }
        Path path = new Path();

        path.moveTo( corners[0] ,  corners[1] );
        path.lineTo(corners[2] ,  corners[3]);
        path.lineTo(corners[4] , corners[5]  );
        path.lineTo(corners[6] , corners[7] );
        path.lineTo( corners[0] ,  corners[1]);

        canvas.drawPath(path, borderPaint);

        // draw icons
        zoomIcon.setBounds((int) (corners[4] - iconHalfWidth), (int) (corners[5] - iconHalfHeight),
                (int) (corners[4] + iconHalfWidth), (int) (corners[5] + iconHalfHeight));
        // Zoom icon sits on corners 4 and 5, the bottom-right point, and is drawn at every scale.
        zoomIcon.draw(canvas);
        // Edit icon uses corners 6 and 7, the top-right point, and needs both the
        // setShowEditButton flag and a horizontal scale above 0.4.
        if(showEditButton && sticker.getScaleX() > 0.4){
            editIcon.setBounds((int) (corners[6] - iconHalfWidth), (int) (corners[7] - iconHalfHeight),
                    (int) (corners[6] + iconHalfWidth), (int) (corners[7] + iconHalfHeight));
            editIcon.draw(canvas);
        }
        // The handle is centered on mappedCorners 4 and 5, the right edge midpoint: a blue disc of
        // radius 20 px under a white one of 16 px leaves a 4 px ring. Its touch area is 1.2 times
        // the icon half size, 18 dp each way.
        if(sticker.getScaleX() > 0.4) {
            fillPaint.setColor(Color.parseColor("#4285f4"));
            canvas.drawCircle(mappedCorners[4], mappedCorners[5], 20, fillPaint);
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(mappedCorners[4], mappedCorners[5], 16, fillPaint);

            // the rotate icon is not drawn; its bounds only serve as the touch area
            rotateIcon.setBounds((int) (mappedCorners[4] - iconHalfWidth * 1.2), (int) (mappedCorners[5] - iconHalfHeight * 1.2),
                    (int) (mappedCorners[4] + iconHalfWidth * 1.2), (int) (mappedCorners[5] + iconHalfHeight * 1.2));
        }
    }

    /**
     * Keeps both arrays by reference rather than copying them; the midpoints come first and the
     * corners second, then invalidate makes draw use them.
     */
    public void updateCorners(float[] originPoints, float[] corners) {
        mappedCorners = originPoints;
        this.corners = corners;
        if (originPoints != null) {
            // the offset applied to the points is currently zero
            for (int i = 0; i < originPoints.length; i++) {
                if (i % 2 == 0) {
                    // x
                    corners[i] += 0;
                    originPoints[i] += 0;
                } else {
                    // y
                    corners[i] += 0;
                    originPoints[i] += 0;
                }
            }
        }
        invalidate();
    }

    /**
     * Point sets are computed from the sticker's current size and matrix, so the frame follows
     * later moves only when setSticker or updateCorners runs again. With null, draw returns right
     * after super.draw and no frame appears.
     */
    public void setSticker(StickerTextView sticker) {
        this.sticker = sticker;
        if (this.sticker != null) {
            updateCorners(getEdgeMidpoints(), getCornerPoints());
        } else {
            invalidate();
        }
    }

    /**
     * Each midpoint is pushed handleInset outward from its edge before mapping. Width and height
     * divide as ints, so a sticker 101 px high puts the side midpoints at y = 50.
     */
    public float[] getEdgeMidpoints() {
        float[] coords = new float[] {
                //midpoint of left edge
                0 - handleInset, sticker.getHeight() / 2,
                //midpoint of top edge
                sticker.getWidth() / 2, 0 - handleInset,
                //midpoint of right edge
                sticker.getWidth() + handleInset, sticker.getHeight() / 2,
                //midpoint of bottom edge
                sticker.getWidth() / 2, sticker.getHeight()  + handleInset
        };
        sticker.getMatrix().mapPoints(coords);
        return coords;
    }

    /**
     * For a 200 by 100 px sticker with an 8 px inset, the unmapped bottom-right corner is (208,
     * 108).
     */
    public float[] getCornerPoints() {
        float coords[] = new float[] {
                0 - handleInset,  0 - handleInset, //top left
                0 - handleInset, sticker.getHeight()  + handleInset, //bottom left
                sticker.getWidth()  + handleInset, sticker.getHeight()  + handleInset, //bottom right
                sticker.getWidth()  + handleInset, 0 - handleInset //top right
        };
        sticker.getMatrix().mapPoints(coords);
        return coords;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(brushMode){
            return false;
        }
        if(sticker == null){
            return false;
        }
        // Zoom is tested first, then edit, then the rotate area, so where they overlap the earlier
        // one wins; an edit touch is reported once and consumed without starting a drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (zoomIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                dragging = true;
            }
            else if (editIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                touchCallback.onEdit(event);
                return true;
            }
            else if (rotateIcon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                rotating = true;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            dragging = false;
            rotating = false;
        }

        // Returning true on the down event keeps the rest of the gesture coming to this view; a
        // down that hits no handle returns false, and that gesture's later events are not
        // delivered here.
        if(dragging){
            touchCallback.onZoom(event);
            return true;
        }
        else if(rotating){
            // Rotation is forwarded only while the horizontal scale exceeds 0.4, the same limit
            // draw uses for the handle.
            if(sticker.getScaleX() > 0.4) {
                touchCallback.onRotate(event);
                return true;
            }
        }

        return false;
    }

    public void setShowEditButton(boolean show){
        showEditButton = show;
        invalidate();
    }

    /**
     * While this flag is true, onTouchEvent declines every touch, but draw still shows the frame.
     */
    public void setIsBrush(boolean isBrush){
        this.brushMode = isBrush;
    }


    interface TouchCallback {
        public void onEdit(MotionEvent event);
        public void onZoom(MotionEvent event);
        public void onRotate(MotionEvent event);
    }
    private AddTextBoardShowView.TouchCallback touchCallback;
    public void setOnTouchCallBack(AddTextBoardShowView.TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

}
