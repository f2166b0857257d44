/*
 * Callback that receives a failure as an int code and a message.
 */
package com.ralrelio.zhizhi.network;

public interface ErrorListener {

    void onError(int code, String message);
}
