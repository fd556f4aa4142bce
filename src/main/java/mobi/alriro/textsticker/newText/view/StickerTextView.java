/*
 * Draws a movable text sticker. Each frame paints a rounded background, from a colour resource or
 * a tiled bitmap. It then draws the text in several passes over the one paint the TextView owns:
 * an outline or shadow pass, a fill pass, and a final solid or gradient pass. After that it
 * notifies the StickerCallback. One-finger touches drag the view by changing its translation, and
 * two presses within the double-tap interval raise a double tap instead. Setters store values in
 * public fields and mostly invalidate; onDraw reads those fields, onMeasure applies the alignment,
 * and onSizeChanged centres the view.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;

import com.debug.log.Logger;

import mobi.alriro.textsticker.R;

import java.util.ArrayList;
import java.util.List;

public class StickerTextView extends AppCompatTextView {
    /**
     * Must be set with setCallBack before the view draws or is touched, since onDraw and
     * onTouchEvent call it directly.
     */
    private StickerCallback callback;
    /**
     * fillPaint and textPaint both end up holding getPaint(), so every style change below mutates
     * the same paint that super.onDraw uses.
     */
    private TextPaint fillPaint;
    public TextPaint textPaint;
    public Paint bgPaint;
    public Paint bgShaderPaint;
    public LinearGradient gradient;
    /**
     * -1 means no outline; otherwise applyTextStyle resolves it as a colour resource id.
     */
    public int strokeColor = -1;//描边颜色
    /**
     * Resolved with getResources().getColor on every non-span draw, so it must be a colour
     * resource id, not an ARGB value.
     */
    public int textColor = R.color.white;//字体颜色
    /**
     * Always black; setShadowColor rebuilds it from shadowAlpha so the two stay in step.
     */
    public int shadowColor = Color.argb(250, 0, 0, 0);//阴影颜色
    public int shadowAlpha = 250;//阴影透明度
    public boolean hasStroke;//字体是否描边
    public boolean isSpan;//是否时span的字

    //判断双击的间隔
    public double doubleTapInterval = 200;
    //text的边框
    private Rect textBounds = new Rect();
    /**
     * Colour resource id, or -1 for a fully transparent background. Color.WHITE is the int -1, so
     * the default draws no background colour.
     */
    public int bgColor = Color.WHITE;//背景的颜色
    /**
     * When false, drawBackground tiles bgBitmap instead, so a bitmap must be set before that draw.
     */
    public boolean useBgColor = true;//使用颜色还是背景

    public Bitmap bgBitmap;

    public float lineSpacingMult = 1f;
    public boolean gradientEnabled = false;

    // Touch coordinates
    public float[] touchDownPoint;
    /**
     * Translation captured at ACTION_DOWN; each move adds the total finger offset to these rather
     * than accumulating per event.
     */
    public float startTranslationX;
    public float startTranslationY;
    public float deltaX;
    public float deltaY;
    /**
     * Finger offsets in screen pixels are divided by this: with 2.0, a 100 px move shifts the
     * translation by 50.
     */
    public float parentScale = 1.0f;

    public int mode = MODE_DEFAULT;
    public static int MODE_DEFAULT = 1;
    public static int MODE_ALT = 2;
    public int alignment = Gravity.LEFT;
    public float letterSpacing = 0f;
    public float shadowDx = 0f;
    public float shadowDy = 0f;
    public float shadowRadius = 0f;
    public boolean pendingCenter;//尺寸变化时是否需要居中
    public boolean needsInitialCenter = true;//是否需要初始化居中
    public boolean brushMode;//是否处于画笔模式
    public String[] colorRes;
    public String normalText;//原文本

    public int position;
    public List<Object> brushPoints;
    public int paddingX;
    public int paddingY;
    public int measureWidthSpec;
    public int measureHeightSpec;

    public int reservedColor1 = Color.WHITE;
    public int reservedColor2 = Color.WHITE;
    public int reservedColor3 = Color.WHITE;
    public int reservedColor4 = Color.WHITE;
    public int reservedColor5 = Color.WHITE;
    public int reservedColor6 = Color.WHITE;

    public int bgAlpha = 255;
    public int textAlpha = 255;

    /**
     * Converted to pixels as density * value / 50, so the default 125 at density 3 gives 7.5 px.
     */
    public float strokeWidthValue = 125f;
    public int caseIndex = 1;
    /**
     * tapCount is 1 after a lone press, and firstTapTime marks that press; lastTouchTime gates
     * ACTION_MOVE handling.
     */
    public long tapCount;
    public long firstTapTime;
    public long secondTapTime;
    public long lastTouchTime;

    public StickerTextView(Context context, int position) {
        super(context);
        this.position = position;
        initStyle(context);
    }

    private void initStyle(Context context) {
        // Width and height are still 0 here, so the pivot sits at the corner until onMeasure and
        // onSizeChanged re-centre it.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        setScaleX(0.8f);
        setScaleY(0.8f);
        setMinHeight((int) (24 * AppUtils.density));
        setMinWidth((int) (40 * AppUtils.density));
        // The later setTextSize call below replaces this size.
        setTextSize(10 * midatix.github.com.base_libs.Utils.AppUtils.density);
        setLayerType(LAYER_TYPE_HARDWARE, null);

        // strokeColor is still -1 here, so the view's own text colour starts as the transparent
        // resource; the visible fill comes from the manual drawLines passes in onDraw.
        setTextColor(getContext().getResources().getColor(strokeColor == -1 ? R.color.tran_color : strokeColor));

        paddingX = (int) (12 * midatix.github.com.base_libs.Utils.AppUtils.density);
        paddingY = (int) (6 * midatix.github.com.base_libs.Utils.AppUtils.density);

        // drawLines adds this padding back through getTotalPaddingLeft/Top, and setTextTypeFace
        // adds it to the width.
        setPadding(paddingX, paddingY, paddingX, paddingY);
        setGravity(Gravity.LEFT);//设置居左

        setTextSize(12 * midatix.github.com.base_libs.Utils.AppUtils.density);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Read once and reused by both drawLines passes, so every pass places glyphs identically.
        Layout textLayout = getLayout();
        String text = getText().toString();

        drawBackground(canvas);

        applyTextStyle();

        // First TextView pass, drawn with whatever applyTextStyle left on the paint: the outline
        // colour and STROKE style when an outline is set.
        super.onDraw(canvas);

        if (isSpan) {
            // A multi-colour theme stores a colour here, an outline pick a colour resource id.
            int spanColor = strokeColor;
            try {
                spanColor = getContext().getResources().getColor(strokeColor);
            } catch (Exception ignored) {
            }
            getPaint().setColor(spanColor);

            Logger.log("textAlpha   = " + textAlpha);
            getPaint().setAlpha(textAlpha);
        }

        // Redraws every line with the paint as it now stands: the span colour in span mode,
        // otherwise the colour and style left by the previous pass.
        drawLines(canvas, textLayout, text);

        if (!isSpan) {
            // Clears the shadow and switches to FILL, so the later passes draw neither shadow nor
            // outline.
            applyGradientStyle();
        } else {
            getPaint().setShader(null);
        }

        super.onDraw(canvas);

        if (!isSpan) {
            // Final fill. When a gradient is enabled the shader is still on the paint and takes
            // over the colour's RGB, while textAlpha still applies.
            getPaint().setColor(getContext().getResources().getColor(textColor));
            getPaint().setAlpha(textAlpha);
            drawLines(canvas, textLayout, text);
        }

        // Fires after every frame, including those triggered by the setters' refresh calls.
        callback.onDrawn();
    }

    private void drawLines(Canvas canvas, Layout textLayout, String text) {
        for (int i = 0; i < textLayout.getLineCount(); ++i) {
            String line = text.substring(textLayout.getLineStart(i), textLayout.getLineEnd(i));
            float drawX = textLayout.getLineLeft(i);
            int baseline = textLayout.getLineBaseline(i);
            // Layout coordinates exclude padding, so the total padding is added to line up with
            // what super.onDraw draws.
            canvas.drawText(line, drawX + getTotalPaddingLeft(), baseline + getTotalPaddingTop(), getPaint());
        }
    }

    public void refresh() {
        invalidate();
    }

    private void drawBackground(Canvas canvas) {
        // Both paints are created together on the first draw, so checking one covers both.
        if (bgPaint == null) {
            bgPaint = new Paint();
            bgShaderPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgShaderPaint.setAntiAlias(true);
        }
        if (useBgColor) {
            bgPaint.setShader(null);
            if (bgColor != -1)
                bgPaint.setColor(getContext().getResources().getColor(bgColor));
            bgPaint.setAlpha(bgAlpha);

            // setColor replaces alpha, so with bgColor -1 this leaves the paint fully transparent
            // whatever bgAlpha holds.
            if (bgColor == -1)
                bgPaint.setColor(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//圆角背景
                // Corner radius is 18 px, not scaled by density.
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 18, 18, bgPaint);
            } else {
                // Before Lollipop this fills the whole clip with square corners.
                canvas.drawPaint(bgPaint);
            }

        } else {
            // A new shader is built from bgBitmap on every frame; REPEAT tiles a smaller bitmap
            // across the whole sticker.
            BitmapShader bitmapShader = new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bgShaderPaint.setShader(bitmapShader);
            bgShaderPaint.setAlpha(bgAlpha);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//圆角背景
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 18, 18, bgShaderPaint);
            } else {
                canvas.drawPaint(bgShaderPaint);
            }

        }
    }

    private void applyTextStyle() {
        if (textPaint == null) {
            textPaint = getPaint();
            textPaint.setAntiAlias(true);
        }
        // A shadow is drawn only above radius 3, with scaled-down inputs: radius 50 and offset 13
        // become blur 5 and offset 2.
        if (shadowRadius > 3f) {
            textPaint.setShadowLayer(shadowRadius / 10f, shadowDx / 6.5f, shadowDy / 6.5f, shadowColor);
        } else {
            textPaint.setShadowLayer(0F, 0F, 0F, 0);
        }

        // Clears the gradient left by the previous frame, so the outline and shadow pass draws in
        // solid colour.
        textPaint.setShader(null);
        //设置字边框
        if (isSpan) {
            // Span text is thickened with FILL_AND_STROKE at the same width an outline would use.
            textPaint.setStrokeWidth(midatix.github.com.base_libs.Utils.AppUtils.density * strokeWidthValue / 50);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else if (hasStroke) {
            // With strokeColor -1 nothing changes here, so the paint keeps the FILL style set at
            // the end of the previous frame.
            if (strokeColor != -1) {
                try {
                    // super.onDraw takes its colour from the text colour, so the outline colour is
                    // set here rather than only on the paint.
                    setTextColor(getContext().getResources().getColor(strokeColor));
                    textPaint.setStrokeWidth(midatix.github.com.base_libs.Utils.AppUtils.density * strokeWidthValue / 50);
                    textPaint.setStyle(Paint.Style.STROKE);
                    // Reapplies textAlpha to the outline colour; if the resource lookup throws,
                    // the rest of the stroke setup for this frame is skipped.
                    setTextColor(getTextColors().withAlpha(textAlpha));
                } catch (Exception ignored) {
                }
            }
        }

    }

    private void applyGradientStyle() {
        if (fillPaint == null) {
            fillPaint = getPaint();
            fillPaint.setAntiAlias(true);
        }
        // Cleared so the shadow is not drawn a second time under the fill.
        fillPaint.setShadowLayer(0F, 0F, 0F, 0);
        if (gradientEnabled) {
            setTextColor(getContext().getResources().getColor(R.color.tran_color));
            fillPaint.setShader(gradient);
            fillPaint.setStyle(Paint.Style.FILL);
        } else {
            // Colour 0 is transparent, so the second TextView pass shows nothing and the fill
            // comes from the final drawLines.
            fillPaint.setColor(0);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShader(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed while brush mode is on.
        if (brushMode) {
            return false;
        } else {
            if (event.getPointerCount() == 1) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    callback.onPress(this);
                    tapCount += 1;

                    // Example: presses at 1000 ms and 1150 ms differ by 150, under 200, so it is a
                    // double tap; at 1000 and 1300 ms the second press becomes the new first tap.
                    if (1 == tapCount) {
                        firstTapTime = System.currentTimeMillis();
                    } else if (2 == tapCount) {
                        secondTapTime = System.currentTimeMillis();
                        //两次点击间隔小于双击间隔
                        if (secondTapTime - firstTapTime < doubleTapInterval) {
                            tapCount = 0;
                            firstTapTime = 0L;
                            callback.onDoubleTap(this);
                            // Returns before the drag origin is recorded, so touchDownPoint still
                            // holds the earlier press position.
                            return true;
                        } else {
                            firstTapTime = secondTapTime;
                            tapCount = 1;
                            secondTapTime = 0L;
                        }

                    }
                    lastTouchTime = System.currentTimeMillis();
                    //记录按下位置
                    touchDownPoint = new float[]{event.getRawX(), event.getRawY()};
                    startTranslationX = getTranslationX();
                    startTranslationY = getTranslationY();
                    return true;

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move more than 200 ms after the previous press or move is rejected, and
                    // since lastTouchTime is not updated then, the rest of that gesture is
                    // rejected too.
                    if (System.currentTimeMillis() - lastTouchTime < 200) {
                        lastTouchTime = System.currentTimeMillis();
                    } else {
                        return false;
                    }
                    float[] currentPoints = new float[]{event.getRawX(), event.getRawY()};
                    deltaX = currentPoints[0] - touchDownPoint[0];
                    deltaY = currentPoints[1] - touchDownPoint[1];
                    setTranslationX(startTranslationX + deltaX / parentScale);
                    setTranslationY(startTranslationY + deltaY / parentScale);
                    callback.onDrag(this);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the deltas are reset; the translation stays, so the sticker remains
                    // where it was dropped.
                    deltaX = 0f;
                    deltaY = 0f;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public RectF getRect() {
        // getMatrix covers scale, rotation and translation about the pivot but not left/top. The
        // result is therefore relative to the layout position; mapRect returns the axis-aligned
        // bounds of the transformed corners.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        getMatrix().mapRect(rect);
        return rect;
    }

    public void setTextTypeFace(Typeface typeface) {
        setTypeface(typeface);
        // measureText gives the width of the text as a single line, capped at the screen width
        // minus both paddings; with paddingX 36 on a 1080 px screen the cap is 1008.
        int width = (int) getPaint().measureText(getText().toString()) + paddingX * 2;
        if (width > DimensionUtils.getScreenWidth(getContext()) - paddingX * 2) {
            width = DimensionUtils.getScreenWidth(getContext()) - paddingX * 2;
        }
        // The cast requires the sticker to sit in a FrameLayout with layout params already set.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    public void setStrokeWidthColor(int color) {
        // -1 clears the outline; any other value must be a colour resource id.
        this.strokeColor = color;
        if (color != -1) {
            hasStroke = true;
        } else {
            hasStroke = false;
        }
        refresh();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidthValue = width;
        refresh();
    }

    public void setHasStroke(boolean hasStroke) {
        this.hasStroke = hasStroke;
        refresh();
    }

    public void setMyTextColor(int color) {
        // Expects a colour resource id, resolved in onDraw.
        this.textColor = color;
        AppUtils.getShareHolder().log("Set Text Color = " + color);
        AppUtils.getShareHolder().log("Set Text Alpha = " + textAlpha);
        refresh();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        refresh();
    }

    public void requestCenter() {
        // Only sets the flag; the recentring happens in onSizeChanged once the size actually
        // changes.
        pendingCenter = true;
        refresh();
    }

    public void setNormalText(CharSequence text) {
        this.normalText = text.toString();
        setText(text);
    }

    public String getNormalText() {
        // Falls back to the displayed text and caches it when nothing was stored.
        if (TextUtils.isEmpty(normalText)) {
            this.normalText = getText().toString();
        }
        return normalText;
    }

    public void setMyLetterSpacing(float value) {
        this.letterSpacing = value;
    }

    public void setCaseIndex(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    /**
     * Does not invalidate; the new mode shows on the next draw.
     */
    public void setIsSpan(boolean span) {
        isSpan = span;
    }

    public void setParentScale(float parentScale) {
        this.parentScale = parentScale;
    }

    public void setColorRes(String[] colors) {
        this.colorRes = colors;
    }

    public void setCallBack(StickerCallback logcallback) {
        callback = logcallback;
    }

    public void setGradient(boolean flag) {
        gradientEnabled = flag;
    }

    public void setmLinearGradient(LinearGradient gradient) {
        this.gradient = gradient;
        refresh();
    }

    public void setTextAlpha(int alpha) {
        Logger.log("textAlpha   = " + alpha);

        textAlpha = alpha;
        refresh();
    }

    public void setBgColor(boolean useBgColor) {
        // Does not invalidate; the choice takes effect on the next draw.
        this.useBgColor = useBgColor;
    }

    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        refresh();
    }

    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
        refresh();
    }

    public void setmShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        // One value sets both offsets, so the shadow moves along the diagonal.
        this.shadowDx = shadowDy;
        refresh();
    }

    public void setmShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        refresh();
    }

    public void setSpcaingMult(float spcaingMult) {
        this.lineSpacingMult = spcaingMult;
    }

    public void setMyAlignment(int alignment) {
        // 1 is right, 2 is centre and 3 is left, each vertically centred; any other value keeps
        // the previous alignment.
        switch (alignment) {
            case 1:
                this.alignment = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case 2:
                this.alignment = Gravity.CENTER;
                break;
            case 3:
                this.alignment = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
        }
        // setWidth fixes the width at its current value and requests layout, and onMeasure then
        // applies the stored gravity.
        setWidth(getWidth());
    }

    public int getPosition() {
        return position;
    }

    public void setBrush(boolean brush) {
        brushMode = brush;
        // Each switch into brush mode starts a new empty point list; leaving it keeps the old one.
        if (brush) {
            brushPoints = new ArrayList<>();
        }
    }

    public void setShadowColor(int myColor) {
        Logger.log("shadowColor  = " + myColor);
        // Takes an alpha, not a colour, capped at 250; for example, 255 gives argb(250, 0, 0, 0).
        if (myColor > 250) {
            myColor = 250;
        }
        this.shadowAlpha = myColor;
        this.shadowColor = Color.argb(shadowAlpha, 0, 0, 0);
        refresh();
    }

    public Bitmap snapshot() {
        // Needs a laid-out view, since createBitmap rejects a zero width or height. draw renders
        // in local coordinates, so the view's own scale and translation are not in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public void setmMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (pendingCenter) {
            pendingCenter = false;
            // Keeps the centre fixed: growing from 200 to 300 px gives an offset of 50, shifting
            // the view left by 50.
            int offsetX = (getWidth() - oldw) / 2;
            int offsetY = (getHeight() - oldh) / 2;
            //居中调整
            setTranslationX(getTranslationX() - offsetX);
            setTranslationY(getTranslationY() - offsetY);
        }

        // Runs once, on the first non-zero width. A 1080 px screen and a 400 px width give
        // translationX 340, and the top sits at one sixth of the screen height.
        if (needsInitialCenter && getWidth() != 0) {//水平居中
            setTranslationX(midatix.github.com.base_libs.screen.DimensionUtils.getScreenWidth(getContext()) / 2 - getWidth() / 2);
            setTranslationY(midatix.github.com.base_libs.screen.DimensionUtils.getScreenHeight(getContext()) / 6);
            needsInitialCenter = false;
            // Re-centres the pivot so the 0.8 scale from initStyle shrinks toward the middle.
            setPivotX(getWidth() / 2);
            setPivotY(getHeight() / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureWidthSpec = widthMeasureSpec;
        measureHeightSpec = heightMeasureSpec;
        // Keeps the pivot centred; getWidth here reflects the last layout, not the size just
        // measured.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        // Applying gravity here lets a setMyAlignment change show after the next measure.
        setGravity(alignment);//设置对其方式
    }

    /**
     * onDrawn runs after each frame, onPress on every one-finger press, onDoubleTap in place of
     * the drag setup, and onDrag on each accepted move.
     */
    interface StickerCallback {
        void onDrawn();

        void onPress(StickerTextView stickerTextView);

        void onDoubleTap(StickerTextView stickerTextView);

        void onDrag(StickerTextView stickerTextView);
    }

}
