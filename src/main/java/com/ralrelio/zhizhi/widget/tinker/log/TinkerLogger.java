/*
 * Routes Tinker's log calls to Android's Log, dropping messages below the static logLevel
 * threshold, and formats a message only when arguments were supplied.
 */
package com.ralrelio.zhizhi.widget.tinker.log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerLogger implements TinkerLog.TinkerLogImp {

    /**
     * Levels run from 0 to 4 for v, d, i, w and e; at 0 everything prints, while 3 would let only
     * w and e through.
     */
    private static int logLevel = 0;

    @Override
    public void v(String tag, String msg, Object... objects) {
        if (logLevel <= 0) {
            // A call with no extra arguments passes an empty array, not null, so msg still goes
            // through String.format and any '%' in it is parsed as a format specifier.
            Log.v(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void d(String tag, String msg, Object... objects) {
        if (logLevel <= 1) {
            Log.d(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void i(String tag, String msg, Object... objects) {
        if (logLevel <= 2) {
            Log.i(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void w(String tag, String msg, Object... objects) {
        if (logLevel <= 3) {
            Log.w(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void e(String tag, String msg, Object... objects) {
        if (logLevel <= 4) {
            Log.e(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable t, String msg, Object... objects) {
        // Always logged at error level, regardless of logLevel.
        String text = objects == null ? msg : String.format(msg, objects);
        if (text == null) {
            text = "";
        }
        // A null message becomes empty so the stack trace still follows after two spaces.
        text += "  " + Log.getStackTraceString(t);
        Log.e(tag, text);
    }
}
