package com.ralrelio.zhizhi.widget.tinker.log;

import android.util.Log;

import com.tencent.tinker.lib.e.a_2;

public class TinkerLogger implements a_2.a_3 {

    private static int logLevel = 0;

    @Override
    public void a(String tag, String msg, Object... objects) {
        if (logLevel <= 2) {
            Log.i(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void b(String tag, String msg, Object... objects) {
        if (logLevel <= 3) {
            Log.w(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void c(String tag, String msg, Object... objects) {
        if (logLevel <= 4) {
            Log.e(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void a(String tag, Throwable t, String msg, Object... objects) {
        String text = objects == null ? msg : String.format(msg, objects);
        if (text == null) {
            text = "";
        }
        text += "  " + Log.getStackTraceString(t);
        Log.e(tag, text);
    }
}
