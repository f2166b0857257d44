/*
 * Holds one Handler bound to the main looper, created on first use and kept for later calls, so
 * share code on any thread can post work to the UI thread; the double-checked lock on the volatile
 * field stops two threads from each creating one.
 */
package com.ralrelio.zhizhi.utils.share;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the main thread, shared by the share channels.
 */
public class MainHandler extends Handler {
    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
