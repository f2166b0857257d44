/*
 * Resizes two views in lockstep and scales an optional third, visible view to match.
 * applyScaledSize sets a damped size and a horizontal shift at once from an offset. animateResize
 * animates height, width and translation back to a target over 300 ms. Both write layout params in
 * place and do nothing if either of the first two views is null.
 */
package com.ralrelio.zhizhi.view.flexible.anim;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class ViewResizer {
    public static void animateResize(final View leftPenView, final View backView, final View penHeadView, int targetHeight, final int targetWidth) {
        if (leftPenView != null && backView != null) {
            if (penHeadView != null && penHeadView.getVisibility() == 0) {
                penHeadView.getScaleX();
                penHeadView.getScaleY();
            }
            // Each animator reads its start value from leftPenView only, and backView just
            // receives the same values.
            ValueAnimator ofInt = ValueAnimator.ofInt(new int[]{leftPenView.getLayoutParams().height, targetHeight});
            ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                    leftPenView.getLayoutParams().height = intValue;
                    backView.getLayoutParams().height = intValue;
                }
            });
            ValueAnimator ofInt2 = ValueAnimator.ofInt(new int[]{leftPenView.getLayoutParams().width, targetWidth});
            ofInt2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                    leftPenView.getLayoutParams().width = intValue;
                    backView.getLayoutParams().width = intValue;
                    if (penHeadView != null && penHeadView.getVisibility() == 0) {
                        // Scale is the current width over the target width, so it ends at exactly
                        // 1. For example, shrinking from 61 to 50 starts the head at 1.22.
                        float f = ((float) intValue) / ((float) targetWidth);
                        penHeadView.setScaleX(f);
                        penHeadView.setScaleY(f);
                    }
                }
            });
            ValueAnimator ofInt3 = ValueAnimator.ofInt(new int[]{(int) leftPenView.getTranslationX(), 0});
            ofInt3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                    leftPenView.setTranslationX((float) intValue);
                    backView.setTranslationX((float) intValue);
                    // Only this animator calls requestLayout. The three run on the same frames, so
                    // this call also applies the heights and widths the other two wrote into the
                    // layout params.
                    leftPenView.requestLayout();
                    backView.requestLayout();
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(300);
            animatorSet.play(ofInt).with(ofInt2).with(ofInt3);
            animatorSet.start();
        }
    }

    /**
     * For example, with baseHeight 100, baseWidth 50, offset 32 and maxOffset 40, 32^0.9 is about
     * 22.6, giving height 122, width 61, head scale 1.22 and shift 5. An offset of 100 adds 63,
     * which is over 40, so the height stops at 140. A negative offset makes pow return NaN, which
     * casts to 0 and leaves the base size.
     */
    public static void applyScaledSize(View leftPenView, View backView, View penHeadView, int baseHeight, int baseWidth, int offset, int maxOffset) {
        if (leftPenView != null && backView != null) {
            // growth is damped by the 0.9 power and capped at maxOffset
            int min = Math.min(baseHeight + maxOffset, (int) Math.pow((double) offset, 0.9d) + baseHeight);
            // Width keeps the base aspect ratio by scaling with the same factor as the height.
            int width = (int) ((((float) min) / ((float) baseHeight)) * ((float) baseWidth));
            leftPenView.getLayoutParams().height = min;
            leftPenView.getLayoutParams().width = width;
            backView.getLayoutParams().height = min;
            backView.getLayoutParams().width = width;
            if (penHeadView != null && penHeadView.getVisibility() == 0) {
                // The clamp at 1 keeps the head from shrinking below its normal size.
                float max = Math.max(1.0f, ((float) width) / ((float) baseWidth));
                penHeadView.setScaleY(max);
                penHeadView.setScaleX(max);
            }
            // Moving left by half the added width makes the view grow equally on both sides. A
            // RelativeLayout parent gets no shift.
            int shift = (width - baseWidth) / 2;
            if (leftPenView.getParent() != null && leftPenView.getParent() instanceof RelativeLayout) {
                shift = 0;
            }
            leftPenView.setTranslationX((float) (-shift));
            backView.setTranslationX((float) (-shift));
            leftPenView.requestLayout();
            backView.requestLayout();
        }
    }
}
