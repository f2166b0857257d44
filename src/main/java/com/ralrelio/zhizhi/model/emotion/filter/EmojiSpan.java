/*
 * Draws an image span that sits vertically centred on its line, for use as an inline emoji.
 * getSize reports the drawable width and, when metrics are passed in, rewrites the line's font
 * metrics around the drawable height. draw then translates the canvas to the span's x and a
 * centred y before painting the drawable.
 */
package com.ralrelio.zhizhi.model.emotion.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public EmojiSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = this.getDrawable();
        // Saving and restoring around the translate returns the canvas to its original origin for
        // whatever is drawn next.
        canvas.save();
        // Centre the drawable vertically within the line
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = this.getDrawable();
        Rect rect = drawable.getBounds();
        if (fontMetricsInt != null) {
            // Adjust the line metrics so the drawable is centred against the text
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a drawable 48 tall and a font height of 40 give centerY 24 - 10 = 14 and
            // top -(24 + 10) = -34. The line then spans the full 48 pixels, shifted up by a
            // quarter of the font height.
            int centerY = drHeight / 2 - fontHeight / 4;
            int top = -(drHeight / 2 + fontHeight / 4);
            fontMetricsInt.ascent = top;
            fontMetricsInt.top = top;
            fontMetricsInt.bottom = centerY;
            fontMetricsInt.descent = centerY;
        }

        // The advance width is the drawable's right bound, which equals its width only when the
        // bounds start at 0.
        return rect.right;
    }
}
