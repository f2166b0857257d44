// Stand-in for SwipeBackHelper's SwipeBackLayout (com.jude.swipbackhelper, not served here): a frame
// around the activity content. A drag that starts near the left edge moves the content right; let
// go past a third of the width (or flung right) and it slides out and the activity finishes,
// otherwise it slides back.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drags only the content and draws no shadow or scrim, unlike SwipeBackHelper's layout, which
 * shades the edge and can also slide the previous activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final float MIN_FLING_VELOCITY = 400; // dp per second

    private final Activity activity;
    private ViewDragHelper dragHelper;
    private View contentView;
    private boolean enable = true;
    private float edgeSizePercent = 0.1f;
    private int edgeSize = -1;
    private boolean inEdge;
    private boolean finishing;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        setSensitivity(1.0f);
    }

    void setContentView(View view) {
        contentView = view;
    }

    void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    void setEdgeSizePercent(float percent) {
        edgeSizePercent = percent;
        edgeSize = -1;
    }

    void setEdgeSize(int size) {
        edgeSize = size;
    }

    void setSensitivity(float sensitivity) {
        dragHelper = ViewDragHelper.create(this, sensitivity, new DragCallback());
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    private int edgeSize() {
        return edgeSize >= 0 ? edgeSize : (int) (getWidth() * edgeSizePercent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || contentView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            inEdge = ev.getX() <= edgeSize();
        }
        return inEdge && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || !inEdge) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return enable && inEdge && child == contentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (left >= getWidth() && getWidth() > 0 && !finishing) {
                finishing = true;
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean out = xvel > 0 || releasedChild.getLeft() > getWidth() * SCROLL_THRESHOLD;
            if (xvel < 0) {
                out = false;
            }
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
