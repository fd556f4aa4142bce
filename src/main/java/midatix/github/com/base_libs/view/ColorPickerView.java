/*
 * Draws a horizontal or vertical gradient bar with a white indicator the user drags, and reports
 * the color under the indicator. onMeasure enforces a minimum size. onLayout derives the content
 * box, the gradient rectangle and the indicator size, rebuilds the shader through setColors and
 * reallocates the backing bitmaps. onDraw renders the gradient into the bitmap only while the
 * dirty flag is set. onTouchEvent moves the indicator center along the bar's axis and, through
 * updateColor, samples the bitmap pixel under it for the listener, so sampling relies on a layout
 * and a draw having happened first.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import midatix.github.com.base_libs.R;

/**
 * 渐变颜色选择器
 */
public class ColorPickerView extends View {

    public enum Orientation {HORIZONTAL, VERTICAL}

    /**
     * Indicator center in view coordinates; Integer.MAX_VALUE marks "not placed yet" so onLayout
     * centers it.
     */
    private int centerX, centerY;
    private LinearGradient gradientShader;
    private final Rect gradientRect = new Rect();
    private final Rect spareRect = new Rect();
    /**
     * True when colorBitmap must be repainted from the shader on the next onDraw.
     */
    private boolean dirty = true;
    private boolean layoutDirty = true;
    private int[] colors = null;
    /**
     * 两边留出来的空
     */
    private int margin = 6;
    /**
     * 1x1 placeholders so the fields are never null before onLayout replaces them with sized
     * bitmaps.
     */
    private Bitmap colorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private Bitmap thumbBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private final Paint paint, borderPaint, auxPaint;
    private boolean touched;
    private int selectedColor;
    private OnColorPickerChangeListener listener;
    /**
     * Padding-inset content box, recomputed on every layout.
     */
    private int contentTop, contentLeft, contentRight, contentBottom;
    /**
     * Derived in calculateBounds; half the indicator's drawn height and its inset from the content
     * edges.
     */
    private int indicatorSize;

    private int indicatorColor;
    private Orientation orientation;
    private boolean indicatorEnabled;

