/*
 * Builds an editing surface that layers text stickers over a static background bitmap and can
 * flatten them into one image. initViews inflates the layout, shows bgBitmap and wires the board
 * overlay's zoom, edit and width-drag callbacks to whichever sticker is stored in currentSticker.
 * addStickerText and addSticker put stickers into strokeContainer and register per-sticker
 * callbacks that move the selection and notify the host. onTouchEvent pans the whole view with one
 * finger and zooms it with two, pushing the zoom to every sticker in stickerList. The host must
 * call setCallBack before touches arrive, since every path calls callBack directly, and must set
 * resultWidth and resultHeight before getResultBit.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;
import mobi.alriro.textsticker.R;

import java.util.ArrayList;
import java.util.List;

public class AddTextView extends FrameLayout {

    /**
     * Static, so it is shared by every instance and must be assigned before construction, because
     * initViews copies it into bgImageView; getResultBit also draws it as the background layer.
     */
    public static Bitmap bgBitmap;
    public List<StickerTextView> stickerList = new ArrayList<>();
    public ImageView bgImageView;
    public int resultWidth;
    public int resultHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean isReady = true;
    /**
     * Defaults to false, so onTouchEvent ignores all touches until setTouchEnabled(true) is
     * called.
     */
    public boolean touchEnabled;
    public View contentView;

    /**
     * The sticker that board gestures, setBrush and text edits act on; it is null after a tap on
     * empty space, and the gesture handlers then return early.
     */
    private StickerTextView currentSticker;
    public AddTextBoardShowView boardShowView;
    public FrameLayout strokeContainer;

    /**
     * When true, taps on empty space and a second finger going down keep the current selection
     * instead of clearing it.
     */
    public boolean brush;

    /**
     * Gesture state for handleStickerTransform, captured on ACTION_DOWN and reused by every later
     * ACTION_MOVE; startDist is also written by the two-finger zoom in onTouchEvent.
     */
    public float[] centerPoint;
    public float[] startPoint;
    public double startDist;
    public double currentDist;
    public float scale;

    public float startScale;
    public float startRotation;

    private TextViewCallBack callBack;

    public AddTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public boolean dragEnabled = true;
    /**
     * Finger position in local coordinates at ACTION_DOWN; pan deltas are measured from it, so it
     * must be set before any single-finger ACTION_MOVE with dragEnabled.
     */
    public float[] downPoint;
    public float deltaX;
    public float deltaY;

    public AddTextView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = mLayoutInflater.inflate(R.layout.add_text_view, this);

        // The board callbacks below read currentSticker at event time, so they act on the current
        // selection rather than on any sticker that existed when they were registered.
        bgImageView = findViewById(R.id.add_text_bg_iv);

        boardShowView = findViewById(R.id.board_show_view);
        strokeContainer = findViewById(R.id.stroke_view_contianer);

        bgImageView.setImageBitmap(bgBitmap);

        boardShowView.setOnTouchCallBack(new AddTextBoardShowView.TouchCallback() {
            @Override
            public void onZoom(MotionEvent event) {
                handleStickerTransform(event);

            }

            @Override
            public void onEdit(MotionEvent event) {
                // Notifies the host first, then leaves only the selected sticker visible;
                // showAllStickers undoes the hiding.
                callBack.onRemoveSticker();
                hideOtherStickers();
            }

            // Width-drag state captured on ACTION_DOWN and used by each following ACTION_MOVE of
            // the same gesture.
            int startWidth;
            float minWidth;
            float maxWidth;
            float startX;

            // Drag to change the width of the selected sticker
            @Override
            public void onRotate(MotionEvent event) {
                if(currentSticker == null){
                    return;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startWidth = currentSticker.getWidth();
                        minWidth = DimensionUtils.dp2px(getContext(), 36.0F);
                        // Upper bound is the full text width plus 2.5 times the sticker's
                        // horizontal padding, so the box cannot grow wider than one line of its
                        // text needs.
                        maxWidth = currentSticker.getPaint().measureText(currentSticker.getText().toString()) + currentSticker.paddingX * 2.5F;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx =  event.getX() - startX;
                        // Width follows horizontal finger travel from the start point, e.g.
                        // startWidth 300 and dx 50 give 350, applied only if it lies strictly
                        // between minWidth and maxWidth; moves past a bound are ignored rather
                        // than clamped.
                        int lastWidth = (int) (startWidth + dx );

                        float lastWidth2 = lastWidth;

                        if(lastWidth2 > minWidth && lastWidth2 < maxWidth){
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) currentSticker.getLayoutParams();
                            lp.width = lastWidth;
                            currentSticker.setLayoutParams(lp);
                            // Re-measures at once with the sticker's own specs so its size
                            // reflects the new width before the next layout pass.
                            currentSticker.measure(currentSticker.measureWidthSpec,currentSticker.measureHeightSpec);
                        }

                        break;
                }
            }
        });

        strokeContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Returning false means the container never consumes its own touches.
                return false;
            }
        });
    }

    /**
     * Casts every child, so strokeContainer must hold only StickerTextView children.
     */
    public void hideOtherStickers() {
        for (int i = 0; i < strokeContainer.getChildCount(); i++) {
            StickerTextView stickerTextView = (StickerTextView) strokeContainer.getChildAt(i);
            if (stickerTextView != currentSticker) {
                stickerTextView.setVisibility(View.GONE);
            }
        }
    }

    public void showAllStickers() {
        for (int i = 0; i < strokeContainer.getChildCount(); i++) {
            strokeContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    public void setShowEditButton(boolean showEditButton) {
        boardShowView.setShowEditButton(showEditButton);
    }


    /**
     * Scales and rotates the selected sticker around its center from one dragged point. Scale
     * grows by the change in finger-to-center distance divided by sticker width, e.g. start scale
     * 1, startDist 100, currentDist 150, width 200 gives 1.25, clamped to 0.2–3. Rotation adds the
     * angle swept from the down point to the current point to the rotation held at ACTION_DOWN.
     */
    private void handleStickerTransform(MotionEvent event) {
        if(currentSticker == null){
            return;
        }

        RectF rectF = currentSticker.getRect();
        // The center is recomputed on every event from the sticker's transformed bounds.
        centerPoint = new float[]{rectF.centerX(), rectF.centerY()};

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startPoint = new float[]{event.getX(), event.getY()};
            startDist = pointDistance(centerPoint, startPoint);
            startScale = currentSticker.getScaleX();
            startRotation = currentSticker.getRotation();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float[] lastPoint = new float[]{event.getX(), event.getY()};
            currentDist = pointDistance(centerPoint, lastPoint);
            scale = (float) (startScale + (currentDist - startDist) / currentSticker.getWidth());
            if (scale < 0.2F) {
                scale = 0.2F;
            } else if (scale > 3F) {
                scale = 3F;
            }
            currentSticker.setScaleX(scale);
            currentSticker.setScaleY(scale);

            PointF centerP = new PointF(centerPoint[0], centerPoint[1]);
            PointF startP = new PointF(startPoint[0], startPoint[1]);
            PointF endP = new PointF(lastPoint[0], lastPoint[1]);
            float ang = computeAngle(centerP, startP, endP);
            currentSticker.setRotation(startRotation + ang);
            // Refreshes the board overlay so it follows the new scale and rotation.
            boardShowView.setSticker(currentSticker);
        }
    }

    /**
     * Compute angle
     */
    public float computeAngle(PointF p0, PointF p1, PointF p2) {
        float a = p1.x - p0.x;
        float b = p1.y - p0.y;
        float c = p2.x - p0.x;
        float d = p2.y - p0.y;

        float atanA = (p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y);
        float atanB = a * a + b * b;
        float atanC = c * c + d * d;


        boolean isClickWise = false;
        // The sign of the 2D cross product of the two rays decides the direction; zero counts as
        // counter-clockwise and yields a negated angle.
        if((p1.x - p0.x) * (p2.y - p0.y) - (p1.y - p0.y) * (p2.x - p0.x) > 0){
            isClickWise = true;
        }

        double dt = (atanB + atanC - atanA) / (2 * Math.sqrt(atanB) * Math.sqrt(atanC));

        // Float rounding can push the cosine slightly past ±1, where Math.acos would return NaN.
        if(dt > 1){
            dt = 1;
        }else if(dt < -1){
            dt = -1;
        }

        double value = Math.acos(dt);

        float angle = 0;
        if(isClickWise){
            angle = (float) Math.toDegrees(value);
        }else {
            angle = - (float) Math.toDegrees(value);
        }

        return angle;
    }

    //添加贴纸文字
    public void addStickerText(String content, int selectPosition) {
        com.debug.log.Logger.log("content  = " + content);
        com.debug.log.Logger.log("position  = " + selectPosition);

        // Any position other than -1 edits currentSticker, so a sticker must already be selected
        // on that path.
        if (selectPosition != -1) {//修改当前的文字
            currentSticker.setNormalText(content);
        } else {//添加贴纸文字

            // The new sticker's index is the list size before adding, e.g. 0 for the first
            // sticker.
            StickerTextView sticker = new StickerTextView(getContext(), stickerList.size());
            currentSticker = sticker;
            stickerList.add(currentSticker);
            strokeContainer.addView(currentSticker);
            currentSticker.setHasStroke(false);
            currentSticker.setNormalText(content);


            Paint paint = new Paint();
            paint.setTypeface(sticker.getTypeface());
            paint.setTextSize(sticker.getTextSize());
            // Initial width is the measured text plus 36 density-scaled pixels of padding, e.g.
            // 200 px of text at density 3 gives 308, then capped at screen width.
            float measureText = paint.measureText(content) + AppUtils.density * 12 * 3;

            float textMaxWidth = measureText;
            if(textMaxWidth > DimensionUtils.getScreenWidth(getContext())){
                textMaxWidth = DimensionUtils.getScreenWidth(getContext());
            }
            // The sticker was added to strokeContainer above, so it already carries FrameLayout
            // params that can be cast and edited.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sticker.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.width = (int)textMaxWidth;
            sticker.setLayoutParams(lp);


            //设置 贴纸文字的 回调
            currentSticker.setCallBack(new StickerTextView.StickerCallback() {
                @Override
                public void onPress(StickerTextView stickerTextView) {
                    callBack.onStickerSelected();
                    boardShowView.setSticker(stickerTextView);

                    currentSticker = stickerTextView;

                }

                @Override
                public void onDrag(StickerTextView stickerTextView) {
                    callBack.onStickerReleased();
                    boardShowView.setSticker(stickerTextView);

                    currentSticker = stickerTextView;
                }

                @Override
                public void onDoubleTap(StickerTextView stickerTextView) {
                    callBack.onTapSticker();
                }

                @Override
                public void onDrawn() {
                    boardShowView.setSticker(currentSticker);
                }
            });
        }

    }


    /**
     * Adds an already built sticker and selects it with the same callbacks as addStickerText;
     * stickerList is left unchanged, so onTouchEvent hit-testing and handleZoom's scale
     * propagation do not include it.
     */
    public void addSticker(StickerTextView sticker) {
        strokeContainer.addView(sticker);
        this.currentSticker = sticker;
        boardShowView.setSticker(sticker);

        //设置 贴纸文字的 回调
        sticker.setCallBack(new StickerTextView.StickerCallback() {
            @Override
            public void onPress(StickerTextView stickerTextView) {
                callBack.onStickerSelected();
                boardShowView.setSticker(stickerTextView);

                currentSticker = stickerTextView;
            }

            @Override
            public void onDrag(StickerTextView stickerTextView) {
                callBack.onStickerReleased();
                boardShowView.setSticker(stickerTextView);

                currentSticker = stickerTextView;
            }

            @Override
            public void onDoubleTap(StickerTextView stickerTextView) {
                callBack.onTapSticker();
            }

            @Override
            public void onDrawn() {
                boardShowView.setSticker(currentSticker);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                boolean isTouchSticker = false;
                // Hit-tests against each sticker's transformed bounds; a hit returns false so this
                // view does not consume the gesture.
                for (int i = 0; i < stickerList.size(); i++) {
                    StickerTextView stickerTextView = stickerList.get(i);
                    RectF rectF = stickerTextView.getRect();
                    if (rectF.contains(event.getX(), event.getY())) {
                        isTouchSticker = true;
                    }
                }

                if (isTouchSticker) {
                    return false;
                }
                dragEnabled = true;
                if (!brush) {
                    boardShowView.setSticker(null);
                    currentSticker = null;
                    callBack.onClearSelection();
                }
                downPoint = new float[]{event.getX(), event.getY()};
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (dragEnabled) {
                    float[] lastPoint = new float[]{event.getX(), event.getY()};
                    deltaX = lastPoint[0] - downPoint[0];
                    deltaY = lastPoint[1] - downPoint[1];
                    // Adds the offset from downPoint to the current translation on each move,
                    // which shifts the whole view, background and stickers together.
                    float toX = getTranslationX() + deltaX;
                    float toY = getTranslationY() + deltaY;
                    setTranslationX(toX);
                    setTranslationY(toY);
                    callBack.onDrag(getTranslationX() + deltaX, getTranslationY() + deltaY);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                deltaX = 0;
                deltaY = 0;
            }
        } else if (event.getPointerCount() == 2) {
            // Recording the starting finger spread here is what handleZoom measures later moves
            // against.
            if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                startDist = pointerDistance(event);

                if (!brush) {
                    boardShowView.setSticker(null);
                    currentSticker = null;

                    callBack.onClearSelection();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                handleZoom(event);
            } else if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                // Disables single-finger panning after a two-finger gesture until a new
                // ACTION_DOWN with a single pointer re-enables it.
                dragEnabled = false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Whole-view zoom: the new scale is the current scaleX plus the change in finger spread
     * divided by view width, e.g. scale 1, startDist 200, currentDist 300, width 1000 gives 1.1.
     * Values between 1 and 4 apply directly; values below 1 or above 4 are clamped to those
     * bounds. The result goes to the host and to every sticker in stickerList.
     */
    private void handleZoom(MotionEvent event) {
        currentDist = pointerDistance(event);
        scale = (float) (getScaleX() + (currentDist - startDist) / getWidth());
        if (scale > 1 && scale < 4) {
            setScaleX(scale);
            setScaleY(scale);
        } else if (scale < 1) {
            scale = 1;
            setScaleX(scale);
            setScaleY(scale);
        } else if (scale > 4) {
            scale = 4;
            setScaleX(scale);
            setScaleY(scale);
        }
        callBack.onZoom(scale);

        for (StickerTextView stickerTextView : stickerList) {
            stickerTextView.setParentScale(scale);
        }
    }

    /**
     * Returns 0 unless exactly two pointers are down.
     */
    private double pointerDistance(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    private double pointDistance(float[] p1, float[] p2) {
        float x = p1[0] - p2[0];
        float y = p1[1] - p2[1];
        return Math.sqrt(x * x + y * y);
    }

    public StickerTextView getCurrentSelSticker() {
        return currentSticker;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Expects a selected sticker, since the brush flag is forwarded to currentSticker without a
     * null check.
     */
    public void setBrush(boolean brush) {
        this.brush = brush;

        currentSticker.setBrush(brush);
        boardShowView.setIsBrush(brush);

    }

    public void setSize(int width, int height) {
        com.debug.log.Logger.log("width  = " + width);
        com.debug.log.Logger.log("height  = " + height);
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setType(boolean showOrigin) {
        // Mirrors the background horizontally only when the global mirror flag is set and
        // showOrigin is true; otherwise the existing scale is left untouched.
        if (AppUtils.isMirror && showOrigin) {
            bgImageView.setScaleX(-1);
        }
    }

    public interface TextViewCallBack {

        void onTapSticker();

        void onZoom(float scale);

        void onDrag(float x, float y);

        void onStickerSelected();

        void onStickerReleased();

        void onRemoveSticker();

        void onClearSelection();
    }

    public void setCallBack(TextViewCallBack callBack) {
        this.callBack = callBack;
    }

    public List<StickerTextView> getStickerLists() {
        return stickerList;
    }

    /**
     * Creates an ARG_8888 layer of resultWidth by resultHeight, so both must be positive first, or
     * Bitmap.createBitmap throws. Each child is drawn after setMatrix replaces the canvas matrix
     * with that child's transform, so its scale and rotation carry into the export; the layer is
     * then composited over bgBitmap.
     */
    public Bitmap getResultBit() {
        com.debug.log.Logger.log(" mStrokeViewContianer.getChildCount()  = " + strokeContainer.getChildCount());

        Bitmap resultBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        for (int i = 0; i < strokeContainer.getChildCount(); i++) {
            StickerTextView child = (StickerTextView) strokeContainer.getChildAt(i);
            canvas.setMatrix(child.getMatrix());
            child.draw(canvas);
        }


        return mergeBitmaps(bgBitmap, resultBitmap);
    }


    /**
     * 合并两张bitmap为一张
     *
     * @param background 背景
     * @param foreground 前景
     * @return Bitmap
     */
    public Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {
        Bitmap bitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Both layers are stretched to resultWidth by resultHeight, and the background is drawn
        // first so the foreground lands on top.
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), new Rect(0, 0, resultWidth, resultHeight), null);
        canvas.drawBitmap(foreground, new Rect(0, 0, foreground.getWidth(), foreground.getHeight()), new Rect(0, 0, resultWidth, resultHeight), null);
        return bitmap;
    }


    /**
     * Maps the view's own bounds through its transform, giving the axis-aligned box that covers it
     * after scale, rotation and translation.
     */
    public RectF getRect() {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        getMatrix().mapRect(rectF);
        return rectF;
    }
}
