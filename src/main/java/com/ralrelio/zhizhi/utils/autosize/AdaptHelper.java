/*
 * Picks a design width by screen size and derives from it a density used to load drawables. init
 * must run first; until it does, isTablet is false and the phone values apply.
 */
package com.ralrelio.zhizhi.utils.autosize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralrelio.zhizhi.utils.ScreenUtils;

import me.jessyan.autosize.AutoSizeConfig;

public class AdaptHelper {
    private static boolean isTablet;

    public static float getDesignWidth() {
        if (isTablet) {
            return 600;
        } else {
            return 375;
        }
    }

    public static void init(Context context) {
        isTablet = ScreenUtils.isLargeScreen(context);
    }

    /**
     * On large screens the drawable is loaded for the design density rather than the device
     * density, so its pixel size follows the 600-wide design.
     */
    public static void setAdaptiveBackground(View view, int resId) {
        if (isTablet) {
            int density = getDesignDensity();
            Drawable drawable = view.getResources().getDrawableForDensity(resId, density);
            view.setBackground(drawable);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    public static int getDesignDensity() {
        // Example: a screen 1200 px wide on a tablet gives 1200 / 600 * 160 = 320; any fraction is
        // cut off by the int cast.
        return (int) (1.0f * AutoSizeConfig.getInstance().getScreenWidth() / getDesignWidth() * 160f);
    }
}
