/*
 * Vertical layout that scrolls a header (rl_top_view) out of sight before the scrollable content
 * in a ViewPager (viewpage_stick) takes over drags. onMeasure makes the layout taller by the
 * header's height, and that height becomes the scroll limit. dispatchTouchEvent decides, per
 * gesture, whether a move scrolls this layout or goes to the children, asking the
 * ScrollableStrategy whether the current list is at its top. On release it starts a Scroller fling
 * that computeScroll applies frame by frame. Every scroll passes through the clamping scrollTo,
 * which records currentScrollY and notifies the distance listener.
 */
package com.ralrelio.zhizhi.widget.sticklayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ralrelio.zhizhi.R;

public class NRStickyLayout extends LinearLayout {

    public interface OnMoveListener {
        void onMove();
    }

    public interface OnScrollDistanceListener {
        void onScrollDistanceChanged(int location);
    }

    /*
    fling 方向 1：手指向上 2：手指向下
     */
    private int scrollState = 0;
    private Scroller scroller;
    /*
    竖向滚动跟横向滚动
     */
    private boolean isVerticalScrolling = false;
    private boolean isHorizontalScrolling = false;
    /**
     * Found in onFinishInflate; onMeasure and isPointInHeader require it to be present.
     */
    private View headerView;
    /**
     * Reports whether the view given to setCurrentScrollableView is at its top, which decides who
     * gets vertical drags.
     */
    private ScrollableStrategy scrollableStrategy;
    private float downX;
    private float downY;
    private float lastInterceptX;
    private float lastY;
    /**
     * When false, dispatchTouchEvent falls back to default dispatch; every ACTION_DOWN sets it
     * back to true.
     */
    private boolean dispatchEnabled = true;
    private int headerHeight;
    public OnScrollDistanceListener onScrollDistanceListener;
    public OnMoveListener onMoveListener;

    /**
     * Equals the header's measured height, so scrolling this far hides the header completely.
     */
    private int maxScrollY;
    /**
     * Never assigned, so the lower scroll bound is 0, with the header fully shown.
     */
    private int minScrollY;
    /**
     * Last clamped value passed to scrollTo; isHeaderHidden reads it rather than getScrollY.
     */
    private int currentScrollY;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * True when the latest move scrolled this layout instead of going to the children; ACTION_UP
     * uses it to choose between forwarding the release and sending a cancel.
     */
    private boolean isConsumingMove;
    /**
     * Scroller position of the previous frame, used to turn a finger-down fling into per-frame
     * deltas.
     */
    private int lastFlingY;
    private NonScrollViewPager viewPager;
    /**
     * Upward shift applied to the header bounds in isPointInHeader.
     */
    private int distance;

    public NRStickyLayout(Context context) {
        this(context, null);
    }

