package com.ralrelio.zhizhi.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * On-screen bounds of views, as the photo browser needs them to animate from a thumbnail.
 */
public class ViewUtils {

    /**
     * The view's rectangle in screen coordinates.
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static Rect getLocationRect(View view) {
        return getViewRect(view);
    }

    public static Rect getViewBounds(View view) {
        return getViewRect(view);
    }
}
