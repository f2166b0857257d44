/*
 * Receives a Token's outcome: success, or failure with an error code (32003 on timeout).
 */
package com.ralrelio.zhizhi.im.connection.callback;

public interface TokenCallback {

    public void onSuccess(Token token);

    public void onFailure(Token token, int errorCode);
}
