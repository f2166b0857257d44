/*
 * A photo browser pager that turns on damping in both constructors and treats an
 * IllegalArgumentException thrown during touch interception as not intercepting.
 */
package com.ralrelio.zhizhi.view.photobrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoBrowserViewPager extends BaseViewPager {
    public PhotoBrowserViewPager(Context context) {
        super(context);
        setSupportDamping(true);
    }

    public PhotoBrowserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSupportDamping(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the event to the pages' children instead of letting the
            // exception end the gesture.
            return false;
        }
    }
}
