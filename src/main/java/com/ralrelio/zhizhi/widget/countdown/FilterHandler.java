/*
 * Turns a sender and message text into one result string and delivers it to a ResultCallback2. It
 * acts only on message code 1001 whose obj is a two-element String array of sender then text.
 */
package com.ralrelio.zhizhi.widget.countdown;

import android.os.Handler;
import android.os.Message;

public class FilterHandler extends Handler {

    private ResultCallback2 callback;
    private TextFilter filter;

    public FilterHandler(ResultCallback2 callback) {
        this.callback = callback;
    }

    public FilterHandler(ResultCallback2 callback, TextFilter filter) {
        this(callback);
        this.filter = filter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1001) {
            String[] obj = (String[]) msg.obj;
            if (obj != null && obj.length == 2 && callback != null) {
                // With no filter supplied, the text passes through unchanged. The default filter
                // is created on first use and then kept.
                if (filter == null) {
                    filter = new PassthroughFilter();
                }
                callback.onResult(filter.filter(obj[0], obj[1]));
            }
        }
    }


}
