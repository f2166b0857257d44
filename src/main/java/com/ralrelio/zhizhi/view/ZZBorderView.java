/*
 * Draws two concentric anti-aliased circles centred at (radius, radius). The inner one, at 0.85 of
 * the radius, uses a paint with a drop shadow; the outer one, at 0.9, is drawn over it. setRadius
 * has to run before anything is drawn, because it sets the radius, makes both paints white,
 * installs the shadow and switches the view to a software layer.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZZBorderView extends View {
    private int radius;
    private int borderColor;
    private int shadowColor;
    private Paint shadowPaint = new Paint();
    private Paint borderPaint=new Paint();


    public ZZBorderView(Context context) {
        super(context);
    }

    public ZZBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ZZBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: radius 40 draws the shadowed circle at 34 and the plain one at 36 on top, so
        // only the shadow spreading past 36 stays visible.
        canvas.drawCircle(radius, radius, radius * 0.85f, shadowPaint);
        canvas.drawCircle(radius, radius, radius * 0.9f, borderPaint);

    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        shadowPaint.setColor(color);
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Resets both paints to white (-1 is 0xFFFFFFFF), so a colour set earlier through
     * setBorderColor is lost. radius / 10 is integer division: radius 25 gives a blur of 2.
     */
    public void setRadius(int r){
        this.radius=r;

        shadowColor = Color.parseColor("#80fee27a");
        borderColor = -1;

        shadowPaint.setColor(borderColor);
        shadowPaint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setShadowLayer(radius / 10, 0, radius * 0.05f, shadowColor);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
    }

    /**
     * Reuses the current radius, so this belongs after setRadius. While the radius is 0, the blur
     * is 0 as well.
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        shadowPaint.setShadowLayer(radius / 10, 0, radius * 0.05f, shadowColor);
        invalidate();
    }
}
