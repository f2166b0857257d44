// Stand-in for SwipeBackHelper's SwipeBackPage (com.jude.swipbackhelper, not served here): the
// swipe-to-close settings of one activity, applied to the layout put around its content.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackPage {
    private final Activity activity;
    private SwipeBackLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    Activity getActivity() {
        return activity;
    }

    void onCreate() {
        if (layout == null) {
            layout = new SwipeBackLayout(activity);
        }
    }

    /** Moves the activity's content into the swipe layout, once the content exists. */
    void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (layout.getParent() != null || decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content);
        layout.setContentView(content);
        decor.addView(layout);
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        layout.setEnableGesture(enable);
        return this;
    }

    /** The touch-down must be this part of the width from the left edge (1.0: anywhere). */
    public SwipeBackPage setSwipeEdgePercent(float swipeEdgePercent) {
        layout.setEdgeSizePercent(swipeEdgePercent);
        return this;
    }

    /** The touch-down must be this many pixels from the left edge. */
    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        layout.setEdgeSize(swipeEdge);
        return this;
    }

    /** 0..1; higher starts the drag after a shorter move. */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        layout.setSensitivity(sensitivity);
        return this;
    }
}
