/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException from the superclass is printed
 * and the event is treated as unhandled instead of propagating.
 */
package com.ralrelio.zhizhi.view.photopicker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DPViewPager extends ViewPager {
    public DPViewPager(Context context) { super(context); }

    public DPViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * A false return here means the pager does not intercept, so the child keeps the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        try {
            return super.onInterceptTouchEvent(e);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A false return here means the event is reported as not consumed.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
