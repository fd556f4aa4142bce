/*
 * A RelativeLayout that stacks a CutoutView over an ImageView of the source bitmap, sized to fit a
 * container, and lets two fingers zoom and pan the whole layout. Touches reach handleTouch through
 * CutoutView's CutoutTouch callback. Two-pointer events feed a ScaleDetector whose ScaleListener
 * clamps and applies the scale and rewrites the static cutoutBounds, while two-pointer moves set
 * the translation. getResultBitmap redraws the source at the image view's current size and passes
 * it to the cutout view, keeping its path for getPath. Most other methods pass straight through to
 * the cutout view.
 */
package midatix.github.com.diy_sticker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.gesture.ScaleDetector;
import midatix.github.com.diy_sticker.R;
import com.debug.log.Logger;

public class NewCutoutLayout extends RelativeLayout {

    private ImageView imageView;
    /**
     * Stored by setImage and drawn again in getResultBitmap, so setImage must run before a result
     * is taken.
     */
    private Bitmap sourceBitmap;
    private CutoutView cutoutView;
    /**
     * Null until getResultBitmap first succeeds; a zero-size image view leaves it unchanged.
     */
    private Path path;

    //Scale控制
    private ScaleDetector scaleDetector;
    private float scale = 1f;
    /**
     * Static, so it is shared by every instance and stays null until the first pinch step writes
     * it.
     */
    public static float[] cutoutBounds;

    //触摸坐标
    float touchX = 0;
    float touchY = 0;
    private float startTranslationX, startTranslationY;
    //是否开始Touch
    boolean touching = false;

    public NewCutoutLayout(Context context) {
        this(context, null);
    }

    public NewCutoutLayout(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public NewCutoutLayout(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initViews();
    }

    //init Views
    private void initViews() {
        // 初始化控件容器
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ds_layout_cutout, this, true);
        imageView = (ImageView) findViewById(R.id.img_edit);
        cutoutView = (CutoutView) findViewById(R.id.cutout_view);

        this.cutoutView.setTouch(new CutoutView.CutoutTouch() {
            @Override
            public void onTouch(MotionEvent event) {
                handleTouch(event);
            }
        });

        scaleDetector = new ScaleDetector(getContext(), new ScaleListener());// 缩放
    }

    private void handleTouch(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(event);
            // update touch point on scrolling
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // Lifting one finger mid-pinch clears the anchor and bases the next pan on the
                // current translation.
                touchX = 0;
                touchY = 0;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
            }
        }

        // 映射第一个触摸点坐标
        Matrix m = getMatrix();
        // The first pointer is mapped through this layout's scale and translation, so pan deltas
        // are measured in the parent's frame.
        final float[] locA = new float[]{event.getX(0), event.getY(0)};
        m.mapPoints(locA);

        // The unmasked action equals ACTION_DOWN only for the first finger; later fingers arrive
        // as ACTION_POINTER_DOWN and leave the anchor alone.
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
            // Panning needs at least two pointers, so single-finger moves never shift the layout.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!touching) {
                    return;
                }
                if (touchX == 0 && touchY == 0) {
                    touchX = locA[0];
                    touchY = locA[1];
                    return;
                }
                float dx = locA[0] - touchX;
                float dy = locA[1] - touchY;
                // E.g. start translation 0, anchor (50,50) and finger at (80,50) give dy 0, so
                // nothing moves.
                if (dx == 0 || dy == 0) {
                    return;
                }
                setTranslationX(startTranslationX + dx);
                setTranslationY(startTranslationY + dy);
            }
        }
    }

    public void setLocationParam(Activity activity) {
        // The cutout view's window position is read at call time, so it reflects the layout as it
        // stands then.
        cutoutView.setActivity(activity, getLocation());
    }

    //set Image to Display
    public void setImage(Bitmap bitmap, int containerW, int containerH) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        //计算图像宽高比
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        // Same fit as above, e.g. a 1200x600 bitmap in a 1080x1500 container has ratio 2 and
        // becomes 1080x540.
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

        this.sourceBitmap = bitmap;
        this.imageView.setImageBitmap(bitmap);
    }

    //set MaskBitmap
    public void setMaskBitmap(Bitmap bitmap) {
        cutoutView.setMaskBitmap(bitmap);
    }


    //设置视图
    public void applyMode(int mode, Boolean front) {
        // Resets the view's scale and translation, and the fields they are built from, before the
        // shape changes, so the next pinch or pan starts from the reset view.
        scale = 1;
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
        startTranslationX = 0;
        startTranslationY = 0;
        cutoutView.setShape(mode, front);
    }

    // 设置是否可以对画布进行绘制图形操作
    public void setDraw(boolean draw) {
        cutoutView.setDraw(draw);
    }

    // 获得抠图结果bitmap
    public Bitmap getResultBitmap() {
        Bitmap resultBitmap;
        Logger.log("imgEdit:" + imageView.getWidth());
        Logger.log("imgEdit:" + imageView.getHeight());
        // Before layout the image view has no size, so a blank 20x20 bitmap comes back and path is
        // not updated.
        if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // The source is stretched to fill the image view's size, so a mismatched aspect ratio
            // distorts it.
            c.drawBitmap(sourceBitmap, null, new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), null);
            resultBitmap = cutoutView.drawCutout(b, new Matrix(), null, imageView.getWidth(), imageView.getHeight());
            path = cutoutView.getPath();
        } else {
            resultBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }
        return resultBitmap;
    }

    public Path getPath() {
        return path;
    }

    //预览确认
    public Boolean isReady() {
        return cutoutView.isEmpty();
    }

    public void undo() {
        cutoutView.resetCutout();
    }

    public void redo() {
        cutoutView.clearAll();
    }

    public int[] getLocation() {
        // Index 0 holds x and index 1 holds y, in window coordinates.
        int[] local = new int[2];
        cutoutView.getLocationInWindow(local);
        return local;
    }

    // 设置CutoutView指针移动监听回调
    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener listener) {
        if (cutoutView != null) {
            cutoutView.setOnPointerMoveListener(listener);
        }
    }

    public boolean hasCutout() {
        if (cutoutView != null)
            return cutoutView.isTouched();
        else
            return false;
    }

    //缩放监听
    private class ScaleListener extends ScaleDetector.ScaleGestureListener {
        @Override
        public boolean onScale(ScaleDetector detector) {
            // E.g. scale 0.6 and a step factor of 0.5 give 0.3, clamped to 0.5.
            scale *= detector.getScaleFactor();
            // 比例被限制在0.5f到2.f
            scale = Math.max(0.5f, Math.min(scale, 2.0f));
            setScaleX(scale);
            setScaleY(scale);

            // 获取调整后的cutout边界
            cutoutBounds = new float[]{
                    1.f * AppUtils.density,
                    1.f * AppUtils.density,
                    getWidth() - 1.f * AppUtils.density,
                    getHeight() - 1.f * AppUtils.density,
            };
            Logger.log("getWidth():" + getWidth());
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
