/*
 * Receives the filtered string that FilterHandler produces.
 */
package com.ralrelio.zhizhi.widget.countdown;

public interface ResultCallback2 {
    void onResult(String result);
}
