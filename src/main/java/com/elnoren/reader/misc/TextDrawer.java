/*
 * Draws a single line of text, horizontally centered, on a Canvas with a freshly built Paint. The
 * x argument of both drawing methods is a full width, not a center: the text is drawn at x / 2,
 * which is why the wrapper methods pass the canvas width. drawTextAt hangs the line from the top
 * edge, offset by textOffset dp, while drawTextWithBounds sits it above the bottom edge y and also
 * returns a padded RectF around the drawn text.
 */
package com.elnoren.reader.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.core.util.StringUtil;

public class TextDrawer {
    private static int rectOffset = 0;
    private static int textSizeDp = 15;
    private static int textOffset = 20;
    private static int rectTextSizeDp = 14;
    private static int normalColor = Color.rgb(111, 110, 106);
    private static int blackColor = Color.BLACK;
    private static int highlightColor = Color.rgb(87,87,87);
    private static int rectHighlightColor = Color.rgb(87,87,87);

    public static void drawTextCentered(
            Context context, Canvas canvas, String text, boolean highlight) {

        int cwidth = canvas.getWidth();

        drawTextAt(context, canvas, cwidth, text, highlight);

    }

    public static void drawTextAt(
            Context context, Canvas canvas, int x, String text, boolean highlight) {

        if (StringUtil.isEmpty(text))
            return;

        Paint txtPaint = new Paint();

        txtPaint.setAntiAlias(true);

        txtPaint.setSubpixelText(true);

        txtPaint.setTextAlign(Paint.Align.CENTER);

        txtPaint.setTextSize(DensityUtils.dipToPx(context, textSizeDp));

        if (highlight) {
            txtPaint.setColor(highlightColor);
        } else {
            txtPaint.setColor(normalColor);
        }

        txtPaint.setTextAlign(Paint.Align.CENTER);

        txtPaint.setTypeface(Typeface.DEFAULT);

        int th = getTextHeight(txtPaint);

        // The baseline lies half the text height plus textOffset dp below the top: with a text
        // height of 49 and dipToPx(20) returning 55, 49 / 2 = 24 in integer division, so the
        // baseline is at 79.
        int ly = th / 2 + DensityUtils.dipToPx(context, textOffset);
        // With CENTER alignment, x / 2 is the middle of the drawn text.
        canvas.drawText(text, x / 2, ly, txtPaint);

    }

    public static RectF drawTextBounds(
            Context context, Canvas canvas, String text, boolean highlight) {

        int cwidth = canvas.getWidth();
        int cheight = canvas.getHeight();

        return drawTextWithBounds(context, canvas, cwidth, cheight, text, highlight);

    }

    public static RectF drawTextWithBounds(
            Context context, Canvas canvas, int x, int y, String text, boolean highlight) {

        // Empty text draws nothing and returns null, so callers must handle a null rectangle.
        if (StringUtil.isEmpty(text))
            return null;

        Paint txtPaint = new Paint();

        txtPaint.setAntiAlias(true);

        txtPaint.setSubpixelText(true);

        txtPaint.setTextAlign(Paint.Align.CENTER);

        txtPaint.setTextSize(DensityUtils.dipToPx(context, rectTextSizeDp));

        if (highlight) {
            txtPaint.setColor(rectHighlightColor);
        } else {
            txtPaint.setColor(blackColor);
        }

        txtPaint.setTypeface(Typeface.DEFAULT);

        txtPaint.setTextAlign(Paint.Align.CENTER);

        int th = getTextHeight(txtPaint);

        // With rectOffset 0 the baseline lies half the text height above y: y = 1920 and a height
        // of 45 give 1920 - 0 - 22 = 1898.
        int ly = y - DensityUtils.dipToPx(context, rectOffset) - th / 2;

        canvas.drawText(text, x / 2, ly, txtPaint);

        final int offset = 2;
        float off = DensityUtils.dipToPx(context, offset);
        float textWidth = txtPaint.measureText(text);

        int lx = x;

        // The horizontal span is centered on x / 2. With x = 1080, textWidth = 200 and off = 4 px,
        // it runs from 436 to 644. Vertically it runs from off above the font ascent to off below
        // the font descent, measured from the baseline.
        Paint.FontMetrics fm = txtPaint.getFontMetrics();
        RectF rectF = new RectF(
                (lx - textWidth) / 2f - off, ly + fm.ascent - off,
                (lx + textWidth) / 2f + off, ly + fm.descent + off);

        return rectF;

    }

    /**
     * ascent is negative, so descent - ascent is the full line height; it is truncated and 1
     * added, e.g. ascent -38.5 and descent 10.1 give 48 + 1 = 49.
     */
    private static int getTextHeight(Paint paint) {
        return (int)(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) + 1;
    }
}
