/*
 * ViewPager whose paging can be switched off at runtime: while noScroll is true it neither
 * intercepts nor handles touches, so events stay with its pages or return to its parent.
 */
package com.ralrelio.zhizhi.widget.sticklayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NonScrollViewPager(Context context) {
        super(context);
    }

    public NonScrollViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * NRStickyLayout sets this during a vertical drag and clears it when the gesture ends.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
