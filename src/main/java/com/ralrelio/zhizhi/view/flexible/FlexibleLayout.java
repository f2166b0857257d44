/*
 * Watches drags without consuming taps or other moves, taking the gesture only when a downward
 * move passes the touch slop and canStretch holds. From then on the pull distance below the point
 * where stretching began goes to ViewResizer with the image size captured at that moment, and the
 * release hands the same size over for the return animation. imageView and headerCover must be set
 * through the setters for stretching to start.
 */
package com.ralrelio.zhizhi.view.flexible;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralrelio.zhizhi.view.flexible.anim.ViewResizer;
import com.ralrelio.zhizhi.view.flexible.callback.Checkable;

/**
 * Pull-to-stretch header: while the home list is expanded and at its top (the Checkable is
 * active), pulling down enlarges the cover image and the header cover with it; on release they
 * spring back to their size.
 */
public class FlexibleLayout extends FrameLayout {
    private final int touchSlop;
    /**
     * 150 dp converted to px, passed to ViewResizer with every pull offset.
     */
    private final int maxOffset;
    private Checkable checkable;
    private View headerCover;
    private View headerTips;
    private View imageView;
    private boolean homeExpanded;
    private boolean stretching;
    private float downY;
    /**
     * Image layout size captured when stretching starts and passed on every move and on release,
     * so each resize starts from the unstretched size rather than the enlarged one.
     */
    private int baseHeight;
    private int baseWidth;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
    }

    public void setCheckable(Checkable checkable) {
        this.checkable = checkable;
    }

    public void setHeaderCover(View headerCover) {
        this.headerCover = headerCover;
    }

    public void setHeaderTips(View headerTips) {
        this.headerTips = headerTips;
    }

    public void setImageView(View imageView) {
        this.imageView = imageView;
    }

    /**
     * Stretching works only while the home page is expanded.
     */
    public void setHomeExpanded(boolean homeExpanded) {
        this.homeExpanded = homeExpanded;
    }

    private boolean canStretch() {
        return homeExpanded && imageView != null && headerCover != null
                && (checkable == null || checkable.isActive());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                stretching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop counts; upward moves, or canStretch
                // failing, leave the gesture to the children.
                if (!stretching && ev.getY() - downY > touchSlop && canStretch()) {
                    stretching = true;
                    // Read from the layout params, so for a MATCH_PARENT or WRAP_CONTENT
                    // (negative) or zero size the gesture is not intercepted.
                    baseHeight = imageView.getLayoutParams().height;
                    baseWidth = imageView.getLayoutParams().width;
                    // The origin moves to the current point, so the pull is measured from where
                    // stretching started and the slop distance is not added to it.
                    downY = ev.getY();
                    return baseHeight > 0 && baseWidth > 0;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!stretching) {
            // Until stretching starts, events get FrameLayout's normal handling.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving back above the start gives 0, never a negative offset.
                int offset = (int) Math.max(0, ev.getY() - downY);
                ViewResizer.applyScaledSize(imageView, headerCover, headerTips, baseHeight, baseWidth, offset, maxOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the return animation so the next gesture starts without
                // stretching.
                stretching = false;
                ViewResizer.animateResize(imageView, headerCover, headerTips, baseHeight, baseWidth);
                return true;
            default:
                return true;
        }
    }
}
