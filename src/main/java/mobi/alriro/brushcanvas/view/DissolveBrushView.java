/*
 * Turns touch gestures into brush strokes on a bitmap layer sized to fit the edited image. Each
 * stroke is drawn live in onDraw while the finger moves, then baked into the bitmap on release and
 * pushed onto brushList. Undo and redo rebuild the bitmap from a blank, redraw the previous
 * sticker and replay the remaining strokes, reporting through TouchListener whether any stroke
 * made under pro status is still present. updateLayout must run after the view has a size so the
 * bitmap exists; setSelectBrushRes, setBrushSize and setClickListener are expected before touches
 * arrive.
 */
package mobi.alriro.brushcanvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.sticker.StickerRenderable;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.stroke.BaseBrush;
import mobi.alriro.brushcanvas.stroke.BitmapConfig;
import mobi.alriro.brushcanvas.stroke.BlurBrush;
import mobi.alriro.brushcanvas.stroke.BrushColorConfig;
import mobi.alriro.brushcanvas.stroke.BrushConfig;
import mobi.alriro.brushcanvas.stroke.BrushSettings;
import mobi.alriro.brushcanvas.stroke.BrushTexture;
import mobi.alriro.brushcanvas.stroke.ColorSettings;
import mobi.alriro.brushcanvas.stroke.DashedBrush;
import mobi.alriro.brushcanvas.stroke.EmptyConfig;
import mobi.alriro.brushcanvas.stroke.EraserBrush;
import mobi.alriro.brushcanvas.stroke.MosaicBrush;
import mobi.alriro.brushcanvas.stroke.ParticleBrush;
import mobi.alriro.brushcanvas.stroke.PenColorSettings;
import mobi.alriro.brushcanvas.stroke.SolidBrush;
import mobi.alriro.brushcanvas.stroke.StampBrush;
import mobi.alriro.brushcanvas.stroke.TextureBrush;

/**
 * 描述：  绘制涂抹剪影相关类，实际绘制代码在stroke包中
 */

public class DissolveBrushView extends View {
    //当前笔刷列表
    public List<BaseBrush> brushList;
    // 空的笔刷列表(相当于撤销的笔刷列表)
    public List<BaseBrush> redoList;
    //当前笔刷
    private BaseBrush currentBrush;
    //画板图
    public Bitmap bitmap;

    /**
     * Parameters fitted once by fitLayoutParams; rebuildBitmap reads the canvas size from the
     * view's layout params.
     */
    FrameLayout.LayoutParams layoutParams;

    private Paint paint = new Paint();
    //判断是否为第一次布局
    private boolean firstLayout = true;
    //   是否居中
    private boolean centered;

    //画板当前宽
    private int canvasWidth = -1;
    //画板当前高
    private int canvasHeight = -1;

    /**
     * Config for the next stroke; null gives an eraser.
     */
    private BrushConfig selectedRes;

    //判断是否为Pro画笔
    private boolean proStatus;

    //底部功能栏高度，有些画板底部功能栏高，需要设置
    private int bottomHeight;

    private float brushSize;
    /**
     * Content drawn first into every new or rebuilt bitmap, so strokes sit on top of it.
     */
    private StickerRenderable oldSticker;

    public float offsetX;
    public float offsetY;

    public float scale = 1;

    public void clearProFlag() {
        this.proStatus = false;
    }

    public boolean isRedoEmpty() {
        return redoList == null || redoList.size() == 0;
    }

    public void setOldBurshSticker(StickerRenderable stikcer) {
        this.oldSticker = stikcer;
    }


    /**
     * The view is resized only on the first call, but the bitmap is rebuilt each time, which drops
     * the committed strokes.
     */
    public void updateLayout(int bitmapWidth, int bitmapHeight) {
        if (firstLayout) {
            firstLayout = false;
            fitLayoutParams(bitmapWidth, bitmapHeight);
        }
        rebuildBitmap();
        invalidate();
    }

