package com.ralrelio.zhizhi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen and window sizes in pixels. The no-argument forms read the system metrics; the others
 * read the metrics of the given context, which the size adaptation may have changed.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Large and xlarge screens (tablets) get the wide layouts and a narrower content column.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Width of the content column: on a large screen it is as wide as the short side of the screen,
     * so a landscape tablet shows a portrait-wide column.
     */
    public static int getContentWidth(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * The activity form gives the height of the activity's window content (its decor view, or the
     * screen height before the first layout); the chat screen sizes its list from it.
     */
    public static int getContentWidth(Activity activity) {
        int height = activity.getWindow().getDecorView().getHeight();
        return height > 0 ? height : getScreenHeight((Context) activity);
    }

    /**
     * Screen height below the status bar.
     */
    public static int getContentHeight(Context context) {
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Height of the navigation bar: the real display height less the height the app may use, or 0
     * when the bar is hidden or absent.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    /**
     * Bottom of the window's visible frame; it moves up when the soft keyboard is shown.
     */
    public static int getVisibleFrameBottom(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    /**
     * x and y are screen coordinates, such as MotionEvent.getRawX() and getRawY().
     */
    public static boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static boolean isTouchInView(View view, int x, int y) {
        return isPointInView(view, x, y);
    }
}
