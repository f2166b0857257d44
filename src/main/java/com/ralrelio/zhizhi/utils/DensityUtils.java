package com.ralrelio.zhizhi.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system density, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }
}
