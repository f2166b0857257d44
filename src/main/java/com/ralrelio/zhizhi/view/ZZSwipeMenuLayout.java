/*
 * Lays out a content child at full width and a menu child just past the right edge, then reveals
 * the menu by scrolling the whole group through scrollX. Touches are intercepted once a mostly
 * horizontal move passes the touch slop; the drag follows the finger within 0 to the menu width,
 * and on release the row snaps open if more than half the menu shows, else closed. The static
 * viewCache records the open row: openMenu and a new touch on another row close it, and closeMenu
 * and detaching clear the record.
 */
package com.ralrelio.zhizhi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row that slides left to show a menu: the first child is the content (full width), the second
 * the menu to its right. Only one row is open at a time; getViewCache() is that row.
 */
public class ZZSwipeMenuLayout extends ViewGroup {
    /**
     * Static, so it is shared by every row in the process; a view held here stays referenced until
     * closeMenu or onDetachedFromWindow clears it.
     */
    private static ZZSwipeMenuLayout viewCache;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once a horizontal drag has begun; onTouchEvent reads it on release to choose between
     * opening and closing.
     */
    private boolean dragging;
    private ValueAnimator animator;

    public ZZSwipeMenuLayout(Context context) {
        this(context, null);
    }

    public ZZSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The row whose menu is open, or null.
     */
    public static ZZSwipeMenuLayout getViewCache() {
        return viewCache;
    }

    /**
     * The scroll animates back to 0, but the record is cleared at once, and only if this row is
     * the one recorded.
     */
    public void closeMenu() {
        smoothScrollTo(0);
        if (viewCache == this) {
            viewCache = null;
        }
    }

    /**
     * Closes any other open row first, then records this one before animating to the full menu
     * width.
     */
    private void openMenu() {
        if (viewCache != null && viewCache != this) {
            viewCache.closeMenu();
        }
        viewCache = this;
        smoothScrollTo(getMenuWidth());
    }

    private int getMenuWidth() {
        // Uses the measured width, so it is 0 before the first measure pass or without a menu
        // child, and a drag then cannot move the row.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            LayoutParams lp = content.getLayoutParams();
            // The content is forced to exactly the row width, and its height becomes the row
            // height; the menu below is measured to that same height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            height = content.getMeasuredHeight();
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            LayoutParams lp = menu.getLayoutParams();
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(0, 0, width, content.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu starts at x = width, outside the visible bounds, and shows only as scrollX
            // grows; e.g. a 300 px row with a 120 px menu places it at 300..420, fully shown at
            // scrollX 120.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (viewCache != null && viewCache != this) {
                    viewCache.closeMenu();
                }
                // a tap on the content of an open row only closes it
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a move that is mostly horizontal and beyond the slop is taken, so a parent
                // list can still scroll vertically; the request stops the parent from taking the
                // rest of the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child handled ACTION_DOWN; returning true keeps the following
                // events coming to this view.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Needed because a drag can reach this method without passing through the drag
                // branch of onInterceptTouchEvent.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX; the clamp keeps it between the closed
                    // position and the full menu width.
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), target)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 120 px menu, releasing at scrollX 61 opens and at 60 closes; a release
                // without a drag always closes.
                if (dragging && getScrollX() > getMenuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling the previous animation first keeps two animators from setting scrollX at
        // once.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the static record and resetting the scroll means a detached row is neither kept
        // as the open row nor shows its menu when attached again.
        if (viewCache == this) {
            viewCache = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
