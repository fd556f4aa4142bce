/*
 * Holds one styled string with its fill, shadow, outline and stroke paints, and computes the
 * geometry used to draw it. Setters that change text, typeface, size, spacing, alignment, bitmap
 * fill or overlay items call refresh(), which rebuilds the split lines, positioned character
 * rects, overall bounds and raw glyph bounds in that order, then updates the overlay layout.
 * Drawing goes to the OverlayList first and the TextRenderer second; both are built with a
 * reference to this object. wrapTextToWidth inserts line breaks so each line of the source text
 * fits a width, and fitText stores that wrapped result as the displayed text.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StyledText {
    /**
     * Separator used by wrapTextToWidth; the other layout methods split on a literal "\n".
     */
    public static String lineBreak = "\n";
    /**
     * bounds, lines and mode are only assigned through setLines.
     */
    public RectF bounds;
    public String[] lines;
    /**
     * Per-character rects positioned by line and alignment, from buildLineRects; null until the
     * first refresh().
     */
    private Rect[] lineRects;
    /**
     * Per-glyph bounds relative to each glyph's own origin, from buildCharRects.
     */
    private Rect[] charRects;
    /**
     * Lines from splitTextLines, including trailing empty lines; computeBounds reads this, so it
     * must be rebuilt first.
     */
    private String[] splitLines;

    public enum Alignment {LEFT, RIGHT, CENTER}

    public enum ShadowPosition
    {
        NONE, CENTER, TOP, RIGHT_TOP, RIGHT, RIGHT_BOTTOM, BOTTOM, LEFT_BOTTOM, LEFT, LEFT_TOP, FOODTEXT
    }

    public enum LineStyle
    {
        NONE, SINGLE, DOUBLE, DASHED, POINT_DASHED
    }

    private Alignment alignment = Alignment.CENTER;
    private ShadowPosition shadowPosition = ShadowPosition.NONE;
    private LineStyle lineStyle = LineStyle.NONE;

    private Paint fillPaint = new Paint();
    private Paint shadowPaint = new Paint();
    private int fillColor = Color.WHITE;
    private Bitmap fillBitmap = null;
    private Rect textBounds = new Rect();
    /**
     * When true, every layout method treats the text as one line even if it contains newlines.
     */
    private boolean singleLine = true;
    /**
     * Set by computeBounds to record whether the multi-line branch was taken.
     */
    private boolean multiLine = false;
    private boolean outlined = false;
    private boolean enabled = false;
    private int borderGap;
    private int offset = 0;
    private TextPaint strokePaint = new TextPaint();
    private int strokeWidth;
    private int reserved = 0;
    private int reservedSpacing = 0;
    private int lineSpacing = 0;
    private int letterSpacing = 0;
    private int gap = 0;
    private int spare = 0;
    private int marginX = 0;
    private boolean autoSize = false;

    /**
     * text is what is measured and drawn and may hold inserted breaks; sourceText is the unwrapped
     * input that fitText and needsWrap measure.
     */
    private String text;
    private String sourceText;
    private Context context;

    private Typeface typeface;
    private OverlayList layout;
    private TextRenderer renderer;
    private int hintColor = Color.WHITE;
    private int shadowColor = Color.WHITE;
    private int maxLines = -1;
    private boolean wrapEnabled = true;
    private int outlineColor = Color.parseColor("");
    private float outlineWidth = 10f;
    private Paint outlinePaint = new Paint();
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private boolean shadowEnabled = false;
    private int tag = -1;
    public int mode = 0;
    private boolean hasLayout = false;
    private int maxWidth;

    /**
     * The constructor does not call refresh(), so lineRects, charRects and splitLines stay null
     * and textBounds empty until a setter that refreshes is called. px only decides singleLine:
     * any value of zero or more enables multi-line layout.
     */
    public StyledText(Context context, String text, int px) {

        this.context = context;
        this.text = text;
        this.sourceText = text;
        typeface = Typeface.DEFAULT;

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setTypeface(typeface);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setTypeface(typeface);

        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setTypeface(typeface);
        outlinePaint.setStrokeWidth(outlineWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);

        if (px >= 0) {
            singleLine = false;
        }

         // Stroke width, shadow radius and shadow offsets are scaled by AppUtils.density; at
         // density 2.0 the stroke is 6 px, the radius 6 and each offset 4.
         strokeWidth = (int) (AppUtils.density * 3);
        {
            strokePaint.setFakeBoldText(true);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        // Both helpers receive this object, so they are created after every paint has been
        // configured.
        renderer = new TextRenderer(this);
        layout = new OverlayList(this);
        shadowRadius = (int) (AppUtils.density * 3);
        shadowDx = (int) (AppUtils.density * 2);
        shadowDy = (int) (AppUtils.density * 2);
        Logger.log(this.text);
    }

    public StyledText(Context context, String text)
    {
        // Passes 2, which is non-negative, so text made this way supports multiple lines.
        this(context, text, 2);
    }

    public OverlayList getLayout() {
        return layout;
    }

    public Paint getOutlinePaint() {
        return outlinePaint;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        outlinePaint.setColor(outlineColor);
    }

    /**
     * Uses the same floor as wrapTextToWidth: with a font spacing of 40 the source text needs
     * wrapping once it measures over 80 px.
     */
    public boolean needsWrap(){
        return fillPaint.measureText(sourceText) >getFillPaint().getFontSpacing() * 2;
    }
    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
        outlinePaint.setStrokeWidth(outlineWidth);
    }

    /**
     * The shadow sits on one paint at a time. Enabling routes the current position through
     * setShadowPosition, which targets outlinePaint while shadowEnabled is true, then clears
     * fillPaint's layer; disabling applies it to shadowPaint and clears the outline's layer.
     */
    public void setShadowEnabled(boolean enabled){
        this.shadowEnabled = enabled;
        if(shadowEnabled)
        {
            setShadowPosition(shadowPosition);
            fillPaint.setShadowLayer(0,0,0,0);
        }
        else
        {
            applyShadow(shadowPosition, shadowPaint);
            outlinePaint.setShadowLayer(0,0,0,0);
        }

    }

    public boolean isShadowEnabled(){
        return shadowEnabled;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public String getText() {
        return text;
    }

    /**
     * The overlay is drawn before the text so the text paints on top; the renderer gets zero
     * offsets.
     */
    public void draw(Canvas canvas, int w, int h) {
        layout.draw(canvas, w, h);
        renderer.draw(canvas, w, h, 0, 0);
    }

    /**
     * Same order as draw, with bt and er passed to the renderer unchanged.
     */
    public void drawWithOffset(Canvas canvas, int w, int h, int bt, int er) {
        layout.draw(canvas, w, h);
        renderer.draw(canvas, w, h, bt, er);
    }

    public Rect[] getLineRects() {
        return lineRects;
    }

    /**
     * For multi-line text, each line is measured by measureChars and then moved down by its index
     * times (font spacing + line spacing); with spacing 40 and lineSpacing 5 the lines start at 0,
     * 45 and 90. LEFT adds no horizontal shift, CENTER shifts a line by half the gap to the widest
     * line, and RIGHT by the whole gap. The result is one flat array in text order with the
     * newline characters left out.
     */
    private Rect[] buildLineRects() {
        List<Rect> lineRectsList = new ArrayList<>();

        if (text.contains("\n") && !singleLine) {
            String[] lines = text.split("\n");
            switch (alignment) {
                case LEFT:
                    Rect[][] leftSizes = new Rect[lines.length][];
                    for (int i = 0; i < lines.length; i++) {
                        leftSizes[i] = measureChars(lines[i]);
                    }

                    int leftOffset = 0;
                    for(Rect[] rects: leftSizes){
                        for(Rect rect: rects){
                            rect.top +=leftOffset;
                            rect.bottom +=leftOffset;
                            lineRectsList.add(rect);
                        }
                        leftOffset += (int) fillPaint.getFontSpacing() + getLineSpacing();
                    }
                    break;

                case CENTER:

                    Rect[][] centerSizes = new Rect[lines.length][];
                    int[] measuredWidths = new int[lines.length];
                    int maxWidth = 0;
                    int cnt = 0;
                    for (String line : lines) {
                        Rect lineSize = new Rect();
                        fillPaint.getTextBounds(line, 0, line.length(), lineSize);
                        int width = (lineSize.right - lineSize.left) + (getLetterSpacing() * line.length() - 1);

                        measuredWidths[cnt++] = width;
                        if (maxWidth < width) {
                            maxWidth = width;
                        }
                    }

                    for (int i = 0; i < lines.length; i++) {
                        centerSizes[i] = measureChars(lines[i]);
                    }

                    int i = 0;
                    int h = 0;
                    for(Rect[] rects: centerSizes){
                        int offset = (maxWidth - measuredWidths[i])/2;
                        for(Rect rect: rects){
                            rect.left +=offset;
                            rect.right +=offset;
                            rect.top +=h;
                            rect.bottom +=h;
                            lineRectsList.add(rect);
                        }
                        h += (int) fillPaint.getFontSpacing() + getLineSpacing();
                        ++i;
                    }
                    break;

                case RIGHT:
                    Rect[][] rightSizes = new Rect[lines.length][];
                    int[] r_measuredWidths = new int[lines.length];
                    int r_maxWidth = 0;
                    int r_cnt = 0;
                    for (String line : lines) {
                        Rect lineSize = new Rect();
                        fillPaint.getTextBounds(line, 0, line.length(), lineSize);
                        int r_width = (lineSize.right - lineSize.left) + (getLetterSpacing() * line.length() - 1);
                        r_measuredWidths[r_cnt++] = r_width;
                        if (r_maxWidth < r_width) {
                            r_maxWidth = r_width;
                        }
                    }

                    for (int i1 = 0; i1 < lines.length; i1++) {
                        rightSizes[i1] = measureChars(lines[i1]);
                    }

                    int r_i = 0;
                    int r_h = 0;
                    for(Rect[] rects: rightSizes){
                        int offset = r_maxWidth -  r_measuredWidths[r_i];
                        for(Rect rect: rects){
                            rect.left +=offset;
                            rect.right +=offset;
                            rect.top +=r_h;
                            rect.bottom +=r_h;
                            lineRectsList.add(rect);
                        }
                        r_h += (int) fillPaint.getFontSpacing() + getLineSpacing();
                        ++r_i;
                    }
                    break;
            }

        } else {
            // Single-line path: when singleLine is true and the text still has newlines, those
            // newline characters get rects of their own.
            Rect[] sizes = measureChars(text);
            for(Rect rect: sizes)
                lineRectsList.add(rect);
        }

        Rect[] lineRects = new Rect[lineRectsList.size()];
        lineRects = lineRectsList.toArray(lineRects);
        return lineRects;
    }

    /**
     * Returns one rect per character for a single line. Coordinates are shifted so the whole
     * line's ink bounds begin at the origin: x starts at -bounds.left and y at -bounds.top, which
     * places every glyph on a shared baseline with the tallest ink touching y = 0.
     */
    private Rect[] measureChars(String line){

        fillPaint.measureText(" ", 0, 1);
        Rect buf = new Rect();
        Rect bounds = new Rect();
        getFillPaint().getTextBounds(line, 0, line.length(), bounds);
        float x = -bounds.left;
        float y = -bounds.top;
        int startX = (int) x;
        int offsetX = startX;
        char[] chars = line.toCharArray();
        Rect[] output = new Rect[chars.length];
        for(int i = 0; i< chars.length; ++i){

            fillPaint.getTextBounds("" + chars[i], 0, 1, buf);
            if(buf.width() == 0){
                buf.right = buf.left;
            }

            // The horizontal position adds the glyph's own left bearing to the pen position; the
            // vertical position uses the shared baseline y.
            output[i] = new Rect(offsetX + buf.left, (int)y + buf.top, offsetX + buf.left + buf.width(), (int)y + buf.bottom);

            // For "AB", if "AB" measures 50 and "B" measures 24, B's pen position is 26 plus
            // startX, so kerning between the pair is counted.
            if(i+1 < chars.length) {
                // start of the next character: width of the text up to and including it, minus its own width
                offsetX = (int) fillPaint.measureText(line, 0, i + 2) + startX - (int) fillPaint.measureText(line, i + 1, i + 2);
            }

        }

        // Second pass adds letter spacing cumulatively: with spacing 3 the characters shift by 0,
        // 3, 6 and so on.
        offsetX = 0;

        for(Rect buff : output)
        {
            buff.left +=offsetX;
            buff.right +=offsetX;
            offsetX += getLetterSpacing();
        }

        return output;
    }

    public Rect getTextBounds2() {
        return textBounds;
    }

    /**
     * Compares how far the overlay extends past the text on each side: the left and top use the
     * overlay bounds' left and top, and the right and bottom use how far textBounds reaches past
     * the overlay's right and bottom. The smaller value on each axis is used for both sides of
     * that axis. A negative value grows the size by twice its magnitude, keeping the text centred.
     * Example: text 100 wide, overlay left -10 and right 105 gives l = -10 and r = -5, so both
     * become -10 and the width is 120.
     */
    public Rect getVisibleRect(){

        int l = 0;
        int t = 0;
        int r = 0;
        int b = 0;
        l = layout.getBounds().left;
        t = layout.getBounds().top;
        r = textBounds.right - layout.getBounds().right;
        b = textBounds.bottom - layout.getBounds().bottom;
        if(l < r) {
            r = l;
        }
        else
        {
            l = r;
        }

        if(t < b) {
            b = t;
        }
        else
        {
            t = b;
        }

        int w = textBounds.width();
        int h = textBounds.height();
        if(l < 0){
            w = w + (l * -2);
        }
        if(t < 0){
            h = h + (t * -2);
        }

        Rect rect = new Rect(0, 0, w, h);
        return rect;
    }

    public String[] getSplitLines() {
        return splitLines;
    }

    /**
     * String.split drops trailing empty strings, so trailing newlines are counted and added back
     * as empty lines: "a\n\n" gives ["a", "", ""]. Null or empty text gives an empty array.
     */
    private String[] splitTextLines() {
        boolean isEmpty = TextUtils.isEmpty(text);
        if(isEmpty){
            return new String[0];
        }
        else {
            String[] lines = text.split("\n");
            char[] textChar = text.toCharArray();
            int count = textChar.length - 1;
            int cnt = 0;
            while(count >=0 && textChar[count] == '\n') {
                cnt++;
                count--;
            }

            // Arrays.copyOf pads with null; the loop turns those slots into empty strings.
            lines = Arrays.copyOf(lines, lines.length + cnt);
            for (int i = 0; i < lines.length; ++i) {
                if(lines[i] == null)
                    lines[i] = "";
            }

            return lines;
        }
    }

    /**
     * Multi-line width is the widest line's ink width plus letter spacing between its characters.
     * One space width is added per leading or trailing whitespace character, because ink bounds
     * ignore blank glyphs. Height is the line count times (font spacing + line spacing).
     * Single-line height is the ink height only. Example: ink width 30 for "ab ", letter spacing 2
     * and a space of 8 give 30 + 4 + 8 = 42.
     */
    private Rect computeBounds() {
        Rect output = new Rect();

        // 현재 text의 bounds을 구한다.

        int space = (int) fillPaint.measureText(" ", 0, 1);
        // Reads splitLines, so trailing empty lines add height here although they add no rects in
        // buildLineRects.
        if (text.contains("\n") && !singleLine) {
            multiLine = true;
            String[] lines = getSplitLines();
            int maxWidth = 0;
            int heightOffset = 0;
            for (String line : lines) {
                Rect lineSize = new Rect();
                fillPaint.getTextBounds(line, 0, line.length(), lineSize);
                int width = (lineSize.right - lineSize.left) + (getLetterSpacing() * (line.length() - 1));
                String trimmed = line.trim();
                int remain = line.length() - trimmed.length();
                if(remain > 0) {
                    width += space * remain;
                }

                if (maxWidth < width) {
                    maxWidth = width;
                }

                heightOffset += fillPaint.getFontSpacing() + getLineSpacing();
            }

            output.set(0, 0, maxWidth, heightOffset);
        } else {
            multiLine = false;
            Rect lineSize = new Rect();
            fillPaint.getTextBounds(text, 0, text.length(), lineSize);
            int width = lineSize.width() + (getLetterSpacing() * (text.length()-1));
            String trimmed = text.trim();
            int remain = text.length() - trimmed.length();
            if(remain > 0) {
                width += space * remain;
            }
            output.set(0, 0, width, lineSize.height());
        }

        return output;
    }
    
    public Rect[] getCharRects() {
        return charRects;
    }

    /**
     * Collects unpositioned glyph bounds for every character; in multi-line mode newlines are
     * skipped because the text is split first.
     */
    private Rect[] buildCharRects(){

        List<Rect> resultList = new ArrayList<>();

        if (text.contains("\n") && !singleLine) {
            String[] lines = text.split("\n");
            for(String line: lines) {
                Rect[] buf = charBoxes(line);
                for (Rect rect : buf) {
                    resultList.add(rect);
                }
            }
        }
        else{
            Rect[] buf = charBoxes(text);
            for (Rect rect : buf) {
                resultList.add(rect);
            }
        }

        Rect[] output = new Rect[resultList.size()];

        output = resultList.toArray(output);
        return output;
    }

    private Rect[] charBoxes(String text) {
        char[] chars = text.toCharArray();
        List<Rect> buf = new ArrayList<>();
        for(char c: chars){
            Rect rect = new Rect();
            fillPaint.getTextBounds("" + c, 0, 1, rect);
            buf.add(rect);
        }

        Rect[] output = new Rect[buf.size()];

        output = buf.toArray(output);

        return output;
    }

    /**
     * The order matters: computeBounds reads the splitLines built just before it, and the layout
     * update runs only after all geometry is rebuilt.
     */
    public void refresh() {
        splitLines = splitTextLines();
        lineRects = buildLineRects();
        textBounds = computeBounds();
        charRects = buildCharRects();
        layout.updateBounds();
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        refresh();
    }


    public int getMarginX() {
        return marginX;
    }

    public void setMarginX(int marginX) {
        this.marginX = marginX;
    }

    public int getMode() {
        return mode;
    }

    public boolean hasLayout(){
        return hasLayout;
    }

    /**
     * The width is truncated to an int, so 99.9 is stored as 99.
     */
    public void setMaxWidth(float width) {
        this.maxWidth = (int)width;
    }

    public int getMaxWidth(){
        return maxWidth;
    }

    /**
     * Clearing the shader removes any bitmap fill, so the plain color shows; the bitmap itself is
     * kept and no refresh runs.
     */
    public void setFillColor(int color) {
        hasLayout = false;
        fillColor = color;
        fillPaint.setShader(null);
        fillPaint.setColor(fillColor);
    }

    /**
     * Marks that precomputed lines exist and restores the stored fill color on the paint.
     */
    public void setLines(String[] lines, RectF bounds, int mode){
        hasLayout = true;
        this.mode = mode;
        this.lines = lines;
        this.bounds = bounds;
        shadowPaint.setColor(Color.parseColor(""));
        fillPaint.setColor(fillColor);
    }

    /**
     * This object takes ownership of fill bitmaps: a previous bitmap is recycled when a different
     * one, or null, is passed, so callers must not reuse a bitmap after replacing it. Passing null
     * clears the fill and returns without refreshing. MIRROR tiling repeats a small bitmap,
     * mirrored, across larger text.
     */
    public void setFillBitmap(Bitmap img) {
        fillPaint.setShader(null);
        if (fillBitmap != null && fillBitmap != img) {
            fillBitmap.recycle();
            fillBitmap = null;
        }

        fillBitmap = img;
        if (fillBitmap == null)
            return;

        // The shader is built in bitmap pixel space, so the image is tiled from the canvas origin.
        BitmapShader fillShader = new BitmapShader(fillBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        fillPaint.setShader(fillShader);
        refresh();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        fillPaint.setTypeface(this.typeface);
        shadowPaint.setTypeface(this.typeface);
        strokePaint.setTypeface(this.typeface);
        outlinePaint.setTypeface(this.typeface);
        refresh();
    }

    /**
     * Only the displayed text changes; sourceText keeps its old value, so a later fitText rewraps
     * the old source.
     */
    public void setText(String text) {
        this.text = text;
        refresh();
        Logger.log(this.text);
    }

    public void setSourceText(String text) {
        this.sourceText = text;
    }

    /**
     * Rewraps sourceText to the width and keeps the result in text even when no refresh runs. It
     * refreshes and returns true only when the wrapped text differs and its ink height is below
     * 12000.
     */
    public boolean fitText(float maxWidth) {
        String oldText = text;
        text = wrapTextToWidth(sourceText, maxWidth, this);
        Rect rect = new Rect();
        fillPaint.getTextBounds(text, 0, text.length(), rect);
        if(!oldText.equals(text) && rect.height() < 12000) {
            refresh();
        }
        return !oldText.equals(text) && rect.height() < 12000;
    }

    /**
     * Strips a trailing newline, then a blank last line, repeating until neither is left: "ab\n\n"
     * and "ab\n  " both become "ab". Recursive calls pass false, so only the outermost call
     * applies the result through setText.
     */
    public String wrapText(String text, boolean animated){
        if(text.endsWith("\n")){
            text = wrapText(text.substring(0, text.length()-1), false);
        }
        String[] lines = text.split("\n");
        // An empty string splits to [""], so lines always has at least one element here.
        if(TextUtils.isEmpty(lines[lines.length-1].trim())){
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < lines.length - 1; ++i){
                sb.append(lines[i]);
                sb.append("\n");
            }
            if(!text.equals(sb.toString())) {
                text = wrapText(sb.toString(), false);
            }
        }

        if(animated){
            setText(text);
        }
        return text;
    }

    /**
     * All four paints get the same size so measurement and drawing agree across fill, shadow,
     * outline and stroke.
     */
    public void setTextSize(float size) {
        fillPaint.setTextSize(size);
        shadowPaint.setTextSize(size);
        outlinePaint.setTextSize(size);
        strokePaint.setTextSize(size);
        refresh();
    }

    public String getOriginalText() {
        return text;
    }

    public String getSourceText() {
        return sourceText;
    }

    /**
     * Returns the stored color, not the paint's current state, which can be a bitmap shader.
     */
    public int getFillColor() {
        return fillPaint == null ? Color.WHITE : fillColor;
    }

    public float getTextSize() {
        return fillPaint.getTextSize();
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public Paint getShadowPaint() {
        return shadowPaint;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Adds the items to the overlay, then refreshes so the layout update sees current text bounds.
     */
    public void setLayout(OverlayList.ImageItem topImage, OverlayList.LeftTextItem leftText, OverlayList.TopItem topText, OverlayList.RightTextItem rightText, OverlayList.BottomItem bottomText ) {
        layout.addItems(topImage, leftText, topText, rightText, bottomText);
        refresh();
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag()
    {
        return this.tag;
    }

    /**
     * Picks the target paint from shadowEnabled: outlinePaint when enabled, shadowPaint otherwise.
     */
    public void setShadowPosition(ShadowPosition shadowPosition) {
        if(shadowEnabled) {
            applyShadow(shadowPosition, outlinePaint);
        }
        else {
            applyShadow(shadowPosition, shadowPaint);
        }
    }

    /**
     * Records the position whatever paint is passed, so getShadowPosition reflects the most recent
     * call. Negative dy moves the shadow up because canvas y grows downward; at density 2.0,
     * RIGHT_BOTTOM gives radius 6 and offset (4, 4).
     */
    public void applyShadow(ShadowPosition shadowPos, Paint shadowPaint) {
        this.shadowPosition = shadowPos;
        switch (shadowPos) {
            case NONE:
                shadowPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                break;
            case CENTER:
                shadowPaint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
                break;
            case TOP:
                shadowPaint.setShadowLayer(shadowRadius, 0, -shadowDy, Color.BLACK);
                break;
            case RIGHT_TOP:
                shadowPaint.setShadowLayer(shadowRadius, shadowDx, -shadowDy, Color.BLACK);
                break;
            case RIGHT:
                shadowPaint.setShadowLayer(shadowRadius, shadowDx, 0, Color.BLACK);
                break;
            case RIGHT_BOTTOM:
                shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.BLACK);
                break;
            case BOTTOM:
                shadowPaint.setShadowLayer(shadowRadius, 0, shadowDy, Color.BLACK);
                break;
            case LEFT_BOTTOM:
                shadowPaint.setShadowLayer(shadowRadius, -shadowDx, shadowDy, Color.BLACK);
                break;
            case LEFT:
                shadowPaint.setShadowLayer(shadowRadius, -shadowDx, 0, Color.BLACK);
                break;
            case LEFT_TOP:
                shadowPaint.setShadowLayer(shadowRadius, -shadowDx, -shadowDy, Color.BLACK);
                break;
            case FOODTEXT:
                shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.parseColor(""));
                break;
            default:
                break;
        }
    }

    public ShadowPosition getShadowPosition() {
        return shadowPosition;
    }

    public ShadowPosition getShadowStyle() {
        return shadowPosition;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    /**
     * Only the fill and shadow paints change; outline and stroke keep their alpha.
     */
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    /**
     * Passes the flag to the overlay and refreshes so the geometry reflects it.
     */
    public void setLayoutWrap(boolean wrapEnabled){
        layout.setEnabled(wrapEnabled);
        refresh();
    }

    public int getAlpha() {
        return fillPaint.getAlpha();
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        refresh();
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
        refresh();
    }

    public void resetLayout() {
        layout.clear();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getLayoutHeight() {
        return layout.getAlpha();
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layout.setAlpha(layoutWidth);
    }
    public int getPadding() {
        return borderGap;
    }

    public void setPadding(int borderGap) {
        this.borderGap = borderGap;
    }

    public Context getContext() {
        return context;
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /**
     * Takes effect at the next refresh(); nothing is recomputed here.
     */
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * Multi-line input is split on lineBreak and each line is wrapped on its own. For one line the
     * usable width is never below twice the font spacing. The break goes after the longest prefix
     * that still fits, and the pieces are wrapped again. Example: spacing 40, maxWidth 60 and ten
     * 10 px characters give a limit of 80; the 9-character prefix measures 90, so the break goes
     * after 8 characters.
     */
    public static String wrapTextToWidth(String input, float maxWidth, StyledText styledText) {
        if(TextUtils.isEmpty(input)){
            return input;
        }
        StringBuilder dst = new StringBuilder();
        if(input.contains(lineBreak)) {
            String[] lines = input.split(lineBreak);
            for (int i = 0; i < lines.length; ++i) {
                String line = lines[i];
                String wrapedLine = wrapTextToWidth(line, maxWidth, styledText);
                dst.append(wrapedLine);
                if (i < lines.length - 1)
                    dst.append(lineBreak);
            }
        }
        else {
            Paint backgroundPaint = styledText.getFillPaint();
            // A limit of at least two line heights keeps very narrow widths from breaking text
            // into one-character lines.
            float minLength = Math.max(styledText.getFillPaint().getFontSpacing() * 2, maxWidth);
            if (backgroundPaint.measureText(input) < minLength) {
                return input;
            }

            int lineCnt = 0;
            // lineCnt stays 0 when even the first character is too wide, and then no break is
            // inserted.
            for (int i = 1; i <= input.length(); ++i) {
                float measuredWidth = backgroundPaint.measureText(input, 0, i);
                if (measuredWidth > minLength) {
                    lineCnt = i - 1;
                    break;
                }
            }

            StringBuilder sb = new StringBuilder(input);
            if (lineCnt > 0) {
                // When the break lands on the low half of a surrogate pair, codePointAt returns
                // that half alone, which is outside the accepted ranges, so the break moves one
                // position earlier and the pair stays together.
                if(!isPrintableChar(Character.codePointAt(input, lineCnt)))
                {
                    Logger.log(input + "" + lineCnt);
                    int index = lineCnt-1;
                    if(index == 0)
                    {
                        for(int i = lineCnt; i< input.length()-1; ++i)
                        {
                            if(!isPrintableChar(i)){
                                int next = i + 1;
                                if(!isPrintableChar(next)){
                                    sb.insert(next, lineBreak);
                                    Logger.log(next);
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        sb.insert(index, lineBreak);
                    }
                }
                else {
                    sb.insert(lineCnt, lineBreak);
                }
            }

            // A single resulting line means no break was inserted, so the input is appended as it
            // is.
            String[] lines = sb.toString().split(lineBreak);

            if (lines.length == 1 || (lines[0].equals(input))) {
                dst.append(lines[0]);
            } else {
                for (int i = 0; i < lines.length; ++i) {
                    String line = lines[i];
                    // Pieces are wrapped again with the already-floored limit, so a long remainder
                    // is broken again.
                    String wrapedLine = wrapTextToWidth(line, minLength, styledText);
                    dst.append(wrapedLine);
                    if (i < lines.length - 1)
                        dst.append(lineBreak);
                }
            }
        }
        // split drops a trailing empty piece, so a trailing break on the input is added back here.
        if(input.endsWith(lineBreak)) {
            dst.append(lineBreak);
        }
        return dst.toString();
    }

    /**
     * The argument is taken as a code point. NUL, tab, LF and CR are accepted, along with every
     * code point outside the surrogate block 0xD800 to 0xDFFF and the values 0xFFFE and 0xFFFF.
     * Anything above 0x10FFFF is rejected.
     */
    public static boolean isPrintableChar(int c) {
        return
                (c == 0x0000)  ||

                (c == 0x0009)  ||

                (c == 0x000A)  ||

                (c == 0x000D)  ||

                (c >= 0x0020 && c <= 0xD7FF) ||

                (c >= 0xE000 && c <= 0xFFFD) ||

                (c >= 0x10000 && c <= 0x10FFFF);
    }

}
