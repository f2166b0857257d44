// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): its log lines.
package me.jessyan.autosize.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AndroidAutoSize";
    private static boolean isDebug;

    private LogUtils() {
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String message) {
        if (isDebug) {
            Log.d(TAG, message);
        }
    }

    public static void w(String message) {
        if (isDebug) {
            Log.w(TAG, message);
        }
    }
}
