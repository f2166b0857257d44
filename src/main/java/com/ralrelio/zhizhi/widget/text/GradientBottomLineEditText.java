/*
 * Draws an edit field with its background removed and a single line along its bottom, stroked with
 * a three-color gradient from left to right. The paint is made in the constructors, and
 * onSizeChanged gives it a shader sized to the current width, so the line is shaded only once the
 * view has a size.
 */
package com.ralrelio.zhizhi.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * GradientBottomLineEditText
 * <p>
 * Desc: 颜色渐变的EditText下划线EditText
 */
public class GradientBottomLineEditText extends AppCompatEditText {
    private Paint linePaint;
    private int lineWidth = dpToPx(2);
    private int[] gradientColors = {Color.parseColor("#BEEEF9"), Color.parseColor("#E6DCFB"), Color.parseColor("#F8BAD4")};

    public GradientBottomLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public GradientBottomLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        // Removing the background also removes the default underline, leaving only the gradient
        // line drawn in onDraw.
        setBackground(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers the stroke on the bottom lineWidth pixels so it stays inside the view. lineWidth
        // / 2 is integer division, so a width of 3 gives an offset of 1.
        float y = getMeasuredHeight() - lineWidth / 2;
        canvas.save();
        canvas.drawLine(0, y, getMeasuredWidth(), y, linePaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs across the full measured width, so it has to be rebuilt whenever the
        // width changes.
        LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), lineWidth, gradientColors, null, Shader.TileMode.CLAMP);
        linePaint.setShader(linearGradient);
    }

}
