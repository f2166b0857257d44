/*
 * Image span that centres its drawable vertically in the text line. getSize reserves the drawable
 * width plus 4 px and reshapes the line's font metrics around the drawable's height. draw then
 * translates the canvas so the image sits midway between the line's top and bottom.
 */
package com.ralrelio.zhizhi.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    private boolean drawn = false;

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Uses bounds.bottom as the image height, which assumes the bounds start at 0. For
        // example, top 0, bottom 60 and bounds bottom 40 give (60 - 40) / 2 = 10, so the image
        // spans y 10 to 50.
        int transY = ((bottom - top - (int) (b.getBounds().bottom * 1f)) / 2 + top);
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Splits the drawable height around a quarter of the font height. For example, with
            // drHeight 40 and fontHeight 48, centerY = 20 - 12 = 8 and bottom = 32, so ascent/top
            // is -32 and descent/bottom is 8, a 40 px line.
            int centerY = (int) ((drHeight / 2 - fontHeight / 4) * 1.0f);
            int bottom =  drHeight / 2 + fontHeight / 4;
            fm.ascent = (int) (-bottom * 1.0f);
            fm.top = (int) (-bottom * 1.0f);
            fm.bottom = (int) (centerY * 1.0f);
            fm.descent = (int) (centerY * 1.0f);
        }

        // The width is the drawable's right edge plus a 4 px gap.
        return (int) ((4 + rect.right) * 1.0f);
    }
}
