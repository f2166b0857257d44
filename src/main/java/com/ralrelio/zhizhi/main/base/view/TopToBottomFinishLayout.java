/*
 * A ConstraintLayout that turns a mostly vertical drag into scrolling of its parent view, using
 * raw screen coordinates and the system touch slop. On release it either animates the parent away
 * and then calls the finish listener, or animates back to scroll 0. Both animations run on a
 * Scroller that computeScroll advances frame by frame. The parent and height are captured in
 * onLayout, so touch handling depends on a layout pass having happened first.
 */
package com.ralrelio.zhizhi.main.base.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lets the user drag the parent's content downwards; released past a third of
 * this layout's height, the content scrolls away and the finish listener is called.
 */
public class TopToBottomFinishLayout extends ConstraintLayout {

    private ViewGroup parentView;

    /**
     * isFinishing marks that the running animation should end in finish; isDragging turns on once
     * the slop test passes in onTouchEvent.
     */
    private boolean isFinishing, isDragging, scrollFinishEnabled = true;

    /**
     * downX and downY are the raw touch-down point; lastY is the previous raw Y, used to get the
     * delta of each move.
     */
    private int layoutHeight, lastY, downY, downX, touchSlop;

    private Scroller scroller;

    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    public TopToBottomFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToBottomFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    private void scrollToFinish() {
        // Example: height 1200 and parent scrollY -500 (dragged 500 px down) give 700; the scroll
        // runs from -500 by -699 to -1199 and lasts 700 ms.
        int needToPixels = layoutHeight + parentView.getScrollY();
        scroller.startScroll(
                0,
                parentView.getScrollY(),
                0,
                -needToPixels + 1,
                Math.abs(needToPixels)
        );
        postInvalidate();
    }

    private void resetScroll() {
        // Scrolls by -scrollY back to 0 at one millisecond per pixel; when scrollY is already 0
        // the duration is 0.
        int needToPixels = parentView.getScrollY();
        scroller.startScroll(
                0,
                parentView.getScrollY(),
                0,
                -needToPixels,
                Math.abs(needToPixels)
        );
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // The final frame still returns true with isFinished set, so the finish check below runs
        // on that last frame.
        if (scroller.computeScrollOffset()) {
            parentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            if (scroller.isFinished() && isFinishing) {
                if (finishListener != null) {
                    finishListener.onFinish();
                } else {
                    resetScroll();
                    isFinishing = false;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the feature off, touches reach the children as usual.
        if (!scrollFinishEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                // onTouchEvent has no ACTION_DOWN case, so the start point recorded here is the
                // only one it gets.
                downY = lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) ev.getRawY() - downY;
                int dx = (int) ev.getRawX() - downX;
                // Take over vertical drags that barely move sideways
                if (Math.abs(dy) > touchSlop && Math.abs(dx) < touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Parent and height refresh only when the bounds change; before the first layout,
            // parentView is null.
            parentView = (ViewGroup) getParent();
            layoutHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollFinishEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getRawY();
                // dy is previous minus current, so a downward finger move gives a negative dy, and
                // scrollBy then moves the content down (negative scrollY).
                int dy = lastY - y;
                lastY = y;
                int currentY = y - downY;
                int currentX = (int) event.getRawX() - downX;
                if (Math.abs(currentY) > touchSlop && Math.abs(currentX) < touchSlop) {
                    isDragging = true;
                }
                // Scrolling is applied only while the finger is at or below its down point.
                if (currentY >= 0 && isDragging) {
                    parentView.scrollBy(0, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                // Example: height 900 gives a threshold of -300 by integer division; scrollY -300
                // or lower finishes, while -299 springs back.
                if (parentView.getScrollY() <= -layoutHeight / 3) {
                    isFinishing = true;
                    scrollToFinish();
                } else {
                    resetScroll();
                    isFinishing = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                resetScroll();
                isFinishing = false;
                break;
            default:
                break;
        }
        // Consumes every event while enabled, so ACTION_UP and ACTION_CANCEL always arrive here.
        return true;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.finishListener = onFinishListener;
    }

    public void setScrollFinishEnable(boolean enable) {
        this.scrollFinishEnabled = enable;
    }

}
