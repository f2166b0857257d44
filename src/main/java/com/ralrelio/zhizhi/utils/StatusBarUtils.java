package com.ralrelio.zhizhi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar set-up of the screens. setup() gives the status bar dark icons, for screens with a
 * light background; the three-argument forms lay the screen out under a transparent status bar.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * Dark status bar icons (Android 6 and later); the flags already set on the decor view stay.
     */
    public static void setup(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void initStatusBar(Activity activity) {
        setup(activity);
    }

    public static void applyTransparentStatusBar(Activity activity) {
        setup(activity);
    }

    /**
     * Draws the screen under the status bar, which gets a black tint of the given alpha (0 is fully
     * transparent). A non-null imageView (such as a header picture) is kept drawing under the bar
     * instead of being padded below it.
     */
    public static void setTransparentForImageView(Activity activity, int alpha, View imageView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (imageView != null) {
            imageView.setFitsSystemWindows(false);
        }
    }

    public static void setStatusBar(Activity activity, int alpha, View imageView) {
        setTransparentForImageView(activity, alpha, imageView);
    }

    public static void setStatusBarColor(Activity activity, int alpha, View imageView) {
        setTransparentForImageView(activity, alpha, imageView);
    }

    public static void setStatusBarMode(Activity activity, int alpha, View imageView) {
        setTransparentForImageView(activity, alpha, imageView);
    }
}
