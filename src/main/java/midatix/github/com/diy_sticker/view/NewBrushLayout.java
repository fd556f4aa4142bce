/*
 * A RelativeLayout that stacks a DiyBrushView over a base ImageView, sized to fit the shown
 * bitmap, and lets two fingers zoom and move the whole layout while the brush view draws. Touches
 * reach handleTouch through the brush view's CutoutTouch callback. Two-pointer events feed a
 * ScaleDetector whose ScaleListener clamps and applies the scale, and two-pointer moves set the
 * translation. The static paintRatio mirrors the current scale for other code and is set back to 1
 * by reset.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.gesture.ScaleDetector;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import midatix.github.com.diy_sticker.R;
import midatix.github.com.diy_sticker.brush.DiyBrushView;

public class NewBrushLayout extends RelativeLayout {

    private DiyBrushView brushView;
    private ImageView baseImage;

    private Context context;
    //Scale控制
    private ScaleDetector scaleDetector;
    private float scale = 1f;

    //触摸坐标
    float touchX = 0;
    float touchY = 0;
    private float startTranslationX, startTranslationY;
    //是否开始Touch
    boolean touching = false;

    /**
     * Static, so one value is shared by every instance; each pinch step sets it to scaleX.
     */
    public static float paintRatio = 1f;
    public int layoutWidth, layoutHeight;

    public NewBrushLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public NewBrushLayout(Context context) {
        this(context, null);
    }

    public NewBrushLayout(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    //init Views
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ds_layout_edit, this, true);
        brushView = findViewById(R.id.diybrush);
        baseImage = findViewById(R.id.baseimage);

        scaleDetector = new ScaleDetector(getContext(), new ScaleListener());// 缩放

        this.brushView.setTouch(new DiyBrushView.CutoutTouch() {
            @Override
            public void onCutoutTouch(MotionEvent event) {
                handleTouch(event);
            }
        });
    }

    private void handleTouch(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(event);
            // update touch point on scrolling
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // Lifting one finger mid-pinch zeroes the anchor and bases the next pan on the
                // current translation, so the next two-finger move takes a fresh anchor.
                touchX = 0;
                touchY = 0;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
            }
        }

        // 映射第一个触摸点坐标
        Matrix m = getMatrix();
        final float[] locA = new float[]{event.getX(0), event.getY(0)};
        m.mapPoints(locA);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = locA[0];
            touchY = locA[1];
            touching = true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            touchX = 0;
            touchY = 0;
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();
        }

        if (event.getPointerCount() >= 2) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!touching) {
                    return;
                }
                // Both values zero marks an anchor cleared by a lift; this move only records the
                // new anchor.
                if (touchX == 0 && touchY == 0) {
                    touchX = locA[0];
                    touchY = locA[1];
                    return;
                }
                float dx = locA[0] - touchX;
                float dy = locA[1] - touchY;
                // If either dx or dy is zero the move is dropped, so a pan needs change on both
                // axes.
                if (dx == 0 || dy == 0) {
                    return;
                }
                // Example: start translation (10,0), anchor (100,200) and finger now at (130,260)
                // give translation (40,60).
                setTranslationX(startTranslationX + dx);
                setTranslationY(startTranslationY + dy);
            }
        }
    }

    public void setImage(Bitmap bitmap, int containerW, int containerH) {
        // The cast needs this view to sit in a RelativeLayout with its layout params already set.
        LayoutParams params = (LayoutParams) getLayoutParams();
        //计算图像宽高比
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        // Wider-than-tall bitmaps take the container width; others take its height and fall back
        // to the width if too wide, e.g. 900x1000 in 800x1200 gives width 1080, over 800, so
        // 800x888.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            params.width = containerW;
            params.height = (int) (containerW / ratio);
        } else {
            params.height = containerH;
            params.width = (int) (containerH * ratio);
            if (params.width > containerW) {
                params.width = containerW;
                params.height = (int) (containerW / ratio);
            }
        }
        setLayoutParams(params);
        requestLayout();

        layoutWidth = params.width;
        layoutHeight = params.height;
        // 展示图像
        baseImage.setImageBitmap(bitmap);

        // The brush view is given the bitmap and path held statically elsewhere, not the bitmap
        // passed in, and is resized to the size just chosen.
        brushView.setBitmap(NewCutoutActivity.oldBit);
        brushView.setPath(CutoutView.cutoutPath);
        brushView.resize(layoutWidth, layoutHeight);
    }

    public void reset() {
        paintRatio = 1f;
        brushView.recycle();
    }

    // 返回画笔View对象
    public DiyBrushView getDiyBrushView() {
        return brushView;
    }

    // 返回背景ImageView
    public ImageView getImageView() {
        return baseImage;
    }

    //是否有笔画
    public boolean hasBrushChanges() {
        if (brushView != null)
            return brushView.isTouched();
        else
            return false;
    }

    public static float getPaintRatio() {
        return paintRatio;
    }

    //缩放监听
    private class ScaleListener extends ScaleDetector.ScaleGestureListener {

        @Override
        public boolean onScale(ScaleDetector detector) {
            // scale accumulates the gesture factor and is clamped to 0.5..2. It is then applied
            // directly as the view's scaleX and scaleY.
            scale *= detector.getScaleFactor();
            // 比例被限制在0.5f到2.f
            scale = Math.max(0.5f, Math.min(scale, 2.0f));
            // E.g. scale 1.5 and a step factor of 1.6 give 2.4, clamped to 2.
            setScaleX(scale);
            setScaleY(scale);
            // 手动调整引起的变换重绘
            brushView.clearCurrentPaint();
            // scaleX now equals the clamped scale, so getPaintRatio reports it until reset.
            paintRatio = getScaleX();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
            super.onScaleEnd(detector);
        }
    }
}
