package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * Blank last row of a list, so the last item can scroll clear of the screen bottom; with showLine
 * a thin line marks the end of the list.
 */
public class FooterView extends View {
    private final int height;
    private final boolean showLine;
    private final Paint linePaint = new Paint();

    public FooterView(Context context, boolean showLine) {
        super(context);
        this.showLine = showLine;
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        linePaint.setColor(Color.parseColor("#1A7F8697"));
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            canvas.drawLine(0, 0, getWidth(), 0, linePaint);
        }
    }
}
