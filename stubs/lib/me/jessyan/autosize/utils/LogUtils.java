// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): its log lines, written only
// in the library's debug mode, which the app doesn't turn on.
package me.jessyan.autosize.utils;

public class LogUtils {

    private LogUtils() {
    }

    public static void d(String message) {
    }

    public static void w(String message) {
    }
}