    /**
     * Fits the view to the image aspect ratio. For a 1000x500 image in a 1080x1600 view with 200
     * bottom height: ratio 2, imageWidth 540, empty space 860, so topMargin 430 and size 1080x540.
     * For 500x1000, the space is negative, so it is centered and sized 800x1600.
     */
    private void fitLayoutParams(int bw, int bh) {
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        float ratio = (float) bw / (float) bh;

        //noinspection ConstantConditions
        layoutParams = ((FrameLayout.LayoutParams) getLayoutParams());
        if (layoutParams == null) {
            return;
        }
        int cardHeight = getHeight() - bottomHeight;
        int imageWidth = getHeight();
        // For landscape or square images the height comes from the full width; otherwise the whole
        // view height is used as the estimate.
        if (bw >= bh) {
            imageWidth = Math.round(getWidth() / ratio);
        }
        //noinspection UnnecessaryLocalVariable
        int emptyHeight = cardHeight - imageWidth;
        if (emptyHeight > 0) {
            layoutParams.topMargin = emptyHeight / 2;
            centered = false;
        } else {
            centered = true;
            layoutParams.gravity = Gravity.CENTER;
        }

        // Portrait images fill the height unless that makes them too wide, in which case they fill
        // the width.
        if (bw <= bh) {
            int newWidth = Math.round(layoutHeight * ratio);
            if (newWidth > layoutWidth) {
                layoutParams.width = layoutWidth ;
                layoutParams.height = Math.round(layoutWidth  / ratio);
            } else {
                layoutParams.width = newWidth ;
                layoutParams.height = layoutHeight;
            }
        } else {
            layoutParams.height = imageWidth  ;
            layoutParams.width = layoutWidth  ;
        }

        setLayoutParams(layoutParams);
    }