    public ColorPickerView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        auxPaint = new Paint();
        auxPaint.setAntiAlias(true);
        // No attributes are read here, so orientation stays null and every "== HORIZONTAL" test
        // below takes its vertical branch, while indicatorEnabled stays false.
        centerX = centerY = Integer.MAX_VALUE;
    }

    public ColorPickerView(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ColorPickerView(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        auxPaint = new Paint();
        auxPaint.setAntiAlias(true);

        centerX = centerY = Integer.MAX_VALUE;

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ColorPickerView, defStyle, 0);

        indicatorColor = typedArray.getColor(R.styleable.ColorPickerView_indicatorColor, 0xFF00FF00);
        // Attribute value 0 means horizontal; any other integer means vertical.
        orientation = typedArray.getInteger(R.styleable.ColorPickerView_orientation, 0) == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        indicatorEnabled = typedArray.getBoolean(R.styleable.ColorPickerView_indicatorEnable, true);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        // Only an exact spec is honored; for AT_MOST or UNSPECIFIED the allowed size is ignored
        // and the suggested minimum plus padding is used.
        final int widthSize =
                (widthMode == MeasureSpec.EXACTLY) ?
                        widthAllowed :
                        getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();

        final int heightSize =
                (heightMode == MeasureSpec.EXACTLY) ?
                        heightAllowed :
                        getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();

        // The long side gets at least 420 px and the short side at least 70 px, so a horizontal
        // wrap_content bar measures at least 420x70.
        final int minimumWidth = orientation == Orientation.HORIZONTAL ? 420 : 70;
        final int minimumHeight = orientation != Orientation.HORIZONTAL ? 420 : 70;

        setMeasuredDimension(
                Math.max(widthSize, minimumWidth),
                Math.max(heightSize, minimumHeight));
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        contentTop = getPaddingTop();
        contentLeft = getPaddingLeft();
        contentBottom = getMeasuredHeight() - getPaddingBottom();
        contentRight = getMeasuredWidth() - getPaddingRight();

        // Centers the indicator on first layout, when both coordinates still hold the MAX_VALUE
        // marker.
        if (centerX == centerY || centerY == Integer.MAX_VALUE) {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
        }

        // Bounds must come first: setColors builds the shader from gradientRect, and
        // recreateBitmaps sizes the bitmap from it.
        calculateBounds();

        // Reapplying stored colors rebuilds the shader for the new rectangle and sets dirty, so
        // the fresh bitmap below gets painted on the next draw.
        if (colors == null) {
            setColors(getDefaultColors());
        } else {
            setColors(colors);
        }

        recreateBitmaps();

        if (indicatorEnabled) {
            layoutDirty = true;
        }
    }

    /**
     * Bitmap.createBitmap throws when a dimension is not positive, so gradientRect needs non-zero
     * width and height by this point.
     */
    private void recreateBitmaps() {
        final int alphaPattenSize = gradientRect.height();

        final int thumbSize = indicatorSize * 2;

        // Frees the previous pixel buffers before allocating the new sizes.
        if (colorBitmap != null && !colorBitmap.isRecycled()) {
            colorBitmap.recycle();
            colorBitmap = null;
        }

        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }

        colorBitmap = Bitmap.createBitmap(gradientRect.width(), alphaPattenSize, Bitmap.Config.ARGB_8888);
        thumbBitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);

    }

    /**
     * Picks a base size from the content box, then derives the indicator and bar thickness from
     * it. Horizontal, content 600x90: size = 90, unit = 10, indicatorSize = 23, indicatorH = 15,
     * so the bar is 30 px thick and inset 23 px from each end.
     */
    private void calculateBounds() {
        final int height = contentBottom - contentTop;
        final int width = contentRight - contentLeft;
        int size = Math.min(width, height);

        if (orientation == Orientation.HORIZONTAL) {
            // A horizontal bar in a tall or square box uses one sixth of the width instead, e.g.
            // width 300 gives size 50.
            if (width <= height) {
                size = width / 6;
            }
        } else if (width >= height) {
            size = height / 6;
        }

        final int unit = size / 9;
        indicatorSize = unit * 7 / 3;
        final int indicatorH = unit * 3 / 2;

        final int left, right, top, bottom;

        if (orientation == Orientation.HORIZONTAL) {
            left = contentLeft + indicatorSize;
            right = contentRight - indicatorSize;
            top = getHeight() / 2 - indicatorH;
            bottom = getHeight() / 2 + indicatorH;
        } else {
            left = getWidth() / 2 - indicatorH;
            right = getWidth() / 2 + indicatorH;
            top = contentTop + indicatorSize;
            bottom = contentBottom - indicatorSize;
        }

        // The extra 2 px on the left applies to both orientations.
        gradientRect.set(
                left + 2,
                top,
                right,
                bottom);
    }

    /**
     * LinearGradient needs at least two colors; with null positions the stops are spread evenly,
     * and CLAMP repeats the end colors beyond the rectangle.
     */
    public void setColors(final int... colors) {
        gradientShader = null;
        this.colors = colors;
        // The gradient runs along the bar's long axis using the current gradientRect, so a call
        // made before layout is redone by onLayout with the stored colors.
        if (orientation == Orientation.HORIZONTAL) {
            gradientShader = new LinearGradient(
                    gradientRect.left, gradientRect.top,
                    gradientRect.right, gradientRect.top,
                    colors,
                    null,
                    Shader.TileMode.CLAMP);
        } else {
            gradientShader = new LinearGradient(
                    gradientRect.left, gradientRect.top,
                    gradientRect.left, gradientRect.bottom,
                    colors,
                    null,
                    Shader.TileMode.CLAMP);
        }
        dirty = true;
        invalidate();
    }

    /**
     * Seven stops, ending in pure red; a new array on each call.
     */
    public int[] getDefaultColors() {
        return new int[]{Color.rgb(255, 188, 239), Color.rgb(255, 185, 178), Color.rgb(255, 253, 167),
                Color.rgb(176, 255, 182), Color.rgb(163, 229, 255), Color.rgb(172, 164, 255), Color.rgb(255, 0, 0)};
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (dirty) {
            renderGradient();
        }

        // The bitmap is scaled into gradientRect; since the two have the same size after layout,
        // no stretching occurs.
        canvas.drawBitmap(colorBitmap, null, gradientRect, paint);
        // -1 is opaque white, used for the indicator; renderGradient sets white again, so the
        // order here does not matter to the gradient.
        paint.setColor(-1);
        //绘制顶部指示器
        if (indicatorEnabled) {
            // The indicator is indicatorSize wide and twice that tall, centered on (centerX,
            // centerY); the float drawRoundRect overload exists only from API 21, so older devices
            // get square corners.
            if (Build.VERSION.SDK_INT >= 21)
                canvas.drawRoundRect(centerX - indicatorSize / 2, centerY - indicatorSize, centerX + indicatorSize / 2, centerY + indicatorSize, indicatorSize / 4, indicatorSize / 4, paint);
            else
                canvas.drawRect(centerX - indicatorSize / 2, centerY - indicatorSize, centerX + indicatorSize / 2, centerY + indicatorSize, paint);
        }
    }

    /**
     * Paints a white pill filling the bitmap, then the gradient pill inset by 4 px on top, leaving
     * a 4 px white border; the radius of 90 rounds the ends into semicircles for bars up to 180 px
     * thick.
     */
    private void renderGradient() {
        final Canvas tempCanvas = new Canvas(colorBitmap);

        RectF r = new RectF(0, 0, colorBitmap.getWidth(), colorBitmap.getHeight());
        paint.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 21) {
            tempCanvas.drawRoundRect(r, 90, 90, paint);
        } else {
            tempCanvas.drawRect(r, paint);
        }
        paint.setShader(gradientShader);
        final RectF rect = new RectF(4, 4, colorBitmap.getWidth() - 4, colorBitmap.getHeight() - 4);
        if (Build.VERSION.SDK_INT >= 21) {
            tempCanvas.drawRoundRect(rect, 90, 90, paint);
        } else {
            tempCanvas.drawRect(rect, paint);
        }
        // The shader is cleared so the indicator drawn with the same paint comes out solid white.
        paint.setShader(null);

        dirty = false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // A touch outside the track ends tracking: the listener gets onStopTracking, then a fresh
        // sample. Returning false stops further events of a gesture that starts outside.
        if (!isInsideBounds(x, y)) {
            if (listener != null) {
                listener.onStopTracking(ColorPickerView.this);
                updateColor();
                listener.onColorChanged(ColorPickerView.this, selectedColor);
            }
            touched = false;
            return false;
        }
        // Only the coordinate along the bar follows the finger; the other stays at the view's
        // center.
        if (orientation == Orientation.HORIZONTAL) {
            centerX = x;
            centerY = getHeight() / 2;
        } else {
            centerX = getWidth() / 2;
            centerY = y;
        }
        touched = true;
        // DOWN starts tracking, UP stops it, and every other action (MOVE, CANCEL and so on) just
        // reports the resampled color.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onStartTracking(ColorPickerView.this);
                updateColor();
                listener.onColorChanged(ColorPickerView.this, selectedColor);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onStopTracking(ColorPickerView.this);
                updateColor();
                listener.onColorChanged(ColorPickerView.this, selectedColor);
            }
            touched = false;
        } else {
            if (listener != null) {
                updateColor();
                listener.onColorChanged(ColorPickerView.this, selectedColor);
            }
        }

        invalidate();
        return true;
    }

    /**
     * 获取选中颜色
     */
    public int getColor() {
        // Resamples the bitmap at the indicator position each call, also updating selectedColor.
        return updateColor();
    }

    /**
     * Horizontal: x must lie strictly between the indicator insets. Vertical: y is limited the
     * same way, and x must also be in the right quarter of the view, e.g. width 80 requires x of
     * at least 60.
     */
    private boolean isInsideBounds(final int x, final int y) {
        if (orientation == Orientation.HORIZONTAL) {
            if (x <= contentLeft + indicatorSize || x >= contentRight - indicatorSize) {
                return false;
            }
        } else {
            if (y <= contentTop + indicatorSize || y >= contentBottom - indicatorSize) {
                return false;
            }
            if (x < getWidth() * 3 / 4) {
                return false;
            }
        }

        return true;
    }

    /**
     * Maps the indicator center to a bitmap pixel and stores it in selectedColor. Horizontal,
     * bitmap width 500, gradientRect.left 25: centerX 30 gives offset 5, below the margin, so
     * column 6; centerX 300 gives column 275; centerX 520 gives offset 495, which is at least 488,
     * so column 488. The row is the vertical middle.
     */
    private int updateColor() {
        int x, y;
        if (orientation == Orientation.HORIZONTAL) {
            x = margin;
            y = (gradientRect.bottom - gradientRect.top) / 2;
            if (centerX >= gradientRect.left) {
                if (centerX > gradientRect.right) {
                    x = colorBitmap.getWidth() - margin;
                } else {
                    if (centerX - gradientRect.left >= margin) {
                        if (centerX - gradientRect.left >= (colorBitmap.getWidth() - margin * 2)) {
                            x = colorBitmap.getWidth() - margin * 2;
                        } else {
                            x = centerX - gradientRect.left;
                        }
                    }
                }
            }
        } else {
            // Vertical: the column is the middle of the bar; above the top the row is 1, below the
            // bottom it is the last row, otherwise the offset from the top.
            x = (gradientRect.right - gradientRect.left) / 2;
            y = 1;
            if (centerY >= gradientRect.top) {
                if (centerY > gradientRect.bottom) {
                    y = colorBitmap.getHeight() - 1;
                } else {
                    y = centerY - gradientRect.top;
                }
            }
        }
        // getPixel returns a non-premultiplied ARGB int; normalizeColor splits it into channels
        // and packs them again into the same value.
        selectedColor = normalizeColor(colorBitmap.getPixel(x, y));
        return selectedColor;
    }

    private int normalizeColor(final int color) {
        return Color.argb(
                Color.alpha(color),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    public void setOnColorPickerChangeListener(final OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Order during a gesture: onStartTracking on DOWN, onColorChanged after every handled event,
     * onStopTracking on UP or whenever a touch leaves the track, the latter even without a prior
     * start.
     */
    public interface OnColorPickerChangeListener {
        void onStartTracking(ColorPickerView picker);

        void onColorChanged(ColorPickerView picker, int color);

        void onStopTracking(ColorPickerView picker);
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * Stores the value and requests a redraw; onDraw paints the indicator with the white paint.
     */
    public void setIndicatorColor(final int indicatorColor) {
        this.indicatorColor = indicatorColor;
        layoutDirty = true;
        invalidate();
    }

    /**
     * requestLayout reruns measure and layout, which recompute the minimum sizes, bounds, shader
     * and bitmaps for the new axis.
     */
    public void setOrientation(final Orientation orientation) {
        this.orientation = orientation;
        layoutDirty = true;
        dirty = true;

        requestLayout();
    }
}
