/*
 * Draws a white anti-aliased rounded rectangle with a soft shadow, inset from the view edges.
 * Every onDraw re-reads the corner radius, inset and shadow sizes from dimension resources, and
 * also sets a software layer so the paint's shadow layer is drawn.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrelio.zhizhi.R;

public class ZZShadowBorderView extends View {
    private int cornerRadius;
    private int fillColor;
    private int shadowColor;
    private Paint shadowPaint = new Paint();
    private RectF rect = new RectF();
    private int inset;


    public ZZShadowBorderView(Context context) {
        super(context);
    }

    public ZZShadowBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ZZShadowBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.accurate_10dp);
        shadowColor = Color.parseColor("#1A6D82A0");
        fillColor = -1;
        inset = getResources().getDimensionPixelOffset(R.dimen.accurate_20dp);

        shadowPaint.setColor(fillColor);
        shadowPaint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setShadowLayer(getResources().getDimensionPixelOffset(
                R.dimen.accurate_20dp), 0, getResources().getDimensionPixelOffset(R.dimen.accurate_5dp), shadowColor);



        // The inset keeps the 20dp blur and 5dp downward offset inside the view. The bottom is
        // also derived from the width, so the shape is square. Example: width 300 with inset 40
        // gives a rect from (40,40) to (260,260).
        rect.left = inset;
        rect.top = inset;
        rect.right = getWidth() - inset;
        rect.bottom = getWidth() - inset;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);

    }
}
