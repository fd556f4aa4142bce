/*
 * Paints a StyledText onto a canvas. draw finds the first baseline and each line's left edge from
 * the fill paint's metrics and the text bounds. For every line it calls drawLine once per layer,
 * so later layers cover earlier ones, then calls drawLineStyle. linePaint is reused across calls.
 */
package midatix.github.com.base_libs.Utils;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * Draws the text of a StyledText line by line, with the top-left of its text bounds at (x, y):
 * each line placed by the alignment, spaced by the letter and line spacing, painted shadow first,
 * then the outline (unless shadowEnabled, which means "no outline"), then the fill, then the
 * line style under it.
 */
public class TextRenderer {
    private final StyledText text;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextRenderer(StyledText text) {
        this.text = text;
    }

    /** right and bottom, the far corner of the box, are not needed: the bounds give the lines. */
    public void draw(Canvas canvas, int x, int y, int right, int bottom) {
        String all = text.getOriginalText();
        // A null canvas or empty text draws nothing.
        if (canvas == null || TextUtils.isEmpty(all)) return;
        Paint fill = text.getFillPaint();
        String[] lines = text.getSplitLines();
        // Without a split into several lines, the whole text is drawn as one line.
        boolean multi = lines != null && lines.length > 1;
        if (!multi) lines = new String[]{all};
        Rect r = new Rect();
        float baseline;
        // With several lines, the first baseline is one font ascent below y (the ascent is
        // negative). With one line, the glyphs' own top sets it, so the ink starts exactly at y: a
        // bounds top of -30 at y 100 puts the baseline at 130.
        if (multi) {
            baseline = y - fill.ascent();
        } else {
            fill.getTextBounds(all, 0, all.length(), r);
            baseline = y - r.top;
        }
        // Lines are aligned within the width that getTextBounds2 reports.
        int boxWidth = text.getTextBounds2().width();
        // Baselines step by the font spacing plus the extra line spacing.
        float lineHeight = fill.getFontSpacing() + text.getLineSpacing();
        for (String line : lines) {
            fill.getTextBounds(line, 0, line.length(), r);
            // Ink width plus one gap between each pair of chars: 4 chars with 80 px of ink at
            // spacing 5 give 95.
            int lineWidth = r.width() + text.getLetterSpacing() * Math.max(0, line.length() - 1);
            // Subtracting r.left puts the ink's left edge at x. CENTER adds half the free width
            // and RIGHT adds all of it, so a 200-wide box and a 95-wide line shift by 52.5 or 105.
            float left = x - r.left;
            if (text.getAlignment() == StyledText.Alignment.CENTER) {
                left += (boxWidth - lineWidth) / 2f;
            } else if (text.getAlignment() == StyledText.Alignment.RIGHT) {
                left += boxWidth - lineWidth;
            }
            if (text.getShadowPosition() != StyledText.ShadowPosition.NONE) {
                drawLine(canvas, line, left, baseline, text.getShadowPaint());
            }
            // shadowEnabled turns the outline off even when an outline width is set.
            if (!text.isShadowEnabled() && text.getOutlineWidth() > 0) {
                drawLine(canvas, line, left, baseline, text.getOutlinePaint());
            }
            drawLine(canvas, line, left, baseline, fill);
            // The rule starts where the ink starts, spans the spaced width, and sits half a
            // descent below the baseline.
            drawLineStyle(canvas, left + r.left, left + r.left + lineWidth, baseline + fill.descent() / 2);
            baseline += lineHeight;
        }
    }

    private void drawLine(Canvas canvas, String line, float left, float baseline, Paint paint) {
        int spacing = text.getLetterSpacing();
        // With spacing, each char is drawn alone and the pen moves on by its measured width plus
        // the gap.
        if (spacing == 0) {
            canvas.drawText(line, left, baseline, paint);
            return;
        }
        for (int i = 0; i < line.length(); i++) {
            String c = line.substring(i, i + 1);
            canvas.drawText(c, left, baseline, paint);
            left += paint.measureText(c) + spacing;
        }
    }

    private void drawLineStyle(Canvas canvas, float from, float to, float y) {
        StyledText.LineStyle style = text.getLineStyle();
        if (style == StyledText.LineStyle.NONE) return;
        Paint fill = text.getFillPaint();
        // The rule is a twentieth of the text size and at least 1 px, so 60 px text gives 3 px. It
        // takes the fill's colour and shader, so a gradient carries into the rule.
        float width = Math.max(1f, fill.getTextSize() / 20f);
        linePaint.setColor(fill.getColor());
        linePaint.setShader(fill.getShader());
        linePaint.setStrokeWidth(width);
        // The effect is reset on every call because linePaint is shared across styles.
        linePaint.setPathEffect(null);
        if (style == StyledText.LineStyle.DASHED) {
            // Dashes are four widths long with gaps of two. POINT_DASHED adds a one-width dot
            // after each dash.
            linePaint.setPathEffect(new DashPathEffect(new float[]{width * 4, width * 2}, 0));
        } else if (style == StyledText.LineStyle.POINT_DASHED) {
            linePaint.setPathEffect(new DashPathEffect(new float[]{width * 4, width * 2, width, width * 2}, 0));
        }
        canvas.drawLine(from, y, to, y, linePaint);
        if (style == StyledText.LineStyle.DOUBLE) {
            // DOUBLE draws a second rule two widths below the first.
            canvas.drawLine(from, y + width * 2, to, y + width * 2, linePaint);
        }
    }
}
