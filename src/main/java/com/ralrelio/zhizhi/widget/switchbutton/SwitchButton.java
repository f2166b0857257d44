/*
 * Draws a two-state switch whose knob position is a single float from 0 to 1. setChecked animates
 * that value over 200 ms through setProcess, which clamps it and redraws. onDraw derives the track
 * colour and the knob centre from the value.
 */
package com.ralrelio.zhizhi.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * On/off switch display: a rounded track (grey off, green on) with a white knob. Its row handles
 * the taps and sets the state.
 */
public class SwitchButton extends View {
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    private static final int COLOR_ON = Color.parseColor("#4CD964");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private float process;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides the knob to the new state.
     */
    public void setChecked(boolean checked) {
        // Cancelling first stops an earlier animation from writing over the new one.
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current value lets a reversal in mid-slide continue from where the
        // knob is.
        animator = ValueAnimator.ofFloat(process, checked ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProcess((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Knob position without animation: 0 off, 1 on.
     */
    public void setProcess(float process) {
        this.process = Math.max(0f, Math.min(1f, process));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        // Asks for 50 x 30 dp, and resolveSize keeps an exact size from the parent or caps the
        // request at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float radius = height / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        // The colour flips halfway through the slide instead of blending.
        paint.setColor(process >= 0.5f ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = height * 0.08f;
        float knobRadius = radius - inset;
        // The knob centre runs from one radius past the left edge to one radius before the right.
        // For a 150 x 90 px track the radius is 45, so the centre is at 45 for 0 and 105 for 1,
        // with a knob radius of 45 - 7.2 = 37.8.
        float cx = track.left + radius + (width - 2 * radius) * process;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), knobRadius, paint);
    }
}
