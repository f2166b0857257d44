// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served here): a plain frame around
// the list. No screen sets a refresh listener, so it draws no pull header, and the switch the
// screens turn on and off changes nothing.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartRefreshLayout extends FrameLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    /** Ends a refresh in progress; without a pull header none is ever shown, so the frame stays as it is. */
    public SmartRefreshLayout finishRefresh() {
        return this;
    }
}
