/*
 * Listener that LoadingDialog calls for each registered caller when the dialog is cancelled.
 */
package com.ralrelio.zhizhi.widget.loading;

/**
 * 通知回调
 */

public interface CancelCallback {
    public void onCancelled();
}
