/*
 * Stretches an AppBarLayout and zooms its image (the child with id iv_img) when content is pulled
 * down past the fully expanded bar, then shrinks both back on release. onLayoutChild records the
 * unstretched bottom and image height. onNestedPreScroll feeds touch scroll deltas into stretch,
 * which turns the accumulated pull into a scale and a new bottom edge. onStopNestedScroll calls
 * release, and the flags set in onStartNestedScroll and onNestedPreFling decide whether the reset
 * is animated or instant.
 */
package com.ralrelio.zhizhi.view.behavior;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralrelio.zhizhi.R;

public class AppbarOverScrollBehavior extends AppBarLayout.Behavior {
    /**
     * Snap-back animator from the last scale to 1, kept so a new pull can read its current value
     * and cancel it.
     */
    ValueAnimator overScrollAnimator;
    private ImageView image;
    /**
     * App bar height from the last layout: the bottom edge a stretch starts from and returns to.
     */
    private int defaultBottom;
    private boolean animateBack;
    private float scale;
    /**
     * Bottom set by the last stretch; the snap-back animation starts from here.
     */
    private int stretchedBottom;
    private boolean releasing;
    /**
     * Accumulated pull in pixels, capped at 500; the scale is derived from it.
     */
    private float overScrollDistance;
    private int imageHeight;

    public AppbarOverScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning false from canDrag stops the bar being dragged directly, so it moves only
        // through nested scrolling of its content.
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
    }

    private void stretch(AppBarLayout child, int dy) {
        // dy is negative when pulling down, so subtracting it grows the distance. Example: dy -100
        // from zero gives distance 100 and scale 1.2, and at the 500 cap the scale stops at 2. If
        // upward scrolling drives the distance below zero, Math.max keeps the scale at 1.
        overScrollDistance += (-dy);
        overScrollDistance = Math.min(overScrollDistance, 500);
        scale = Math.max(1, overScrollDistance / 500 + 1);
        ViewCompat.setScaleX(image, scale);
        ViewCompat.setScaleY(image, scale);
        // The bottom grows by half the image height times the extra scale, e.g. image height 400
        // and scale 1.2 add 200 * 0.2 = 40 pixels.
        stretchedBottom = defaultBottom + (int) (imageHeight / 2 * (scale - 1));
        child.setBottom(stretchedBottom);
    }

    private void initImage(final AppBarLayout abl) {
        // Turning off clipping lets the scaled image draw outside the app bar's bounds.
        abl.setClipChildren(false);
        // Runs after every layout, so defaultBottom follows the bar's measured height.
        defaultBottom = abl.getHeight();
        image = (ImageView) abl.findViewById(R.id.iv_img);
        // Without an iv_img child, image stays null and onNestedPreScroll never stretches.
        if (image != null) {
            imageHeight = image.getHeight();
        }
    }

    private void release(final AppBarLayout abl) {
        // Only an outstanding pull is undone; with no stretch nothing happens.
        if (overScrollDistance > 0) {
            releasing = true;
            // Zeroed before the animation starts; a new pull during the snap-back resumes from the
            // scale the animation has reached.
            overScrollDistance = 0;
            if (animateBack) {
                overScrollAnimator = ValueAnimator.ofFloat(scale, 1).setDuration(220);
                overScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        ViewCompat.setScaleX(image, value);
                        ViewCompat.setScaleY(image, value);
                        // The bottom follows the animated fraction, not the scale value: fraction
                        // 0.5 between a stretched bottom of 540 and a default of 500 gives 520.
                        abl.setBottom((int) (stretchedBottom - (stretchedBottom - defaultBottom) * animation
                                .getAnimatedFraction()));
                    }
                });
                overScrollAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        releasing = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                overScrollAnimator.start();
            } else {
                // After a fast upward fling the scale and bottom are reset at once, without
                // animation.
                ViewCompat.setScaleX(image, 1);
                ViewCompat.setScaleY(image, 1);
                abl.setBottom(defaultBottom);
                releasing = false;
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout
            child, View target, int type) {
        release(child);
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout
            child, View target, int dxConsumed, int dyConsumed, int[] consumed, int type) {
        // A downward touch pull while the bar is fully expanded stretches it. If a snap-back is
        // running, its scale is turned back into a distance by inverting the scale formula (1.3
        // gives 150), so the new pull continues from where the image is.
        if (image != null && child.getBottom() >= defaultBottom && dyConsumed < 0 && type == ViewCompat
                .TYPE_TOUCH) {
            if (overScrollAnimator != null && overScrollAnimator.isRunning()) {
                overScrollDistance = ((float) overScrollAnimator.getAnimatedValue() - 1) * 500;
                overScrollAnimator.cancel();
            }
            stretch(child, dyConsumed);
        } else if (image != null && child.getBottom() > defaultBottom && dyConsumed > 0 && type == ViewCompat
                .TYPE_TOUCH) {
            // An upward scroll while stretched is fully consumed, so the content does not scroll
            // until the stretch is undone.
            consumed[1] = dyConsumed;
            stretch(child, dyConsumed);
        } else if (overScrollAnimator == null || !overScrollAnimator.isRunning()) {
            super.onNestedPreScroll(coordinatorLayout, child, target,
                    dxConsumed, dyConsumed, consumed, type);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, AppBarLayout
            child, int layoutDirection) {
        // Super lays out first, so the heights initImage reads are already measured.
        boolean handled = super.onLayoutChild(coordinatorLayout, child, layoutDirection);
        initImage(child);
        return handled;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout
            child, View target, float velocityX, float velocityY) {
        // A positive velocityY is an upward fling; above 100, the next release resets without
        // animation.
        if (velocityY > 100) {
            animateBack = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout
            child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Accepts every nested scroll and turns the animated reset back on for each new gesture.
        animateBack = true;
        return true;
    }
}