    public NRStickyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NRStickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        scrollableStrategy = new DefaultScrollableStrategy();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.rl_top_view);
        //2、要求必须有viewPage
        if (!(findViewById(R.id.viewpage_stick) instanceof ViewPager)) {
            throw new RuntimeException("id_nr_stickylayout_viewpage must be viewpager");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The header is measured first so its height is known before the whole layout is measured.
        // Example: with a 600px height spec and a 200px header, the layout is measured exactly
        // 800px tall and can scroll from 0 to 200.
        measureChildWithMargins(headerView, widthMeasureSpec, 0, 0, 0);
        //2、让viewPager占满全屏
        headerHeight = headerView.getMeasuredHeight();
        //3、获得最大滑动距离
        maxScrollY = headerHeight;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxScrollY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollBy(int x, int y) {
        // The target is clamped to minScrollY..maxScrollY and turned back into a delta. Example:
        // scrollY 100, maxScrollY 300, y 250: expectY 350 is clamped to 300, so the layout moves
        // by 200.
        int expectY = getScrollY() + y;
        if (expectY >= maxScrollY) {
            y = maxScrollY;
        } else if (expectY <= minScrollY) {
            y = minScrollY;
        } else {
            y = expectY;
        }
        y = y - getScrollY();
        if (onScrollDistanceListener != null) {
            onScrollDistanceListener.onScrollDistanceChanged(y + getScrollY());
        }
        // super.scrollBy goes through the overridden scrollTo, which updates currentScrollY and
        // notifies the listener a second time.
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y >= maxScrollY) {
            y = maxScrollY;
        } else if (y <= minScrollY) {
            y = minScrollY;
        }
        currentScrollY = y;
        if (onScrollDistanceListener != null) {
            onScrollDistanceListener.onScrollDistanceChanged(currentScrollY);
        }
        super.scrollTo(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dispatchEnabled = true;
        }
        if (!dispatchEnabled) {
            return super.dispatchTouchEvent(event);
        }
        final float x = event.getX();
        final float y = event.getY();
        VelocityTracker velocityTracker = obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isVerticalScrolling = false;
                isHorizontalScrolling = false;
                downX = x;
                downY = y;
                lastInterceptX = x;
                lastY = y;

                isConsumingMove = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Returning false for a down inside the header declines the whole gesture, so its
                // later events are not delivered here; otherwise the children get the down and
                // true keeps the gesture coming to this layout.
                if (isPointInHeader(event.getX(), event.getY())) {
                    return false;
                } else {
                    super.dispatchTouchEvent(event);
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                float xDiff = Math.abs(x - downX);
                float yDiff = Math.abs(y - downY);
                lastY = y;

                // Direction locks once movement along the dominant axis passes the touch slop; a
                // vertical lock also stops the ViewPager from paging until resetTouchState.
                if (yDiff > xDiff && yDiff > touchSlop && !isHorizontalScrolling) {
                    isVerticalScrolling = true;
                    if (viewPager != null) {
                        viewPager.setNoScroll(true);
                    }
                } else if (xDiff > yDiff && xDiff > touchSlop && !isVerticalScrolling) {
                    isHorizontalScrolling = true;
                }
                // Moves go to the children when the gesture is not vertical, or when the header is
                // hidden and either the finger moves up (dy <= 0) or the list is not yet at its
                // top. So a downward drag reveals the header only once the list has reached its
                // top.
                if (!isVerticalScrolling || isHeaderHidden() && (dy <= 0 || !scrollableStrategy.isScrollableAtTop())) {
                    isConsumingMove = false;
                    if (isPointInHeader(event.getX(), event.getY())) {
                        return false;
                    } else {
                        super.dispatchTouchEvent(event);
                        return true;
                    }
                }
                isConsumingMove = true;
                if (onMoveListener != null) {
                    onMoveListener.onMove();
                }

                // A finger moving up gives a negative dy and scrolls the header away. Example: dy
                // -12.3 gives (int) 12.8, so 12 pixels.
                scrollBy(0, (int) (-dy + 0.5));
                break;

            case MotionEvent.ACTION_UP:
                if (isVerticalScrolling) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Only the sign of the measured velocity is used; the fling always runs at one
                    // eighth of the maximum fling velocity.
                    float yVelocity = velocityTracker.getYVelocity() > 0 ? maxFlingVelocity / 8 : -maxFlingVelocity / 8;
                    scrollState = (yVelocity > 0) ? 2 : 1;
                    // With the header hidden, a fling starts only if the list is at its top; the
                    // wide min and max leave clamping to scrollTo.
                    if (!isHeaderHidden() || scrollableStrategy.isScrollableAtTop()) {
                        scroller.fling(0, getScrollY(), 0, (int) -yVelocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    }
                    lastFlingY = getScrollY();
                    invalidate();
                }
                resetTouchState();
                // If the last move went to the children they also get the release; otherwise they
                // get a cancel, so they drop any press or click begun in this gesture.
                if (!isConsumingMove) {
                    if (isPointInHeader(event.getX(), event.getY())) {
                        return false;
                    } else {
                        super.dispatchTouchEvent(event);
                        return true;
                    }
                }
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
                isConsumingMove = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                if (isPointInHeader(event.getX(), event.getY())) {
                    return false;

                } else {
                    super.dispatchTouchEvent(event);
                    return true;
                }
        }
        return true;
    }

    private boolean isHeaderHidden() {
        return currentScrollY >= maxScrollY;
    }

    /**
     * Edges count as outside, and the header bounds are shifted up by distance before the test.
     */
    private boolean isPointInHeader(float x, float y) {
        return x > headerView.getLeft()
                && x < headerView.getRight()
                && y > headerView.getTop() - distance
                && y < headerView.getBottom() - distance;
    }

    @Override
    public void computeScroll() {
        // A finger-up fling (state 1) scrolls to the scroller's absolute position until the header
        // is hidden, then stops. Any other fling applies only the change since the last frame, and
        // only while the list is at its top, stopping once the header is fully shown.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            if (scrollState == 1) {
                if (isHeaderHidden()) {
                    int vy = scroller.getFinalY() - currY;
                    int duration = scroller.getDuration() - scroller.timePassed();
                    scroller.abortAnimation();
                    return;
                } else {
                    scrollTo(0, currY);
                }

            } else {
                if (scrollableStrategy.isScrollableAtTop()) {
                    int vy = currY - lastFlingY;
                    scrollTo(0, vy + getScrollY());
                    if (currentScrollY <= minScrollY) {
                        scroller.abortAnimation();
                        return;
                    }

                }
                // Keeps computeScroll running on later frames while the fling lasts.
                invalidate();
            }
            lastFlingY = currY;
        }
    }

    /**
     * 重置事件所有状态
     */
    private void resetTouchState() {
        if (viewPager != null) {
            viewPager.setNoScroll(false);
        }
        releaseVelocityTracker();
    }

    private VelocityTracker obtainVelocityTracker(final MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        return velocityTracker;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * @param enabled true 时由本布局处理滑动；false 时按默认方式分发事件（下一次按下时恢复为 true）
     */
    public void setDispatchTouchEvent(boolean enabled) {
        dispatchEnabled = enabled;
    }


    public void setOnMoveListener(OnMoveListener listener) {
        this.onMoveListener = listener;
    }

    public View getmHeaderView() {
        return headerView;
    }

    public void setCurrentScrollableView(View currentScrollableView) {
        scrollableStrategy.setScrollableView(currentScrollableView);
    }

    public View getCurrentScrollableView() {
        return scrollableStrategy.getScrollableView();
    }

    public int getMinScrollLocation() {
        return minScrollY;
    }

    public void setOnScrollDistanceListener(OnScrollDistanceListener listener) {
        onScrollDistanceListener = listener;
    }

    public void setUpWithNoScrollViewPager(NonScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