    /**
     * Reads the bitmap size from the layout params rather than the measured size, falling back to
     * 360x600 when a dimension is zero.
     */
    private void rebuildBitmap() {
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) getLayoutParams());
        if (bitmap != null) {
            bitmap = null;
        }
        if (params != null) {
            canvasWidth = params.width;
            canvasHeight = params.height;
            if (canvasWidth == 0) {
                canvasWidth = 360;
            }
            if (canvasHeight == 0) {
                canvasHeight = 600;
            }

            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            if (oldSticker != null) {
                Canvas canvas = new Canvas(bitmap);
                oldSticker.draw(canvas);
            }
        }
    }


    public BrushConfig getSelectRes() {
        return selectedRes;
    }


    /**
     * Loads the texture or bitmap data now, so the first touch does not wait on it.
     */
    public void setSelectBrushRes(BrushConfig selectedRes) {
        this.selectedRes = selectedRes;
        if (selectedRes instanceof BrushTexture) {
            ((BrushTexture) selectedRes).load(getContext());
        } else if (selectedRes instanceof BitmapConfig) {
            ((BitmapConfig) selectedRes).load();
        }
    }

    public DissolveBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        if (brushList == null) {
            brushList = new ArrayList<>();
        }
        if (redoList == null) {
            redoList = new ArrayList<>();
        }
        // Forces a software layer on Honeycomb and later.
        setHardwareLayer(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A brush is built only on the first down of a gesture and reused until the finger
                // lifts.
                if (currentBrush == null) {
                    currentBrush = createBrush(selectedRes);
                    // Reports pro use as soon as a premium texture or smooth brush starts, unless
                    // ads are removed.
                    if (!AdChecker.isAdRemoved(getContext())) {
                        if (selectedRes instanceof BrushTexture) {
                            if (((BrushTexture) selectedRes).isVisible()) {
                                touchListener.onProChanged(true);
                            }
                        } else if (selectedRes instanceof BrushSettings) {
                            if (((BrushSettings) selectedRes).isSmooth()) {
                                touchListener.onProChanged(true);
                            }

                        }
                    }
                    // Sensitivity is brush size relative to view width: size 40 on an 800 px wide
                    // view gives 0.05.
                    currentBrush.setSensitivity(brushSize / getWidth());
                }

                currentBrush.moveTo(x, y);
                touchListener.onBrushStart();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentBrush != null) {
                    // Particle brushes decide per point whether to add a stamp, and redraw only
                    // when one was accepted.
                    if (currentBrush instanceof ParticleBrush) {
                        if (currentBrush.accept(x, y, brushSize)) {
                            invalidate();
                        }
                    } else {
                        currentBrush.lineTo(x, y);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentBrush != null) {
                    com.debug.log.Logger.log(proStatus + "");
                    // Tags the finished stroke with the current pro status so undo, redo and
                    // getShowPro can later tell whether pro strokes remain.
                    currentBrush.setActive(proStatus);
                    commitBrush(currentBrush);
                }
                currentBrush = null;
                invalidate();
                touchListener.onBrushEnd();
                break;
        }
        return true;
    }

    /**
     * Without a live bitmap the stroke is dropped and not recorded.
     */
    private void commitBrush(BaseBrush brush) {
        if (bitmap == null || bitmap.isRecycled()) return;

        brushList.add(brush);
        // A new stroke discards the redo history.
        redoList.clear();
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        brush.draw(canvas);
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // The committed layer is drawn first and the stroke in progress on top of it.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (currentBrush != null) {
            currentBrush.draw(canvas);
        }

    }

    public Bitmap getBrushbit() {
        return bitmap;
    }


    /**
     * The first matching type wins, so the order of these checks decides the brush class.
     */
    private BaseBrush createBrush(BrushConfig brushRes) {
        return brushRes instanceof ColorSettings ? new SolidBrush(brushRes) :
                brushRes instanceof BrushColorConfig ? new BlurBrush(brushRes) :
                        brushRes instanceof PenColorSettings ? new DashedBrush(brushRes, getWidth()) :
                                brushRes instanceof BrushTexture ? new ParticleBrush(brushRes, brushSize) :
                                        brushRes instanceof BitmapConfig ? new StampBrush(brushRes) :
                                                brushRes instanceof BrushSettings ? new MosaicBrush(brushRes) :
                                                        brushRes instanceof EmptyConfig ? new TextureBrush(brushRes) :
                                                                brushRes == null ? new EraserBrush() : null;
    }

    /**
     * Replays instead of erasing: the bitmap is recreated blank, the sticker redrawn, then every
     * remaining stroke drawn in order.
     */
    public void undo() {
        if (brushList.size() == 0)
            return;

        recreateBitmap();

        BaseBrush brush = brushList.remove(brushList.size() - 1);
        redoList.add(brush);
        Canvas canvas = new Canvas(bitmap);
        if (oldSticker != null) {
            oldSticker.draw(canvas);
        }
        // Pro status is reset first and then set again once per active stroke left, so the
        // listener may receive true several times.
        touchListener.onProChanged(false);
        for (BaseBrush brush1 : brushList) {
            if (brush1.isActive()) {
                touchListener.onProChanged(true);
            }
            brush1.draw(canvas);
        }
        invalidate();
    }

    /**
     * Reuses the last known size when known; otherwise rebuilds from layout params, which also
     * draws the sticker.
     */
    private void recreateBitmap() {
        if (canvasWidth == -1 || canvasHeight == -1) {
            rebuildBitmap();
        } else {
            bitmap = null;
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        }
    }

    public List<BaseBrush> getBrush() {
        return brushList;
    }


    /**
     * Mirrors undo: the last undone stroke is put back and the whole list is replayed onto a fresh
     * bitmap.
     */
    public void redo() {
        if (redoList.size() == 0)
            return;

        recreateBitmap();
        BaseBrush brush = redoList.remove(redoList.size() - 1);
        brushList.add(brush);
        Canvas canvas = new Canvas(bitmap);
        if (oldSticker != null) {
            oldSticker.draw(canvas);
        }
        touchListener.onProChanged(false);
        for (BaseBrush brush1 : brushList) {
            if (brush1.isActive()) {
                touchListener.onProChanged(true);
            }
            brush1.draw(canvas);
        }
        invalidate();
    }


    public void setBrushSize(float size) {
        this.brushSize = size;
    }


    /**
     * Drops the lists and bitmap; afterwards only isBrushListEmpty and isRedoEmpty treat the
     * nulled lists as empty.
     */
    public void release() {
        brushList = null;
        redoList = null;
        bitmap = null;
    }


    public void setBottomEmployHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }


    public void setHardwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    public void setBrushPathList(List<BaseBrush> brushList) {

    }


    private TouchListener touchListener;

    public void setClickListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void onBrushStart();

        void onBrushEnd();

        void onProChanged(boolean isChange);
    }

    public boolean isBrushListEmpty() {
        if (brushList == null || brushList.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns a mutable copy, so later strokes on this view do not change it.
     */
    public Bitmap copyBitmap(int rotated) {
        if (bitmap == null) return null;

        return bitmap.copy(bitmap.getConfig(), true);
    }

    public void setProStatus(boolean proStatus) {
        this.proStatus = proStatus;
    }

    /**
     * True when any committed stroke was made under pro status.
     */
    public boolean getShowPro() {
        for (BaseBrush brush1 : brushList) {
            if (brush1.isActive()) {
                return true;
            }
        }
        return false;
    }
}
