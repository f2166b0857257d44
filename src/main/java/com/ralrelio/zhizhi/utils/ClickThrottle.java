/*
 * Debounces taps across the app with one shared timestamp. A call within 1000 ms of the last
 * accepted tap counts as fast, and it does not move the timestamp.
 */
package com.ralrelio.zhizhi.utils;

public class ClickThrottle {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void resetClickTime() {
        lastClickTime = 0;
    }
}
