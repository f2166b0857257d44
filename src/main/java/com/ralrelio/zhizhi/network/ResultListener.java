/*
 * Callback that receives a request's result as one String.
 */
package com.ralrelio.zhizhi.network;

public interface ResultListener {

    void onResult(String result);

}
